package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wraps the alias users under the "data" key; status is null if missing.
 */
public class AliasUserDataModel {

    @SerializedName("Status")
    @Expose
    private Integer status;
    @SerializedName("Message")
    @Expose
    String message;
    @SerializedName("data")
    @Expose
    private ArrayList<AliasUserModel> aliasUserModelList = null;

    public Integer getStatus() {
        return status;
    }

    /**
     * Null when the response has no "data" array.
     */
    public ArrayList<AliasUserModel> getAliasUserModelList() {
        return aliasUserModelList;
    }

    public String getMessage() {
        return message;
    }
}
