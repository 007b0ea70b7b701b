/*
 * Pairs a shoe type with its own size chart, so GetSchoolStoreShoeSizes returns one nested chart
 * per type instead of a flat list of rows.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A shoe type with its size chart.
 */
public class SchoolStoreShoeSizeTypeModel {

    @SerializedName("Type")
    @Expose
    private String type;
    /**
     * Null if ShoeSizes is missing from the entry.
     */
    @SerializedName("ShoeSizes")
    @Expose
    private List<SchoolStoreShoeSizesModel> shoeSizes;

    public String getType() {
        return type;
    }

    public List<SchoolStoreShoeSizesModel> getShoeSizes() {
        return shoeSizes;
    }
}
