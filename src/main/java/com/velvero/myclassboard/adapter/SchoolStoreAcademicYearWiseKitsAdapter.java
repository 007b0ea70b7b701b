/*
 * Lists store kits grouped by academic year. Each row shows a year heading and then, depending on
 * the model's status, either a message or a nested grid of kits. On each bind the grid gets a
 * fresh KitWiseAdapter, built from that year's kits, its academic-year and class IDs, and the
 * BuyKits callback, which is passed through unchanged.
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
import com.velvero.myclassboard.interfaces.BuyKits;
import com.velvero.myclassboard.model.AcademicYearWiseKitsModel;
import com.velvero.myclassboard.utils.MyGridView;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

public class SchoolStoreAcademicYearWiseKitsAdapter extends BaseAdapter {

	private Context mContext;
    private LayoutInflater inflater;
	private Typeface fontLato;
    /**
     * Overwritten with the position on each getView call and then used to pick the model.
     */
    private int pos;
    private ArrayList<AcademicYearWiseKitsModel> itemCatsList = new ArrayList<AcademicYearWiseKitsModel>();
    private BuyKits buyKits;

    public SchoolStoreAcademicYearWiseKitsAdapter(Context context, ArrayList<AcademicYearWiseKitsModel> itemCatsList, BuyKits buyKits) {
        mContext = context;
        this.itemCatsList = itemCatsList;
        this.buyKits = buyKits;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fontLato = Utility.getFontStyle(mContext);
    }

    @Override
    public int getCount() {
        // The list passed to the constructor replaces the default empty one, so it must be
        // non-null.
        return itemCatsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        pos = position;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.kit_years, null);
            viewHolder.mAcademicYear = convertView.findViewById(R.id.academicYear);
            viewHolder.mMessage = convertView.findViewById(R.id.message);
            viewHolder.mKits = convertView.findViewById(R.id.kitsList);

            // The bold Lato heading style is applied only at inflation, because it carries over
            // when the row is recycled.
            viewHolder.mAcademicYear.setTypeface(fontLato, Typeface.BOLD);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        AcademicYearWiseKitsModel model = itemCatsList.get(pos);
        int status = model.getStatus();
        viewHolder.mAcademicYear.setText(model.getAcademicYear());
        // Status 0 shows the message and hides the grid; any other value, negatives included,
        // hides the message and shows the grid.
        if (status == 0) {

            // Visibility of both views is set in each branch, so a recycled row never keeps the
            // previous year's layout.
            viewHolder.mMessage.setText(model.getMessage());
            viewHolder.mMessage.setVisibility(View.VISIBLE);
            viewHolder.mKits.setVisibility(View.GONE);
        } else {

            viewHolder.mMessage.setVisibility(View.GONE);
            viewHolder.mKits.setVisibility(View.VISIBLE);
            // A new adapter is created on every bind, so a recycled grid shows only this year's
            // kits and IDs.
            KitWiseAdapter adapter = new KitWiseAdapter(mContext, model.getKits(), model.getAcademicYearId(), model.getClassId(), buyKits);
            viewHolder.mKits.setAdapter(adapter);
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView mAcademicYear;
        TextView mMessage;
        MyGridView mKits;
    }
}
