/*
 * Binds each paid transaction to a row showing its receipt number, date, mode, amount with the
 * currency symbol, and the fee lines it paid. The row's View Receipt text carries its transaction
 * in the tag, and a tap passes it to the GetFeeReceipt callback given to the constructor. Views
 * are cached in a holder, and every field is rewritten on each bind so recycled rows show only
 * their own transaction.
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
import com.velvero.myclassboard.model.FeeChequeModelClass;
import com.velvero.myclassboard.model.FeeTransactionDetailsModelClass;
import com.velvero.myclassboard.utils.GetFeeReceipt;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

/**
 * One row per paid transaction: receipt number, date, payment mode, amount and the fee lines it
 * paid. "View Receipt" hands the transaction to GetFeeReceipt.sendFeeReceipt.
 */
public class FeeTransactionAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<FeeTransactionDetailsModelClass> transactionsList;
    /**
     * This is the receiver for View Receipt taps, and it is shared by every row.
     */
    private GetFeeReceipt getFeeReceipt;
    private LayoutInflater inflater;
    private final Typeface mLatoFont;

    public FeeTransactionAdapter(Context context, ArrayList<FeeTransactionDetailsModelClass> transactionsList, GetFeeReceipt getFeeReceipt)
    {
        this.context = context;
        this.transactionsList = transactionsList;
        this.getFeeReceipt = getFeeReceipt;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLatoFont = Typeface.createFromAsset(context.getAssets(),"Lato-Regular.ttf");
    }

    @Override
    public int getCount()
    {
        return transactionsList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return transactionsList.get(position);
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
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.fee_transaction_row, parent, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        } else
        {
            mHolder = (MyViewHolder) convertView.getTag();
        }
        FeeTransactionDetailsModelClass transaction = transactionsList.get(position);
        mHolder.mReceiptNo.setText("Receipt No: " + transaction.getReceiptNo());
        mHolder.mPaidDate.setText(transaction.getPaidDate());
        mHolder.mPaymentMode.setText(transaction.getPaymentMode());
        // The paid amount arrives as a string and is parsed before formatting, so text that is not
        // a number throws while binding.
        mHolder.mPaidAmount.setText(Utility.getCurrency(context) + Utility.currencyFormat(context, Double.parseDouble(transaction.getPaidAmount())));

        // Fee lines are joined with a newline between entries only, so fee lines Tuition 5000 and
        // Bus 1200 give "Tuition : 5000" and "Bus : 1200" on two lines with no trailing break.
        String feeLines = "";
        if (transaction.getChequeModelClasses() != null) {
            for (FeeChequeModelClass feeLine : transaction.getChequeModelClasses()) {
                feeLines += (feeLines.length() > 0 ? "\n" : "") + feeLine.getFeeType() + " : " + feeLine.getInstallmentAmount();
            }
        }
        // This is set even when the string is empty, so a recycled row with no cheque list drops
        // the previous transaction's lines.
        mHolder.mFeeLines.setText(feeLines);
        mHolder.mViewReceipt.setTag(transaction);
        return convertView;
    }

    private class MyViewHolder
    {
        TextView mReceiptNo, mPaidDate, mPaymentMode, mPaidAmount, mFeeLines, mViewReceipt;

        public MyViewHolder(View item)
        {
            mReceiptNo = item.findViewById(R.id.feeTransactionReceiptNo);
            mPaidDate = item.findViewById(R.id.feeTransactionPaidDate);
            mPaymentMode = item.findViewById(R.id.feeTransactionPaymentMode);
            mPaidAmount = item.findViewById(R.id.feeTransactionPaidAmount);
            mFeeLines = item.findViewById(R.id.feeTransactionFeeLines);
            mViewReceipt = item.findViewById(R.id.feeTransactionViewReceipt);
            mReceiptNo.setTypeface(mLatoFont, Typeface.BOLD);
            mPaidDate.setTypeface(mLatoFont);
            mPaymentMode.setTypeface(mLatoFont);
            mPaidAmount.setTypeface(mLatoFont);
            mFeeLines.setTypeface(mLatoFont);
            mViewReceipt.setTypeface(mLatoFont, Typeface.BOLD);
            // The row's transaction travels in the tag, set on every bind.
            mViewReceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast matches the tag type set in getView.
                    getFeeReceipt.sendFeeReceipt((FeeTransactionDetailsModelClass) v.getTag());
                }
            });
        }
    }
}
