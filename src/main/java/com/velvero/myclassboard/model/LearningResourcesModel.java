/*
 * Groups two lists of learning resource data: generic MCB library entries and typed school library
 * counts.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Learning resource counts: MCB library entries and school library counts.
 */
public class LearningResourcesModel {

    /**
     * Declared as Object, so Gson reads each entry as a generic map, list, string or number rather
     * than a typed model.
     */
    @SerializedName("McbResources")
    @Expose
    private ArrayList<Object> mcbResources;
    /**
     * Each entry is a SchoolContentResourceCountsModel; the list is null if the key is absent.
     */
    @SerializedName("SchoolResources")
    @Expose
    private ArrayList<SchoolContentResourceCountsModel> schoolResources;

    public ArrayList<Object> getMcbResources() {
        return mcbResources;
    }

    public ArrayList<SchoolContentResourceCountsModel> getSchoolResources() {
        return schoolResources;
    }
}
