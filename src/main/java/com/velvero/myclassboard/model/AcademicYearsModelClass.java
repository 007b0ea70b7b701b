/*
 * Gson model of an academic year whose id and name both arrive as strings.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcademicYearsModelClass {
    @Expose
    @SerializedName("AcademicYearID")
    private String academicYearId;

    @Expose
    @SerializedName("AcademicYear")
    private String academicYear;

    public String getAcademicYear() {
        return academicYear;
    }

    public String getAcademicYearId() {
        return academicYearId;
    }

    @Override
    public String toString() {
        // The display text is the year name alone.
        return academicYear;
    }
}
