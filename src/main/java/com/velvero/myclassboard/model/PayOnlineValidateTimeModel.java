package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the online-payment status check. With Status -1, Duration is the number of
 * minutes since the earlier attempt.
 */
public class PayOnlineValidateTimeModel {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Duration")
    @Expose
    private int duration;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getDuration() {
        return duration;
    }
}
