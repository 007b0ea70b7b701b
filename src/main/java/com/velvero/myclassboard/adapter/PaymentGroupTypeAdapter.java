/*
 * Lists payment gateways as a single-choice radio list for a fee payment. The row for gateway ID
 * 37 is an instalment row and every other gateway gets a pay-now row. getItemViewType picks the
 * row kind for each position, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills the HTML text and wires up the radio button. The shared selectedPosition
 * field records which row is checked. Checking a row stores that row's adapter position and
 * reports its gateway ID, read back from the button's tag, to the listener.
 */
package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chinalwb.are.android.inner.Html;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.interfaces.RadioButtonIInterfaceClick;
import com.velvero.myclassboard.model.GatewayModelClass;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PaymentGroupTypeAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<GatewayModelClass> gatewayModelClassList;
    private RadioButtonIInterfaceClick listener;
    /**
     * Pay-now amount kept as text and parsed with Float.parseFloat on every bind, so it must hold
     * a decimal number such as "1500.75"; any other text throws NumberFormatException there.
     */
    private String payingAmount;
    /**
     * Number of monthly payments, inserted as-is into the instalment row text.
     */
    private int emiMonths;
    /**
     * Monthly instalment amount; binding rounds it to a whole number for display, so 1249.5 shows
     * as Rs.1250.
     */
    private double emiAmount;

    public PaymentGroupTypeAdapter(Context con, ArrayList<GatewayModelClass> modelClassList, String payNowAmount, double amount, int monthsTenure, RadioButtonIInterfaceClick listener) {
        this.context = con;
        gatewayModelClassList = modelClassList;
        this.listener = listener;

        payingAmount = payNowAmount;
        emiAmount = amount;
        emiMonths = monthsTenure;
    }

    /**
     * Position of the checked row, or -1 while none is checked; each bind checks a row only if its
     * position equals this value, so a recycled holder does not keep a stale check.
     */
    int selectedPosition = -1;

    @Override
    public int getItemViewType(int position) {
        int item = 0;

        // gateway 37 is the EMI option and uses its own row layout
        if (gatewayModelClassList.get(position).getPaymentGatewayID() == 37) {
            item = 1;
        } else {
            item = 2;
        }
        return item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = null;
        // getItemViewType only returns 1 or 2, so the final null is reached only for a type it
        // never produces.
        switch (viewType) {

            case 1:
                v = inflater.inflate(R.layout.pay_group_row_two, parent, false);
                return new ViewHolderTwo(v);
            case 2:
                v = inflater.inflate(R.layout.pay_group_row, parent, false);
                return new ViewHolderOne(v);

        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();

        final GatewayModelClass gmc = gatewayModelClassList.get(position);
        // Both display values are worked out before the switch: the float goes through df for
        // pay-now rows and the rounded string goes into the instalment text.
        float payingAmountValue = Float.parseFloat(payingAmount.toString());
        String emiPayableAmount = String.valueOf((int) Math.round(emiAmount));

        String msg;
        switch (viewType) {
            case 1:
                // Always true for type-1 rows, since getItemViewType chose that type from the same
                // ID.
                if (gmc.getPaymentGatewayID() == 37) {
                    msg = "<font color=\"#000000\"><b>Pay fee in </b></font><font color=\"#000000\"><b>" + emiMonths + "</b></font><font color=\"#000000\"><b>" +
                            " Monthly Payments </b></font><font color=\"#000000\"><b><br>" + "Rs.</b></font><font color=\"#000000\"><b>"
                            + emiPayableAmount + "</b></font><font color=\"Color.GRAY\">/month</font>";
                    // The recycled holder's listener is dropped first, so setChecked reports nothing.
                    ((ViewHolderTwo) holder).rviewRadiobutton2.setOnCheckedChangeListener(null);
                    ((ViewHolderTwo) holder).rviewRadiobutton2.setChecked(position == selectedPosition);
                    ((ViewHolderTwo) holder).textViewRvname2.setText(Html.fromHtml(msg));
                    ((ViewHolderTwo) holder).rviewRadiobutton2.setTag(gmc.getPaymentGatewayID());

                    ((ViewHolderTwo) holder).rviewRadiobutton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                // Read when the button is tapped rather than taken from the bind,
                                // because by then the holder may sit at another position.
                                selectedPosition = holder.getAdapterPosition();
                                // The tag set during binding holds the gateway ID, so the listener
                                // receives an ID rather than a position.
                                int paymentGatewayID = (int) ((ViewHolderTwo) holder).rviewRadiobutton2.getTag();
                                if (listener != null) {
                                    listener.onClickPaymentGroup(paymentGatewayID);
                                }
                            }
                        }
                    });
                }
                break;
            case 2:
                // Gateway name above the amount payable today; for example 1500.75 is rendered as
                // Rs.1500.8 by df.
                msg = "<font color=\"#000000\"><b>" + gmc.getPaymentGatewayName() + "</b></font><font color=\"#000000\"><b>" +
                        "<br>" + "Rs.</b></font><font color=\"#000000\"><b>" + df.format(payingAmountValue) + "</b></font><font color=\"Color.GRAY\"> payable today</font>";

                ((ViewHolderOne) holder).rviewRadiobutton.setOnCheckedChangeListener(null);
                ((ViewHolderOne) holder).rviewRadiobutton.setChecked(position == selectedPosition);
                ((ViewHolderOne) holder).textViewRvname.setText(Html.fromHtml(msg));
                ((ViewHolderOne) holder).rviewRadiobutton.setTag(gmc.getPaymentGatewayID());

                ((ViewHolderOne) holder).rviewRadiobutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            selectedPosition = holder.getAdapterPosition();
                            int paymentGatewayID = (int) ((ViewHolderOne) holder).rviewRadiobutton.getTag();
                            if (listener != null) {
                                listener.onClickPaymentGroup(paymentGatewayID);
                            }
                        }
                    }
                });
                break;
        }

    }

    /**
     * The pattern ###.# keeps at most one decimal and no grouping, rounding half-even: 1500.75
     * gives 1500.8 and 1500.0 gives 1500. As an instance field it is initialised before the first
     * bind.
     */
    private DecimalFormat df = new DecimalFormat("###.#");

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, since it is sized and indexed
        // directly.
        return gatewayModelClassList.size();
    }

    /**
     * Holder for pay-now rows inflated from pay_group_row, caching the text view and its radio
     * button.
     */
    public class ViewHolderOne extends RecyclerView.ViewHolder {
        TextView textViewRvname;
        RadioButton rviewRadiobutton;


        public ViewHolderOne(@NonNull View itemView) {
            super(itemView);
            textViewRvname = itemView.findViewById(R.id.fees_name_type);
            rviewRadiobutton = itemView.findViewById(R.id.rbutton);
        }
    }

    /**
     * Holder for the instalment row inflated from pay_group_row_two, which uses its own text and
     * radio view ids.
     */
    public class ViewHolderTwo extends RecyclerView.ViewHolder {
        TextView textViewRvname2;
        RadioButton rviewRadiobutton2;

        public ViewHolderTwo(@NonNull View itemView) {
            super(itemView);
            textViewRvname2 = itemView.findViewById(R.id.emi_gname);
            rviewRadiobutton2 = itemView.findViewById(R.id.radio_button);
        }
    }


}
