/*
 * Adapts a list of FeeTransactionStatusModelClass entries to list rows, caching each row's views
 * in a holder and rebinding all four fields on every call. The amount is formatted straight from
 * the model with the currency symbol in front. The other fields are shown as the model returns
 * them. The list is kept by reference, so the owner's changes appear after notifyDataSetChanged,
 * and an empty list shows no rows.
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
import com.velvero.myclassboard.model.FeeTransactionStatusModelClass;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

/**
 * One row per online payment attempt: date, transaction id, amount and status.
 */
public class FeeTransactionStatusAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<FeeTransactionStatusModelClass> statusList;
    private LayoutInflater inflater;
    /**
     * The font is loaded once per adapter and shared by every row holder.
     */
    private final Typeface mLatoFont;

    public FeeTransactionStatusAdapter(Context context, ArrayList<FeeTransactionStatusModelClass> statusList)
    {
        this.context = context;
        this.statusList = statusList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLatoFont = Typeface.createFromAsset(context.getAssets(),"Lato-Regular.ttf");
    }

    @Override
    public int getCount()
    {
        return statusList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return statusList.get(position);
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
        // A row is inflated and its holder built only when there is no recycled view to reuse.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.fee_transaction_status_row, parent, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        } else
        {
            mHolder = (MyViewHolder) convertView.getTag();
        }
        FeeTransactionStatusModelClass transaction = statusList.get(position);
        mHolder.mTransactionId.setText(transaction.getOpTransactionId());
        mHolder.mCreatedDate.setText(transaction.getCreatedDate());
        // Here the amount is passed to currencyFormat as the model returns it, with no parsing
        // step.
        mHolder.mAmount.setText(Utility.getCurrency(context) + Utility.currencyFormat(context, transaction.getAmount()));
        mHolder.mStatus.setText(transaction.getTransactionStatus());
        return convertView;
    }

    private class MyViewHolder
    {
        TextView mTransactionId, mCreatedDate, mAmount, mStatus;

        public MyViewHolder(View item)
        {
            mTransactionId = item.findViewById(R.id.feeTransactionStatusId);
            mCreatedDate = item.findViewById(R.id.feeTransactionStatusDate);
            mAmount = item.findViewById(R.id.feeTransactionStatusAmount);
            mStatus = item.findViewById(R.id.feeTransactionStatusValue);
            // The transaction id is bold so it stands out from the other three fields.
            mTransactionId.setTypeface(mLatoFont, Typeface.BOLD);
            mCreatedDate.setTypeface(mLatoFont);
            mAmount.setTypeface(mLatoFont);
            mStatus.setTypeface(mLatoFont);
        }
    }
}
