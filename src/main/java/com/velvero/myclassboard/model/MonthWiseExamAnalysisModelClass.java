/*
 * Holds one exam result within a month, decoded by Gson, with getters for the exam name and its
 * marks as a double.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MonthWiseExamAnalysisModelClass {
    @Expose
    @SerializedName("ExaminationID")
    int examId;

    public String getExamName() {
        return examName;
    }

    public double getMarks() {
        return marks;
    }

    @Expose
    @SerializedName("ExamName")
    String examName;
    /**
     * Fills from ObjectiveExamTypeID, the same key MonthObjectiveExamsModelClass stores as
     * objectiveExamTypeId.
     */
    @Expose
    @SerializedName("ObjectiveExamTypeID")
    int examTypeId;
    @Expose
    @SerializedName("Marks")
    double marks;
}
