/*
 * One shoe size row: the UK size kept as text and the foot length in inches as a double, which is
 * 0.0 when absent.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A row of a shoe size chart.
 */
public class SchoolStoreShoeSizesModel {

    @SerializedName("UkSize")
    @Expose
    private String ukSize;
    @SerializedName("FootLengthInch")
    @Expose
    private double footLengthInch;

    public String getUkSize() {
        return ukSize;
    }

    public double getFootLengthInch() {
        return footLengthInch;
    }
}
