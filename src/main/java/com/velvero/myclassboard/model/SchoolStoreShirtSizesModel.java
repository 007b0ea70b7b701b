/*
 * One shirt size chart row from GetSchoolStoreShirtSizes, with a text size label and chest, front
 * length and across-shoulder measurements.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A row of the shirt size chart (inches).
 */
public class SchoolStoreShirtSizesModel {

    @SerializedName("Size")
    @Expose
    private String size;
    /**
     * Each measurement is a primitive double that defaults to 0.0 when its key is missing; quoted
     * numbers such as "32" also parse.
     */
    @SerializedName("ChestInch")
    @Expose
    private double chestInch;
    @SerializedName("FrontLengthInch")
    @Expose
    private double frontLengthInch;
    @SerializedName("AcrossShoulderInch")
    @Expose
    private double acrossShoulderInch;

    public String getSize() {
        return size;
    }

    public double getChestInch() {
        return chestInch;
    }

    public double getFrontLengthInch() {
        return frontLengthInch;
    }

    public double getAcrossShoulderInch() {
        return acrossShoulderInch;
    }
}
