/*
 * Installment line of a cheque, parsed by Gson, with the amount, fee type and fee period all kept
 * as strings.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeChequeModelClass
{
    /**
     * The amount is text and has to be parsed before any arithmetic.
     */
    @SerializedName("InstallmentAmount")
    @Expose
    private String InstallmentAmount;

    @SerializedName("FeeType")
    @Expose
    private String FeeType;

    @SerializedName("FeePeriod")
    @Expose
    private String FeePeriod;

    public String getFeeType() {
        return FeeType;
    }

    public String getInstallmentAmount() {
        return InstallmentAmount;
    }
}
