/*
 * Binds the parent's concerns to rows from parent_concerns_row, recycling rows through a
 * ViewHolder kept in the view's tag. Each row shows the ticket number and service name as a bold
 * header, then the creation date and the details. A resolution line appears only when the concern
 * has one.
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
import com.velvero.myclassboard.model.ParentConcernsModelClass;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

/**
 * The concerns the parent raised: ticket number and category, date, details and, once the school
 * has answered, its resolution.
 */
public class ParentConcernsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Typeface mLatoFont;
    private ArrayList<ParentConcernsModelClass> mConcerns;

    public ParentConcernsAdapter(Context context, ArrayList<ParentConcernsModelClass> concerns) {
        mConcerns = concerns;
        inflater = LayoutInflater.from(context);
        // Lato-Regular.ttf is read from the assets once, in the constructor, and the same Typeface
        // is shared by all rows instead of being loaded per row.
        mLatoFont = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
    }

    @Override
    public int getCount() {
        return mConcerns.size();
    }

    @Override
    public Object getItem(int position) {
        return mConcerns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up and given the font only when a row is inflated; recycled rows reuse
        // the holder from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.parent_concerns_row, parent, false);
            viewHolder.category = convertView.findViewById(R.id.parent_concerns_row_category_tv);
            viewHolder.date = convertView.findViewById(R.id.parent_concerns_row_date_tv);
            viewHolder.details = convertView.findViewById(R.id.parent_concerns_row_details_tv);
            viewHolder.resolution = convertView.findViewById(R.id.parent_concerns_row_resolution_tv);
            viewHolder.category.setTypeface(mLatoFont, Typeface.BOLD);
            viewHolder.date.setTypeface(mLatoFont);
            viewHolder.details.setTypeface(mLatoFont);
            viewHolder.resolution.setTypeface(mLatoFont);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ParentConcernsModelClass concern = mConcerns.get(position);
        // Header example: ticket 42 with service Transport reads "42 - Transport".
        viewHolder.category.setText(concern.getTicketNo() + " - " + concern.getServiceName());
        viewHolder.date.setText(concern.getCreatedDate());
        viewHolder.details.setText(concern.getDetailsOfConcern());
        // Visibility is set in both branches because a recycled row may still show the resolution
        // of the concern it held before. With no value, GONE removes the line from the layout
        // instead of leaving a blank gap.
        if (Utility.isStringHasValue(concern.getResolution())) {
            viewHolder.resolution.setText("Resolution: " + concern.getResolution());
            viewHolder.resolution.setVisibility(View.VISIBLE);
        } else {
            viewHolder.resolution.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView category, date, details, resolution;
    }
}
