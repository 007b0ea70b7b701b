/*
 * Gson target for one transaction status entry: creation date, transaction id, amount and status
 * text. The fields are package-private, so classes in this package can read them directly as well
 * as through the getters.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeTransactionStatusModelClass {
    @SerializedName("CreatedDate")
    @Expose
    String createdDate;

    @SerializedName("OPTransactionID")
    @Expose
    String opTransactionId;

    /**
     * A boxed Double, so getAmount returns null rather than 0 when Amount is missing.
     */
    @SerializedName("Amount")
    @Expose
    Double amount;

    @SerializedName("TransactionStatus")
    @Expose
    String transactionStatus;

    public String getCreatedDate() {
        return createdDate;
    }

    public String getOpTransactionId() {
        return opTransactionId;
    }

    public Double getAmount() {
        return amount;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }
}
