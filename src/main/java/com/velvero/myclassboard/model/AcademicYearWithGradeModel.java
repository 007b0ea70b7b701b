/*
 * Gson model that ties an academic year to a class and section, read only through getters.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcademicYearWithGradeModel {

    @Expose
    @SerializedName("AcademicYearID")
    private int academicYearId;
    @Expose
    @SerializedName("AcademicYearName")
    private String academicYear;
    @Expose
    @SerializedName("ClassID")
    private int classId;
    @Expose
    @SerializedName("BranchSectionID")
    private int sectionId;
    @Expose
    @SerializedName("ClassName")
    private String className;
    @Expose
    @SerializedName("Section")
    private String section;


    public int getAcademicYearId() {
        return academicYearId;
    }

    public String getAcademicYear() {
        return academicYear;
    }

    public int getClassId() {
        return classId;
    }

    public int getSectionId() {
        return sectionId;
    }

    @Override
    public String toString() {
        // Shows class name then year in parentheses, without the section; e.g. class V with year A
        // gives "V (A)".
        return className+" ("+academicYear+")";
    }
}
