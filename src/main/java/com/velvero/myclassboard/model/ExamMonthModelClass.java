/*
 * One examination read by Gson: its id, its name and its date as an unparsed string.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExamMonthModelClass
{
    /**
     * Primitive int, so a missing ExaminationID leaves 0 rather than null.
     */
    @SerializedName("ExaminationID")
    @Expose
    private int examId;

    @SerializedName("ExamName")
    @Expose
    private String examName;

    @SerializedName("Date")
    @Expose
    private String dateOfExam;

    public String getDateOfExam() {
        return dateOfExam;
    }

    public String getExamName() {
        return examName;
    }

    public int getExamId() {
        return examId;
    }

}
