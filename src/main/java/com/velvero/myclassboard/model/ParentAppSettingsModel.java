package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A parent-app setting; Visibility tells whether its feature is shown.
 */
public class ParentAppSettingsModel {

    @SerializedName("Visibility")
    @Expose
    private boolean visibility;

    public boolean isVisibility() {
        return visibility;
    }
}
