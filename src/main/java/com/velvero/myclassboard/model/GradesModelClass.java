/*
 * A class choice holding an id and a name. toString returns the name, so Android adapters that
 * show items by toString display it, and show null when ClassName was absent.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GradesModelClass {

    @SerializedName("ClassID")
    @Expose
    private Integer classID;
    @SerializedName("ClassName")
    @Expose
    private String className;

    public Integer getClassID() {
        return classID;
    }

    @Override
    public String toString() {
        return className;
    }
}
