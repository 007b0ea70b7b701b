/*
 * One store item as Gson reads it from a kit response; its IsSelected flag sets the starting
 * selection state, which setSelected then changes locally without any server call.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A school-store item. IsEnableItemSelection 0 means the item cannot be deselected.
 */
public class SchoolStoreItemsModelClass {

    @SerializedName("ItemName")
    @Expose
    private String itemName;
    @SerializedName("Price")
    @Expose
    private double price;

    /**
     * An int flag, not a boolean; a missing or null key reads as 0, so an item whose response
     * omits it counts as one that cannot be deselected.
     */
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

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getItemName() {
        return itemName;
    }

    public double getPrice() {
        return price;
    }
}
