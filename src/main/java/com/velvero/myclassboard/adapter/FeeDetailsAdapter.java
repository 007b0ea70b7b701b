/*
 * Lists each fee type with its net fee, amount paid and balance, and computes totals across all
 * fee types for the fee details screen. Totals are summed once in the constructor and handed to
 * the current FeeDetailsFragment instance through setTotals; nothing is summed when no instance
 * exists. Amounts arrive as strings on the model and are parsed with Double.parseDouble both there
 * and again per row in getView.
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
import com.velvero.myclassboard.fragment.FeeDetailsFragment;
import com.velvero.myclassboard.model.FeeDetailsModelClass;
import com.velvero.myclassboard.utils.ConvolutionMatrix;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

public class FeeDetailsAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<FeeDetailsModelClass> feeDetailsArrayList;
    private LayoutInflater inflater;
    /**
     * Running sums filled only by the constructor loop; they start at zero for each new adapter,
     * so totals never carry over between adapters.
     */
    private double totalAmount=0.00,paidAmount=0.00,balanceAmount=0.00;
    private final Typeface mLatoFont;
    public FeeDetailsAdapter(Context context, ArrayList<FeeDetailsModelClass> feeDetailsArrayList)
    {
        this.context = context;
        this.feeDetailsArrayList = feeDetailsArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (com.velvero.myclassboard.fragment.FeeDetailsFragment.getInstance()!=null) {

            for(int index=0;index<feeDetailsArrayList.size();index++)
            {
                FeeDetailsModelClass fdmc = feeDetailsArrayList.get(index);
                String mFeeTypeAmount	= fdmc.getFeeTypeAmmount();
                String mConcession		= fdmc.getConcession();
                // Net fee is amount minus concession: rows (1000, 200, paid 500, balance 300) and
                // (400, 0, paid 400, balance 0) give totals 1200, paid 900, balance 300. A
                // non-numeric string throws NumberFormatException and ends construction.
                totalAmount += Double.parseDouble(mFeeTypeAmount)-Double.parseDouble(mConcession);
                paidAmount += Double.parseDouble(fdmc.getPaid());
                balanceAmount += Double.parseDouble(fdmc.getBalance());
            }

            // The constructor is the only place totals are summed, so changes to the list after
            // construction are not reflected in them.
            FeeDetailsFragment.getInstance().setTotals(""+Utility.currencyFormat(context,totalAmount),""+Utility.currencyFormat(context,paidAmount),
                    ""+Utility.currencyFormat(context,balanceAmount));
        }
        mLatoFont = Typeface.createFromAsset(context.getAssets(),"Lato-Regular.ttf");
    }

    @Override
    public int getCount()
    {
        return feeDetailsArrayList.size();
    }

    @Override
    public Object getItem(int i)
    {
        // Rows are read straight from the list by position in getView, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MyViewHolder mHolder;
        if (convertView == null)
        {
            // Inflating against parent without attaching gives the row the parent's layout params.
            convertView = inflater.inflate(R.layout.fee_details_list_group_item, parent, false);
            mHolder = new MyViewHolder( convertView );
            convertView.setTag(mHolder);
        }
        else
        {
            mHolder = (MyViewHolder) convertView.getTag();
        }

        FeeDetailsModelClass fdmc = feeDetailsArrayList.get( position );
        String mFeeTypeAmount	= fdmc.getFeeTypeAmmount();
        String mConcession		= fdmc.getConcession();
        double mNetFee	= Double.parseDouble(mFeeTypeAmount)-Double.parseDouble(mConcession);
        double mPaid	= Double.parseDouble(fdmc.getPaid());

        mHolder.feeType_tv.setText(fdmc.getFeeType()+"\n"+Utility.currencyFormat(context,mNetFee));
        mHolder.feeAmountPaid_tv.setText(Utility.currencyFormat(context,mPaid));
        // The balance column comes from the raw balance string via ConvolutionMatrix.roundBalance,
        // unlike the other two columns, which use currencyFormat.
        mHolder.feeBalance_tv.setText(""+ ConvolutionMatrix.roundBalance(fdmc.getBalance()));
        mHolder.feeType_tv.setTypeface(mLatoFont);
        mHolder.feeAmountPaid_tv.setTypeface(mLatoFont);
        mHolder.feeBalance_tv.setTypeface(mLatoFont);
        return convertView;
    }

    private class MyViewHolder
    {
        TextView feeType_tv;
        TextView feeAmountPaid_tv;
        TextView feeBalance_tv;



        public MyViewHolder(View item)
        {
               feeType_tv = item.findViewById( R.id.tv_fee_type );
               feeAmountPaid_tv = item.findViewById( R.id.tvFeeAmountPaid );
               feeBalance_tv = item.findViewById( R.id.tvFeeAmountBalance );
        }
    }
}
