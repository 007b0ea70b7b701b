/*
 * Per-installment, per-fee-type amounts parsed by Gson: installment name, due date, fee type,
 * paid, concession, balance and amount to be paid, plus a concession flag. The amount fields and
 * the flag also have setters, so callers can overwrite parsed values after loading. Each setter
 * stores its value as given and recomputes nothing else.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeTypeWiseFeeDetailsModelClass {
    @SerializedName("InstallmentName")
    @Expose
    private String installmentName;

    @SerializedName("DueDate")
    @Expose
    private String dueDate;

    @SerializedName("FeeType")
    @Expose
    private String feeType;

    @SerializedName("Paid") // total fee paid
    @Expose
    private double paid;

    @SerializedName("Concession")
    @Expose
    private double concession;

    @SerializedName("Balance")
    @Expose
    private double balance;

    /**
     * setAmountToBePaid replaces this value without touching paid or balance, so keeping the three
     * consistent is left to the caller.
     */
    @SerializedName("AmountToBePaid") // total payable amount
    @Expose
    private double amountToBePaid;

    @SerializedName("IsConcessionApplicable")
    private boolean concessionApplicable;

    public double getConcession() {
        return concession;
    }

    public void setConcession(double concession) {
        this.concession = concession;
    }

    public boolean isConcessionApplicable() {
        return concessionApplicable;
    }

    public void setConcessionApplicable(boolean concessionApplicable) {
        this.concessionApplicable = concessionApplicable;
    }

    public String getInstallmentName() {
        return installmentName;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public double getAmountToBePaid() {
        return amountToBePaid;
    }

    public void setAmountToBePaid(double amountToBePaid) {
        this.amountToBePaid = amountToBePaid;
    }

    public double getPaid() {
        return paid;
    }

    public void setPaid(double paid) {
        this.paid = paid;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
