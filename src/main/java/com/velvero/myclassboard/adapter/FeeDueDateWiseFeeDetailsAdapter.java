/*
 * Lists fee installments by due date, each row showing the due date, amount to be paid, amount
 * paid and balance with a currency prefix. Inside each row a nested list shows that installment's
 * fee-type breakdown through a FeeTypeWiseFeeDetailsAdapter built on every bind. The due date text
 * takes its colour from a stored primary_color preference and falls back to the app's colorPrimary
 * resource.
 */
package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.DueDateWiseFeeDetailsModelClass;
import com.velvero.myclassboard.utils.NonScrollListView;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

public class FeeDueDateWiseFeeDetailsAdapter extends BaseAdapter
{
    private static final String TAG = FeeDueDateWiseFeeDetailsAdapter.class.getName();
    Context context;
    ArrayList<DueDateWiseFeeDetailsModelClass> feeDetailsArrayList;
    LayoutInflater inflater;
    SharedPreferences mSharedPref;
    /**
     * Set in the constructor before any row exists, so MyViewHolder can apply it when a row is
     * first inflated.
     */
    private final Typeface mFont;
    public FeeDueDateWiseFeeDetailsAdapter(Context context, ArrayList<DueDateWiseFeeDetailsModelClass> feeDetailsArrayList)
    {
        this.context = context;
        this.feeDetailsArrayList = feeDetailsArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFont = Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");
        mSharedPref=context.getSharedPreferences("",Context.MODE_PRIVATE);
    }
    @Override
    public int getCount()
    {
        return feeDetailsArrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MyViewHolder mHolder;
        if (convertView == null)
        {
            // Inflated against parent without attaching, so the row gets the parent's layout
            // params.
            convertView = inflater.inflate(R.layout.fee_details_list_item, parent, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        } else
        {
            mHolder = (MyViewHolder) convertView.getTag();
        }
        DueDateWiseFeeDetailsModelClass ddwfdmc=feeDetailsArrayList.get(position);
        mHolder.mFeeInstallment.setText(ddwfdmc.getDueDate());
        mHolder.mTotalFee.setText("Amount To Be Paid: "+Utility.getCurrency(context)+Utility.currencyFormat(context,ddwfdmc.getAmountToBePaid()));
        mHolder.mPaid.setText("Paid: "+Utility.getCurrency(context)+Utility.currencyFormat(context,ddwfdmc.getPaid()));
        mHolder.mBalance.setText(Utility.getCurrency(context)+Utility.currencyFormat(context,ddwfdmc.getBalance()));
        // Read on every bind, so a changed preference shows the next time a row is redrawn.
        mHolder.mFeeInstallment.setTextColor(mSharedPref.getInt("primary_color",context.getResources().getColor(R.color.colorPrimary)));
         // A new nested adapter replaces the one a recycled row had, so the inner list always
         // shows the current installment's fee types.
         FeeTypeWiseFeeDetailsAdapter adapter=new FeeTypeWiseFeeDetailsAdapter(context,ddwfdmc.getFeeTypeWiseFeeDetails());
        mHolder.mFeeTypes.setAdapter(adapter);
        return convertView;
    }

    private class MyViewHolder
    {
        TextView mFeeInstallment;
        TextView mTotalFee;
        TextView mPaid;
        TextView mBalance,mBalanceText;
        NonScrollListView mFeeTypes;

        /**
         * Typefaces are set only here, once per inflated row, since recycled rows keep them;
         * mBalanceText gets only the font, as getView never sets its text.
         */
        public MyViewHolder(View item)
        {
            mFeeInstallment=item.findViewById(R.id.tvDueDate);
            mBalance=item.findViewById(R.id.tvBalance);
            mTotalFee=item.findViewById(R.id.tvTotalFee);
            mPaid=item.findViewById(R.id.tvPaid);
            mBalanceText=item.findViewById(R.id.tvBalanceText);
            mFeeTypes=item.findViewById(R.id.lvFeeTypes);
            mFeeInstallment.setTypeface(mFont);
            mBalance.setTypeface(mFont);
            mTotalFee.setTypeface(mFont);
            mPaid.setTypeface(mFont);
            mBalanceText.setTypeface(mFont);
        }
    }
}
