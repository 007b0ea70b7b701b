/*
 * Gson target for the password reset reply: a message from msg and an int status from bit, which
 * reads 0 when absent.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForgotPasswordModel {

    @SerializedName("msg")
    @Expose
    private String message;
    @SerializedName("bit")
    @Expose
    private int bit;

    public int getBit() {
        return bit;
    }

    public String getMessage() {
        return message;
    }
}
