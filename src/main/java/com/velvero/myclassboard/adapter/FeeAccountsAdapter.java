/*
 * Lists fee accounts one row each, showing the account name, its balance with a currency prefix
 * and, when something is due now, the due date and immediate amount. Rows are recycled through a
 * ViewHolder kept in the row's tag, and the payment button's listener is attached once per
 * inflated row. Each bind stores the current account on the button's tag, and the listener reads
 * it back to open FeeDueDetailsActivity with that account's id and type id.
 */
package com.velvero.myclassboard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.activity.FeeDueDetailsActivity;
import com.velvero.myclassboard.model.FeeAccountsModelClass;
import com.velvero.myclassboard.utils.NonScrollListView;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

public class FeeAccountsAdapter extends BaseAdapter
{
    private Context context;
    private Activity activity;
    private ArrayList<FeeAccountsModelClass> feeAccounts=new ArrayList<FeeAccountsModelClass>();
    private LayoutInflater inflater;
    /**
     * Static, so all instances share one typeface; each constructor loads it again from assets and
     * replaces the shared one.
     */
    private static Typeface font;


    public FeeAccountsAdapter(Context context,Activity activity, ArrayList<FeeAccountsModelClass> feeAccounts) {
        this.context=context;
        this.activity=activity;
        this.feeAccounts=feeAccounts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        font= Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");
    }

    @Override
    public int getCount() {
        return feeAccounts.size();
    }

    @Override
    public FeeAccountsModelClass getItem(int position) {
        return feeAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if(convertView==null) {
          convertView = inflater.inflate(R.layout.fee_some_row, null);
          holder = new ViewHolder();
          holder.mFeeAccountName = convertView.findViewById(R.id.tv_fee_account_name);
          holder.mFeeAccountBalance = convertView.findViewById(R.id.tv_fee_account_balance);
          holder.mImmediateBalance = convertView.findViewById(R.id.tvImmediateBalance);
          holder.mMakePayment = convertView.findViewById(R.id.tvMakePayment);
          holder.mFeeTypes = convertView.findViewById(R.id.lvFeeTypes);

          holder.mFeeAccountName.setTypeface(font, Typeface.BOLD);
          holder.mFeeAccountBalance.setTypeface(font);
          holder.mImmediateBalance.setTypeface(font);
          holder.mMakePayment.setTypeface(font, Typeface.BOLD);
          // Created only when a row is inflated; because it reads the account from the view's tag
          // at click time, a recycled row opens details for the account bound most recently, not
          // the one it was first made for.
          holder.mMakePayment.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  FeeAccountsModelClass feeAccountsModelClass= (FeeAccountsModelClass) v.getTag();
                  Intent mIntent=new Intent(context, FeeDueDetailsActivity.class);
                  // Starting an activity from a Context that is not an Activity requires this
                  // flag, and the stored context may be such a plain Context.
                  mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  mIntent.putExtra("FeeAccountId",feeAccountsModelClass.getFeeAccountId());
                  mIntent.putExtra("TYPE_ID",feeAccountsModelClass.getTypeId());
                  context.startActivity(mIntent);
              }
          });

          convertView.setTag(holder);
      }
      else
      {
          holder=(ViewHolder)convertView.getTag();
      }
      final FeeAccountsModelClass feeAccountsModelClass=getItem(position);
        // Must run on every bind, recycled or not, since the payment listener depends on this tag.
        holder.mMakePayment.setTag(feeAccountsModelClass);
        holder.mFeeAccountName.setText(feeAccountsModelClass.getFeeAccount());
        holder.mFeeAccountBalance.setText(Utility.getCurrency(context)+ Utility.currencyFormat(context,(feeAccountsModelClass.getFeeAccountBalance())));

        // Only a positive immediate balance shows the line: 250.0 shows "Due(" plus the due date
        // plus ")", then the currency and formatted 250 on a second line, while 0.0 or a negative
        // value hides it.
        if (feeAccountsModelClass.getImmediateBalance() > 0.0)
        {
            holder.mImmediateBalance.setText("Due("+feeAccountsModelClass.getDueDate()+")"+"\n"+Utility.getCurrency(context) + Utility.currencyFormat(context, feeAccountsModelClass.getImmediateBalance()));
            holder.mImmediateBalance.setVisibility( View.VISIBLE );
        } else
        {
            // Hidden explicitly because a recycled row may still show the previous account's due
            // line.
            holder.mImmediateBalance.setVisibility( View.GONE );
        }


        return convertView;
    }

    class ViewHolder
    {
        TextView mFeeAccountName;
        TextView mFeeAccountBalance;
        TextView mImmediateBalance,mMakePayment;
        NonScrollListView mFeeTypes;

    }
}
