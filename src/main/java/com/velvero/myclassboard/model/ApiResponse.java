/*
 * Generic Gson envelope holding a status code, a message and a Result list of T.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApiResponse<T> {

    @Expose
    @SerializedName("Status")
    private int status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Result")
    private ArrayList<T> result = null;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<T> getResult() {
        return result;
    }
}
