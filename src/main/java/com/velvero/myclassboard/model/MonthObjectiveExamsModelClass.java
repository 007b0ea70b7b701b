/*
 * Holds one objective exam in a month, decoded by Gson, with getters for its date, ID, name and
 * type.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MonthObjectiveExamsModelClass {
    public String getExamDate() {
        return examDate;
    }

    public int getExamId() {
        return examId;
    }

    public String getExamName() {
        return examName;
    }

    public String getExamType() {
        return examType;
    }

    /**
     * These fields are package-private rather than private, so other classes in this package can
     * read or write them directly.
     */
    @Expose
    @SerializedName("ExamDate")
    String examDate;
    @Expose
    @SerializedName("ExaminationID")
    int examId;
    @Expose
    @SerializedName("ExamName")
    String examName;


    @Expose
    @SerializedName("ExamType")
    String examType;

    @Expose
    @SerializedName("ObjectiveExamTypeID")
    int objectiveExamTypeId;
}
