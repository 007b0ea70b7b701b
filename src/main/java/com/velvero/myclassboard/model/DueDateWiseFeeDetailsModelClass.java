/*
 * Fee totals for one due date, as Gson reads them, with the list of fee-type lines behind them.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Fee totals for one due date, with the fee-type lines that make them up.
 */
public class DueDateWiseFeeDetailsModelClass {

    /**
     * The due date stays as the server's text and is not parsed here.
     */
    @SerializedName("DueDate")
    @Expose
    private String dueDate;
    /**
     * The amounts are doubles copied straight from the JSON; this class does not check that
     * balance equals amountToBePaid minus paid.
     */
    @SerializedName("AmountToBePaid")
    @Expose
    private double amountToBePaid;
    @SerializedName("Paid")
    @Expose
    private double paid;
    @SerializedName("Balance")
    @Expose
    private double balance;
    /**
     * The per-fee-type lines behind this due date's totals; null if the key is absent.
     */
    @SerializedName("FeeTypeWiseFeeDetails")
    @Expose
    private ArrayList<FeeTypeWiseFeeDetailsModelClass> feeTypeWiseFeeDetails;

    public String getDueDate() {
        return dueDate;
    }

    public double getAmountToBePaid() {
        return amountToBePaid;
    }

    public double getPaid() {
        return paid;
    }

    public double getBalance() {
        return balance;
    }

    public ArrayList<FeeTypeWiseFeeDetailsModelClass> getFeeTypeWiseFeeDetails() {
        return feeTypeWiseFeeDetails;
    }
}
