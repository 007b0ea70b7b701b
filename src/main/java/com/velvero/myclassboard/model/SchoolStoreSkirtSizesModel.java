/*
 * One skirt size chart row from GetSchoolStoreSkirtSizes: chart size and brand size as text, and
 * skirt length and waist in inches as doubles.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A row of the skirt size chart (inches).
 */
public class SchoolStoreSkirtSizesModel {

    @SerializedName("Size")
    @Expose
    private String size;
    @SerializedName("BrandSize")
    @Expose
    private String brandSize;
    /**
     * Both measurements default to 0.0 when missing or JSON null; non-numeric text fails parsing
     * of the whole response.
     */
    @SerializedName("SkirtLengthInch")
    @Expose
    private double skirtLengthInch;
    @SerializedName("WaistInch")
    @Expose
    private double waistInch;

    public String getSize() {
        return size;
    }

    public String getBrandSize() {
        return brandSize;
    }

    public double getSkirtLengthInch() {
        return skirtLengthInch;
    }

    public double getWaistInch() {
        return waistInch;
    }
}
