/*
 * Binds a list of kits to grid cells built from kit_wise_grid_item, each showing the kit's name,
 * its price after the currency prefix, and a Buy button. Cells are recycled through a ViewHolder
 * kept in the view's tag, so each cell's views are looked up and given the Lato font only once,
 * when it is inflated. A Buy tap passes the cell's position, a quantity of 1 and the kit itself to
 * the BuyKits callback, which decides what buying means.
 */
package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.interfaces.BuyKits;
import com.velvero.myclassboard.model.KitWiseModelClass;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

/**
 * One grid cell per kit of an academic year: name, price and a Buy button that hands the kit
 * (quantity 1) to buyKits.
 */
public class KitWiseAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private Typeface fontLato;
    private ArrayList<KitWiseModelClass> kits;
    private BuyKits buyKits;

    public KitWiseAdapter(Context context, ArrayList<KitWiseModelClass> kits, int academicYearId, int classId, BuyKits buyKits) {
        mContext = context;
        this.kits = kits;
        this.buyKits = buyKits;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The font is loaded once per adapter and shared by every cell.
        fontLato = Utility.getFontStyle(mContext);
    }

    @Override
    public int getCount() {
        // AcademicYearWiseKitsModel gives null when the year has no "data" array.
        if (kits == null)
            return 0;
        return kits.size();
    }

    @Override
    public Object getItem(int position) {
        return kits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell gets its holder and fonts here; a recycled cell reuses the holder stored in
        // its tag, so the lookups and font setup are not repeated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.kit_wise_grid_item, null);
            viewHolder.mKitName = convertView.findViewById(R.id.kit_wise_name);
            viewHolder.mKitPrice = convertView.findViewById(R.id.kit_wise_price);
            viewHolder.mBuy = convertView.findViewById(R.id.kit_wise_buy);
            viewHolder.mKitName.setTypeface(fontLato, Typeface.BOLD);
            viewHolder.mKitPrice.setTypeface(fontLato);
            viewHolder.mBuy.setTypeface(fontLato);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // kit and position are final so the click listener below captures this row's values.
        final KitWiseModelClass kit = kits.get(position);
        viewHolder.mKitName.setText(kit.getKitName());
        // The text is the currency prefix followed by the formatted price, both taken from
        // Utility.
        viewHolder.mKitPrice.setText(Utility.getCurrency(mContext) + Utility.currencyFormat(mContext, kit.getKitPrice()));
        // The listener is replaced on every bind, because a recycled cell would otherwise still
        // buy the kit it showed before.
        viewHolder.mBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyKits.buyKit(position, 1, kit);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        TextView mKitName;
        TextView mKitPrice;
        Button mBuy;
    }
}
