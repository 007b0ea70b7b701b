/*
 * Lists store items grouped by vendor, each row showing the vendor name above a nested grid of
 * that vendor's items. The grid uses one column when isList is true and two otherwise. Its
 * SchoolStoreKitItemsAdapter is rebuilt on every bind, and the Activity is passed through to it as
 * well. A vendor name that is null, empty or the text "null" hides the heading.
 */
package com.velvero.myclassboard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.SchoolStoreKitCatVendorsModelClass;
import com.velvero.myclassboard.utils.MyGridView;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

public class SchoolStoreCatVendorsAdapter extends BaseAdapter {

	private Context mContext;
    /**
     * Kept alongside the context only so it can be handed to each nested items adapter.
     */
    private Activity activity;
	private LayoutInflater inflater;
	private Typeface fontLato;
    /**
     * Overwritten with the position on each getView call and then used to pick the vendor.
     */
    private int pos;
    private ArrayList<SchoolStoreKitCatVendorsModelClass> itemCatsList = new ArrayList<SchoolStoreKitCatVendorsModelClass>();
    /**
     * Set only by the constructor, so switching between list and grid layout needs a new adapter.
     */
    private boolean isList;

    public SchoolStoreCatVendorsAdapter(Context context, Activity activity, ArrayList<SchoolStoreKitCatVendorsModelClass> itemCatsList, boolean isList) {
        mContext = context;
        this.activity = activity;
        this.itemCatsList = itemCatsList;
        this.isList = isList;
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
            convertView = inflater.inflate(R.layout.kit_categories_items_for_test, null);
            viewHolder.mCatVendorName = convertView.findViewById(R.id.catVendorName);
            viewHolder.mItemsList = convertView.findViewById(R.id.itemsList);
            // The bold heading style is applied only at inflation, because it carries over when
            // the row is recycled.
            viewHolder.mCatVendorName.setTypeface(fontLato, Typeface.BOLD);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        SchoolStoreKitCatVendorsModelClass model = itemCatsList.get(pos);
        String vendorName = model.getVendorName();
        // The literal text "null" is treated like a missing name, so the heading is hidden instead
        // of showing that word.
        if (vendorName != null && vendorName.length() > 0 && !vendorName.equalsIgnoreCase("null")) {
            viewHolder.mCatVendorName.setText(vendorName);
            viewHolder.mCatVendorName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCatVendorName.setVisibility(View.GONE);
        }

        // The column count is set on every bind so a recycled grid always matches the adapter's
        // mode, for example one column per item in list mode.
        if (isList) {
            viewHolder.mItemsList.setNumColumns(1);
        } else {
            viewHolder.mItemsList.setNumColumns(2);
        }

        // The nested adapter is rebuilt on every bind and gets all the vendors, over which the
        // cart is counted.
        SchoolStoreKitItemsAdapter adapter = new SchoolStoreKitItemsAdapter(mContext, activity, model.getSchoolStoreItems(), itemCatsList);
        viewHolder.mItemsList.setAdapter(adapter);
        return convertView;
    }

    public static class ViewHolder {
        TextView mCatVendorName;
        MyGridView mItemsList;
    }
}
