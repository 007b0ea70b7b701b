/*
 * Binds each month of a fee account's dues to a row that lists its fee lines and a checkbox drawn
 * from the month's selected flag. The checkbox listener is attached once per holder and reads the
 * row position from the checkbox tag, which is refreshed on every bind. onCheckboxClick changes
 * the flags in the shared list, redraws and recomputes both totals from all selected months.
 */
package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.activity.FeeDueDetailsActivity;
import com.velvero.myclassboard.model.FeeDueDetailsModelClass;
import com.velvero.myclassboard.model.FeeDueInstallmentModelClass;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

/**
 * One row per month of a fee account's dues, with its fee lines (balance plus fine) and a
 * checkbox. Selection stays a contiguous run from the first month, as on the Make Payment tab;
 * every change sends the selected amount and its tax to FeeDueDetailsActivity.setPayAmount.
 */
public class FeeDueDetailsAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<FeeDueInstallmentModelClass> installmentsList;
    private LayoutInflater inflater;
    private final Typeface mFont;

    public FeeDueDetailsAdapter(Context context, ArrayList<FeeDueInstallmentModelClass> installmentsList)
    {
        this.context = context;
        this.installmentsList = installmentsList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFont = Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");
    }

    @Override
    public int getCount()
    {
        return installmentsList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return installmentsList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, and row identity relies on the checkbox tag instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MyViewHolder mHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.feedue_details_month_row, parent, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        } else
        {
            mHolder = (MyViewHolder) convertView.getTag();
        }
        FeeDueInstallmentModelClass installment = installmentsList.get(position);
        mHolder.mMonth.setText(installment.getMonthYear());
        // The image follows the model flag, so selection lives in the list and survives row
        // recycling.
        mHolder.mCheckbox.setImageResource(installment.isSelected() ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
        // The position stored here is what the single listener in MyViewHolder reads to find the
        // clicked month.
        mHolder.mCheckbox.setTag(position);

        // Old fee lines are cleared first, because a recycled row still holds the lines of the
        // month it showed before.
        mHolder.mFeeLines.removeAllViews();
        for (FeeDueDetailsModelClass feeDue : installment.getFeeDuesDetails())
        {
            TextView feeLine = new TextView(context);
            feeLine.setTypeface(mFont);
            feeLine.setTextColor(context.getResources().getColor(R.color.black));
            // Balance and fine come as strings and are parsed here, so text that is not a number
            // throws NumberFormatException while binding.
            feeLine.setText(feeDue.getFeeType() + " : " + Utility.currencyFormat(context,
                    Double.parseDouble(feeDue.getBalance()) + Double.parseDouble(feeDue.getFineAmount())));
            mHolder.mFeeLines.addView(feeLine);
        }
        return convertView;
    }

    /**
     * Checking month i also checks every earlier month; unchecking month i also unchecks every
     * later month.
     */
    private void onCheckboxClick(int index)
    {
        // For example, with four months flagged T,T,F,F, tapping month 3 sets months 3 down to 0,
        // giving all four, while tapping month 1 clears months 1 to 3, leaving T,F,F,F.
        if (installmentsList.get(index).isSelected()) {
            for (int j = index; j < installmentsList.size(); j++) {
                installmentsList.get(j).setSelected(false);
            }
        } else {
            for (int j = index; j >= 0; j--) {
                installmentsList.get(j).setSelected(true);
            }
        }
        // The redraw comes before the totals so the checkboxes update even if parsing below
        // throws.
        notifyDataSetChanged();

        // The amount is balance plus fine over the selected months, and the tax is balance times
        // the tax percentage, the same rule payNormalFee posts.
        double amount = 0, gst = 0;
        // For example, one selected month with balance 1000, fine 50 and 18 percent adds 1050 to
        // the amount and 180 to the tax, since the fine is not taxed.
        for (FeeDueInstallmentModelClass installment : installmentsList) {
            if (installment.isSelected()) {
                for (FeeDueDetailsModelClass feeDue : installment.getFeeDuesDetails()) {
                    amount += Double.parseDouble(feeDue.getBalance()) + Double.parseDouble(feeDue.getFineAmount());
                    gst += Double.parseDouble(feeDue.getBalance()) * (feeDue.getGstPercentage() / 100);
                }
            }
        }
        // With nothing selected both totals are 0, and the activity still gets the call.
        FeeDueDetailsActivity.getInstance().setPayAmount(amount, gst);
    }

    private class MyViewHolder
    {
        ImageView mCheckbox;
        TextView mMonth;
        LinearLayout mFeeLines;

        public MyViewHolder(View item)
        {
            mCheckbox = item.findViewById(R.id.feeDueMonthCheckbox);
            mMonth = item.findViewById(R.id.feeDueMonthName);
            mFeeLines = item.findViewById(R.id.feeDueMonthFeeLines);
            mMonth.setTypeface(mFont, Typeface.BOLD);
            mCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This unboxes the Integer position stored by getView.
                    onCheckboxClick((int) v.getTag());
                }
            });
        }
    }
}
