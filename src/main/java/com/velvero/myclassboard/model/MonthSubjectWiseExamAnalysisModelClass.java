/*
 * Holds one exam's marks for a subject within a month, decoded by Gson. Its getters expose only
 * the exam name and the marks.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MonthSubjectWiseExamAnalysisModelClass {
    public String getExamName() {
        return examName;
    }

    public double getMarks() {
        return marks;
    }

    @Expose
    @SerializedName("Date")
    String examDate;
    /**
     * A double, so fractional scores parse; an absent key reads as 0.0.
     */
    @Expose
    @SerializedName("Marks")
    double marks;
    @Expose
    @SerializedName("ExaminationID")
    int examId;
    @Expose
    @SerializedName("ExamName")
    String examName;
}
