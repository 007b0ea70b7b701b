/*
 * Gson model that pairs an academic year id with its display name.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcademicYear {

    @SerializedName("AcademicYearID")
    @Expose
    private Integer academicYearId;
    @SerializedName("AcademicYear1")
    @Expose
    private String academicYear;

    public Integer getAcademicYearId() {
        return academicYearId;
    }



    @Override
    public String toString() {
        // Returns only the name, so lists of these objects show the year text; it is null when
        // AcademicYear1 is missing.
        return academicYear;
    }
}
