/*
 * Shows a grid of menu entries, each with a title, an icon and an optional count badge. getView
 * inflates menu_grid_layout only when no recycled cell is given, and keeps the cell's views in a
 * ViewHolder stored as the view's tag. Each bind sets the badge, title and icon again, so a reused
 * cell never shows the previous entry's data. Badge numbers are read from shared preferences
 * opened once in the constructor, using a separate integer key for each of six known menu names.
 */
package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.MenuModelClass;

import java.util.ArrayList;

/**
 * Gridview Menu Adapter
 */

public class MenuGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself, so getCount and getView follow whatever that list holds.
     */
    private ArrayList<MenuModelClass> menus = new ArrayList<>();
    private Context context;
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;

    public MenuGridAdapter(Context context, ArrayList<MenuModelClass> menu) {
        this.context = context;
        this.menus = menu;
        // Opened once here and read by showCount on every bind.
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return menus.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent; the grid adds the returned view itself.
            convertView = inflater.inflate(R.layout.menu_grid_layout, null);

            holder.title = convertView.findViewById(R.id.title);
            holder.imageView = convertView.findViewById(R.id.icon);
            holder.notificationBadgeTv = convertView.findViewById(R.id.notification_badge);

            // Storing the holder as the tag lets the recycled path reach the same child views
            // without calling findViewById again.
            convertView.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (ViewHolder) convertView.getTag();
        }
        // Refresh the badge for every bind so recycled views don't keep another menu's count
        showCount(holder.notificationBadgeTv, menus.get(position).getMenuName());
        holder.title.setText(menus.get(position).getMenuTitle());
        String getImage = menus.get(position).getFavouriteIconURL();

        // A URL counts only if it is non-null, non-empty and not the literal text "null" in any
        // case, such as "NULL".
        if (getImage != null && getImage.length() > 0 && !getImage.equalsIgnoreCase("null")) {
            Glide.with(context).load(getImage).into(holder.imageView);
        } else {
            // Logout entries without a URL get a drawable looked up by name at runtime, so a menu
            // named "logout" loads "new_logout". Every branch sets an image, so a reused cell
            // never keeps an old icon.
            if (menus.get(position).getMenuTitle() != null && menus.get(position).getMenuTitle().equalsIgnoreCase("logout")) {
                int imageResource = context.getResources().getIdentifier("new_" + menus.get(position).getMenuName(), "drawable", context.getPackageName());
                holder.imageView.setImageResource(imageResource);
            } else {
                // Any other entry without a usable URL falls back to the shared building drawable.
                holder.imageView.setImageResource(R.drawable.building);
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView title;
        ImageView imageView;
        TextView notificationBadgeTv;
    }

    /**
     * The menu name must not be null. It is lowercased before the comparisons, so "ClassDiary"
     * still matches "classdiary".
     */
    private void showCount(TextView notificationBadge, String menuName) {
        menuName = menuName.toLowerCase();
        // The badge is hidden first. It shows only when the name matches one of the six cases and
        // the stored count is above zero.
        notificationBadge.setVisibility(View.GONE);
        if (menuName.equalsIgnoreCase("announcements")) {
            // Reads a missing key as 0, so the badge stays hidden until a count is saved. A stored
            // 3 shows "3".
            int count = mSharedPref.getInt("Announcement", 0);
            if (count > 0) {
                notificationBadge.setVisibility(View.VISIBLE);
                notificationBadge.setText(String.valueOf(count));
            }
        } else if (menuName.equalsIgnoreCase("classdiary")) {
            int count = mSharedPref.getInt("Diary", 0);
            if (count > 0) {
                notificationBadge.setVisibility(View.VISIBLE);
                notificationBadge.setText(String.valueOf(count));
            }
        } else if (menuName.equalsIgnoreCase("gallery")) {
            // The gallery entry reads its count from the "Event" key, not from one named after the
            // menu.
            int count = mSharedPref.getInt("Event", 0);
            if (count > 0) {
                notificationBadge.setVisibility(View.VISIBLE);
                notificationBadge.setText(String.valueOf(count));
            }
        } else if (menuName.equalsIgnoreCase("messages")) {
            int count = mSharedPref.getInt("Message", 0);
            if (count > 0) {
                notificationBadge.setVisibility(View.VISIBLE);
                notificationBadge.setText(String.valueOf(count));
            }
        } else if (menuName.equalsIgnoreCase("assignments")) {
            int count = mSharedPref.getInt("Assignments", 0);
            if (count > 0) {
                notificationBadge.setVisibility(View.VISIBLE);
                notificationBadge.setText(String.valueOf(count));
            }
        } else if (menuName.equalsIgnoreCase("transport")) {
            // A name outside these six cases leaves the badge hidden.
            int count = mSharedPref.getInt("Transport", 0);
            if (count > 0) {
                notificationBadge.setVisibility(View.VISIBLE);
                notificationBadge.setText(String.valueOf(count));
            }
        }
    }
}
