package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A school-store item. IsEnableItemSelection 0 means the item cannot be deselected.
 */
public class SchoolStoreItemsModelClass {

    @SerializedName("IsEnableItemSelection")
    @Expose
    private int isEnableItemSelection;
    @SerializedName("IsSelected")
    @Expose
    private boolean selected;

    public int getIsEnableItemSelection() {
        return isEnableItemSelection;
    }

    public boolean isSelected() {
        return selected;
    }
}
