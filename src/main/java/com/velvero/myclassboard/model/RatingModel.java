package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One step of a rating scale. The selected flag is kept on the device.
 */
public class RatingModel {

    @SerializedName("RatingImageUrl")
    @Expose
    private String ratingImageUrl;
    @SerializedName("Remarks")
    @Expose
    private String remarks;
    private boolean selected;

    public String getRatingImageUrl() {
        return ratingImageUrl;
    }

    public String getRemarks() {
        return remarks;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
