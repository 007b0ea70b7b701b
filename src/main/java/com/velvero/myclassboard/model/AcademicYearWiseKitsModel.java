/*
 * Gson model of a kits response: a status, a message and the list of kits for one academic year
 * and class.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AcademicYearWiseKitsModel {

    @Expose
    @SerializedName("Status")
    private int Status;
    @Expose
    @SerializedName("Message")
    private String Message;
    @Expose
    @SerializedName("data")
    private ArrayList<KitWiseModelClass> kits ;
    @Expose
    @SerializedName("AcademicYearID")
    private int academicYearId;
    @Expose
    @SerializedName("AcademicYearName")
    private String academicYear;
    @Expose
    @SerializedName("ClassID")
    private int classId;

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public ArrayList<KitWiseModelClass> getKits() {
        return kits;
    }

    public int getAcademicYearId() {
        return academicYearId;
    }

    public String getAcademicYear() {
        return academicYear;
    }

    public int getClassId() {
        return classId;
    }
}
