/*
 * Names one blocked menu by its id along with the text to show in its place; the id is an int, so
 * a missing key reads as 0.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A menu blocked for the student; Message says why.
 */
public class StudentInActiveMenusModel {

    @SerializedName("MasterMobileAppMenuID")
    @Expose
    private int masterMobileAppMenuId;
    @SerializedName("Message")
    @Expose
    private String message;

    public int getMasterMobileAppMenuId() {
        return masterMobileAppMenuId;
    }

    public String getMessage() {
        return message;
    }
}
