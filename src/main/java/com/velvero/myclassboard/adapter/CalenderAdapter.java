/*
 * Adapts a list of CalenderModelClass items to rows for a list view, reusing each recycled row
 * through a cached ViewHolder. The list is kept by reference, so changes the owner makes to it
 * show up after notifyDataSetChanged. Each bind writes every field of the row, so a recycled row
 * never keeps text from an earlier item.
 */
package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.CalenderModelClass;

import java.util.ArrayList;

/**
 * Shows each circular with its date, title and, when it has one, its file name.
 */
public class CalenderAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private Typeface fontLato;
    private ArrayList<CalenderModelClass> mCalenderList;

    public CalenderAdapter(Context context, ArrayList<CalenderModelClass> arrayList) {
        mContext = context;
        mCalenderList = arrayList;
        inflater = LayoutInflater.from(mContext);
        // The font is loaded once per adapter and applied to new rows, not on every bind.
        fontLato = Typeface.createFromAsset(mContext.getAssets(), "Lato-Regular.ttf");
    }

    @Override
    public int getCount() {
        // The count comes straight from the shared list, so an empty list shows no rows.
        return mCalenderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCalenderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is none to recycle, and its views are looked up
        // once and cached in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.circular_calender_row, parent, false);
            viewHolder.date = convertView.findViewById(R.id.circular_calender_row_date);
            viewHolder.title = convertView.findViewById(R.id.circular_calender_row_title);
            viewHolder.fileName = convertView.findViewById(R.id.circular_calender_row_file_name);
            // Fonts are set only on creation, because a recycled row keeps the typeface it was
            // given.
            viewHolder.date.setTypeface(fontLato);
            viewHolder.title.setTypeface(fontLato);
            viewHolder.fileName.setTypeface(fontLato);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CalenderModelClass circular = mCalenderList.get(position);
        viewHolder.date.setText(circular.getdate());
        viewHolder.title.setText(circular.gettitles());
        String fileName = circular.getDisplayFileName();
        // Both branches set the visibility, because a recycled row may still carry the state of
        // the previous circular, so a null or empty name hides the line.
        if (fileName != null && fileName.length() > 0) {
            viewHolder.fileName.setText(fileName);
            viewHolder.fileName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fileName.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView date, title, fileName;
    }
}
