/*
 * Groups the items one vendor supplies, as each entry of the GetSchoolStoreKitItems list; the item
 * list is null when its key is absent and empty when the server sends [].
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A vendor of a school-store kit category with its items.
 */
public class SchoolStoreKitCatVendorsModelClass {

    @SerializedName("VendorName")
    @Expose
    private String vendorName;
    @SerializedName("SchoolStoreItems")
    @Expose
    private ArrayList<SchoolStoreItemsModelClass> schoolStoreItems;

    public String getVendorName() {
        return vendorName;
    }

    public ArrayList<SchoolStoreItemsModelClass> getSchoolStoreItems() {
        return schoolStoreItems;
    }
}
