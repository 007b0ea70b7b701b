/*
 * Backs a single-choice picker of rating options. Each row shows remarks rendered from HTML, an
 * icon that Glide loads from a URL, and a checked or unchecked mark. The selection is stored as a
 * flag on the RatingModel objects, not in the adapter, so the chosen rating is found by scanning
 * the same list for isSelected. A tap clears every flag, flips the tapped model and redraws all
 * rows.
 */
package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.RatingModel;

import java.util.ArrayList;

public class RatingAdapter extends BaseAdapter {
    private static final String TAG = RatingAdapter.class.getName();
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<RatingModel> ratingScale;

    public RatingAdapter(Context mContext, ArrayList<RatingModel> ratingScale) {
        this.mContext = mContext;
        this.ratingScale = ratingScale;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of throwing.
        return ratingScale == null ? 0 : ratingScale.size();
    }

    @Override
    public Object getItem(int position) {
        // getView looks rows up by position in ratingScale, not through getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.rating_scale_row, null);


            holder.mLL = convertView.findViewById(R.id.ratingLL);
            holder.mRatingRemarks = convertView.findViewById(R.id.ratingRemarks);
            holder.mRating = convertView.findViewById(R.id.ratingIcon);
            holder.mSelectStatus = convertView.findViewById(R.id.selectStatus);


            // The click listener is attached once per inflated row. It finds its model through the
            // tag that every bind resets, so a recycled row acts on the item it currently shows.
            holder.mLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RatingModel ratingModel = (RatingModel) v.getTag();
                    boolean selected = ratingModel.isSelected();

                    // single selection: clear all, then toggle the tapped one
                    for (RatingModel model : ratingScale) {
                        model.setSelected(false);
                    }
                    // Tapping the row that is already selected clears it and leaves no rating
                    // chosen; tapping any other row moves the selection there.
                    ratingModel.setSelected(!selected);
                    RatingAdapter.this.notifyDataSetChanged();
                }
            });


            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        RatingModel ratingModel = ratingScale.get(position);
        // The tag is refreshed on each bind because a recycled row keeps the listener it was
        // created with.
        holder.mLL.setTag(ratingModel);
        String iconUrl = ratingModel.getRatingImageUrl();
        String remarks = ratingModel.getRemarks();
        boolean isSelected = ratingModel.isSelected();

        // null, an empty string and the literal text "null" all count as missing and show "--".
        if (remarks != null && remarks.length() > 0 && !remarks.equalsIgnoreCase("null")) {
            holder.mRatingRemarks.setText(Html.fromHtml(remarks));
        } else {

            holder.mRatingRemarks.setText("--");
        }

        // The same missing-value test applies to the icon URL; without a URL the bundled
        // rating_icon drawable is used.
        if (iconUrl != null && iconUrl.length() > 0 && !iconUrl.equalsIgnoreCase("null")) {

            Glide.with(mContext).load(iconUrl).into(holder.mRating);
        } else {

            holder.mRating.setImageResource(R.drawable.rating_icon);
        }


        if (isSelected) {
            holder.mSelectStatus.setImageResource(R.drawable.ic_check_circle_24);
        } else {
            holder.mSelectStatus.setImageResource(R.drawable.ic_not_checked);
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView mRatingRemarks;
        LinearLayout mLL;
        ImageView mRating;
        ImageView mSelectStatus;
    }

}
