/*
 * Gson target for one payment gateway option: its numeric id, which is 0 if missing, and its name,
 * which is null if missing.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GatewayModelClass {
    @SerializedName("PaymentGatewayID")
    @Expose
    private int PaymentGatewayID;

    @SerializedName("PaymentGatewayName")
    @Expose
    private String PaymentGatewayName;

    public int getPaymentGatewayID() {
        return PaymentGatewayID;
    }

    public String getPaymentGatewayName() {
        return PaymentGatewayName;
    }
}
