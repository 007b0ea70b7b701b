/*
 * One pinafore size chart row from GetSchoolStorePinosSizes: the chart size and brand size as
 * text, plus bust, waist and hip measurements as doubles.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A row of the pinafore size chart (inches).
 */
public class SchoolStorePinosSizesModel {

    @SerializedName("Size")
    @Expose
    private String size;
    @SerializedName("BrandSize")
    @Expose
    private String brandSize;
    /**
     * Measurements read as 0.0 when missing or JSON null, so a zero may mean that the value was
     * not sent rather than a real size.
     */
    @SerializedName("BustInch")
    @Expose
    private double bustInch;
    @SerializedName("WaistInch")
    @Expose
    private double waistInch;
    @SerializedName("HipInch")
    @Expose
    private double hipInch;

    public String getSize() {
        return size;
    }

    public String getBrandSize() {
        return brandSize;
    }

    public double getBustInch() {
        return bustInch;
    }

    public double getWaistInch() {
        return waistInch;
    }

    public double getHipInch() {
        return hipInch;
    }
}
