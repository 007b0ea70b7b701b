/*
 * Gson model of one class section within an academic year, including a previous balance, with
 * getters for the year and class identifiers and the class and section names.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcademicYearsClassesModel {

    @SerializedName("BranchSectionID")
    @Expose
    private Integer branchSectionID;
    @SerializedName("ClassName")
    @Expose
    private String className;
    @SerializedName("Section")
    @Expose
    private String section;
    @SerializedName("ClassID")
    @Expose
    private Integer classID;
    @SerializedName("SectionID")
    @Expose
    private Integer sectionID;
    @SerializedName("AcademicYear")
    @Expose
    private String academicYear;
    @SerializedName("AcademicYearID")
    @Expose
    private Integer academicYearID;
    @SerializedName("PrevBalance")
    @Expose
    private Double prevBalance;

    public Integer getAcademicYearID() {
        return academicYearID;
    }

    public Integer getClassID() {
        return classID;
    }

    public String getClassName() {
        return className;
    }

    public String getSection() {
        return section;
    }


    @Override
    public String toString() {
        // Lists show only the academic year text.
        return academicYear;
    }
}
