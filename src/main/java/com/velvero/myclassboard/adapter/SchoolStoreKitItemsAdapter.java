package com.velvero.myclassboard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.SchoolStoreItemsModelClass;
import com.velvero.myclassboard.model.SchoolStoreKitCatVendorsModelClass;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

/**
 * One grid cell per item of a vendor, with its name and price: checked when the item is in the
 * cart (selected, or an item that cannot be deselected, as Utility's cart count counts them),
 * greyed when it cannot be deselected. Ticking an item that can be deselected sets its selection
 * and recounts the cart over all the kit's vendors.
 */
public class SchoolStoreKitItemsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Typeface fontLato;
    private Context context;
    private Activity activity;
    private ArrayList<SchoolStoreItemsModelClass> items;
    private ArrayList<SchoolStoreKitCatVendorsModelClass> vendors;

    public SchoolStoreKitItemsAdapter(Context context, Activity activity, ArrayList<SchoolStoreItemsModelClass> items, ArrayList<SchoolStoreKitCatVendorsModelClass> vendors) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.vendors = vendors;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fontLato = Utility.getFontStyle(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.school_store_kit_item, null);
            ((CheckBox) convertView).setTypeface(fontLato);
        }
        CheckBox itemCb = (CheckBox) convertView;
        SchoolStoreItemsModelClass item = items.get(position);
        itemCb.setText(item.getItemName() + " : " + Utility.getCurrency(context) + Utility.currencyFormat(context, item.getPrice()));
        itemCb.setChecked(item.isSelected() || item.getIsEnableItemSelection() == 0);
        itemCb.setEnabled(item.getIsEnableItemSelection() != 0);
        itemCb.setOnClickListener(v -> {
            item.setSelected(itemCb.isChecked());
            Utility.updateCatVendorCartCount(vendors, activity.findViewById(R.id.school_store_cart_count));
        });
        return convertView;
    }
}
