/*
 * One installment line of the fee payment JSON, built on the device through setters and written
 * out by Gson under the keys in its annotations.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One installment line of the fee payment JSON, built on the device. GST holds the GST amount.
 */
public class JsonModelClass {

    @SerializedName("FeeInstallmentID")
    @Expose
    private int feeInstallmentID;
    @SerializedName("InstallmentName")
    @Expose
    private String installmentName;
    @SerializedName("FeeType")
    @Expose
    private String feeType;
    /**
     * Balance is kept as a String, while GST is a double. The written JSON therefore carries the
     * balance as a quoted string and the GST as a number.
     */
    @SerializedName("Balance")
    @Expose
    private String balance;
    /**
     * The gstAmount field is written under the key "GST".
     */
    @SerializedName("GST")
    @Expose
    private double gstAmount;
    /**
     * The tax's name is kept with its GST amount, so each installment line carries both.
     */
    @SerializedName("TaxName")
    @Expose
    private String taxName;

    public int getFeeInstallmentID() {
        return feeInstallmentID;
    }

    public void setFeeInstallmentID(int feeInstallmentID) {
        this.feeInstallmentID = feeInstallmentID;
    }

    public String getInstallmentName() {
        return installmentName;
    }

    public void setInstallmentName(String installmentName) {
        this.installmentName = installmentName;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public double getGstAmount() {
        return gstAmount;
    }

    public void setGstAmount(double gstAmount) {
        this.gstAmount = gstAmount;
    }

    public String getTaxName() {
        return taxName;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }
}
