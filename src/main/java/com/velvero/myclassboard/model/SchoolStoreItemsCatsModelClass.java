/*
 * Wraps a category's item list; the getter hands back the list Gson built, not a copy, so edits to
 * it change this object.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A school-store category with its items.
 */
public class SchoolStoreItemsCatsModelClass {

    @SerializedName("SchoolStoreItems")
    @Expose
    private ArrayList<SchoolStoreItemsModelClass> schoolStoreItems;

    public ArrayList<SchoolStoreItemsModelClass> getSchoolStoreItems() {
        return schoolStoreItems;
    }
}
