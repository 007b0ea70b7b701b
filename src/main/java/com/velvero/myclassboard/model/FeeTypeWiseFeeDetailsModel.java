/*
 * Gson target for one fee type's totals: the charged amount, what was paid, the concession, the
 * balance and whether a concession applies. Every amount is a double that defaults to 0 when
 * missing. The balance is read from the payload, not computed from the other amounts.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeTypeWiseFeeDetailsModel {

    @SerializedName("FeeType")
    @Expose
    private String feeType;
    @SerializedName("FeeTypeAmmount")
    @Expose
    private double feeTypeAmount;
    @SerializedName("Paid")
    @Expose
    private double paid;
    @SerializedName("Concession")
    @Expose
    private double concession;
    @SerializedName("Balance")
    @Expose
    private double balance;

    @SerializedName("IsConcessionApplicable")
    private boolean concessionApplicable;

    public boolean isConcessionApplicable() {
        return concessionApplicable;
    }

    public String getFeeType() {
        return feeType;
    }

    public double getBalance() {
        return balance;
    }

    public double getConcession() {
        return concession;
    }

    public double getFeeTypeAmount() {
        return feeTypeAmount;
    }

    public double getPaid() {
        return paid;
    }
}
