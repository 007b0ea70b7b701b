/*
 * Wraps a login reply: Status and Message describe the outcome, and data holds the LoginModel.
 * getData returns null when the reply has no data key.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @Expose
    @SerializedName("Status")
    private int status;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public LoginModel getData() {
        return data;
    }

    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("data")
    private LoginModel data;

}
