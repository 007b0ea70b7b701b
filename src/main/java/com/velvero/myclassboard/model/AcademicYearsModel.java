/*
 * Gson wrapper around the list found under AcademicYears.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AcademicYearsModel {

    @SerializedName("AcademicYears")
    @Expose
    private List<AcademicYear> academicYears = null;

    public List<AcademicYear> getAcademicYears() {
        return academicYears;
    }
}
