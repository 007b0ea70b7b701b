/*
 * Gson target pairing a fee type name with the amount paid for it. Both are strings read through
 * getters, and either is null if its key is absent.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeTransactionStatusDetailsModel {

    @SerializedName("FeeType")
    @Expose
    private String feeType;

    @SerializedName("PaidAmount")
    @Expose
    private String paidAmount;

    public String getFeeType() {
        return feeType;
    }

    public String getPaidAmount() {
        return paidAmount;
    }
}
