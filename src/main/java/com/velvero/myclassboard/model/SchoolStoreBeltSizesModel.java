/*
 * One belt size chart row from GetSchoolStoreBeltSizes, pairing the chart's size label with the
 * brand's own size label, both kept as text.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A row of the belt size chart.
 */
public class SchoolStoreBeltSizesModel {

    @SerializedName("Size")
    @Expose
    private String size;
    @SerializedName("BrandSize")
    @Expose
    private String brandSize;

    public String getSize() {
        return size;
    }

    public String getBrandSize() {
        return brandSize;
    }
}
