/*
 * Adapts one due date's fee-type entries to rows of fee type, amount to be paid, paid and balance,
 * reusing recycled rows through a cached holder. Each of the three money values passes through
 * Utility.currencyFormat with no currency symbol in front. Fonts are set once when a holder is
 * built, and every bind rewrites all four texts, so recycled rows never show stale values. The
 * list is held by reference, and an empty list gives no rows.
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
import com.velvero.myclassboard.model.FeeTypeWiseFeeDetailsModelClass;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

/**
 * The fee-type lines of one due date: fee type, amount to be paid, paid and balance.
 */
public class FeeTypeWiseFeeDetailsAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<FeeTypeWiseFeeDetailsModelClass> feeTypesList;
    private LayoutInflater inflater;
    /**
     * Roboto is loaded once here and applied to every row's four text views.
     */
    private final Typeface mFont;

    public FeeTypeWiseFeeDetailsAdapter(Context context, ArrayList<FeeTypeWiseFeeDetailsModelClass> feeTypesList)
    {
        this.context = context;
        this.feeTypesList = feeTypesList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFont = Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");
    }

    @Override
    public int getCount()
    {
        return feeTypesList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return feeTypesList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MyViewHolder mHolder;
        // A row is inflated only when none is recycled, and the holder then keeps its four views.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.fee_type_wise_fee_details_row, parent, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        } else
        {
            mHolder = (MyViewHolder) convertView.getTag();
        }
        FeeTypeWiseFeeDetailsModelClass ftwfdmc = feeTypesList.get(position);
        mHolder.mFeeType.setText(ftwfdmc.getFeeType());
        // The amount, paid and balance values go to currencyFormat directly from the model,
        // without any parsing.
        mHolder.mAmount.setText(Utility.currencyFormat(context,ftwfdmc.getAmountToBePaid()));
        mHolder.mPaid.setText(Utility.currencyFormat(context,ftwfdmc.getPaid()));
        mHolder.mBalance.setText(Utility.currencyFormat(context,ftwfdmc.getBalance()));
        return convertView;
    }

    private class MyViewHolder
    {
        TextView mFeeType;
        TextView mAmount;
        TextView mPaid;
        TextView mBalance;

        public MyViewHolder(View item)
        {
            mFeeType = item.findViewById(R.id.tvFeeTypeWiseFeeType);
            mAmount = item.findViewById(R.id.tvFeeTypeWiseAmount);
            mPaid = item.findViewById(R.id.tvFeeTypeWisePaid);
            mBalance = item.findViewById(R.id.tvFeeTypeWiseBalance);
            mFeeType.setTypeface(mFont);
            mAmount.setTypeface(mFont);
            mPaid.setTypeface(mFont);
            mBalance.setTypeface(mFont);
        }
    }
}
