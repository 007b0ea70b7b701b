package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One parameter/value pair of a payment gateway's settings (e.g. Client_Id, API_KEY).
 */
public class OnlinePaymentParametersModel {

    @SerializedName("Parameter")
    @Expose
    private String parameter;
    @SerializedName("Value")
    @Expose
    private String value;

    public String getParameter() {
        return parameter;
    }

    public String getValue() {
        return value;
    }
}
