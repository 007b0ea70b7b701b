/*
 * One pant size chart row: a text size label with waist and inseam measurements as doubles, which
 * read as 0.0 when their keys are missing; quoted numbers such as "28.5" also parse.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A row of the pant size chart (inches).
 */
public class SchoolStorePantSizesModel {

    @SerializedName("Size")
    @Expose
    private String size;
    @SerializedName("WaistInch")
    @Expose
    private double waistInch;
    @SerializedName("InseamLengthInch")
    @Expose
    private double inseamLengthInch;

    public String getSize() {
        return size;
    }

    public double getWaistInch() {
        return waistInch;
    }

    public double getInseamLengthInch() {
        return inseamLengthInch;
    }
}
