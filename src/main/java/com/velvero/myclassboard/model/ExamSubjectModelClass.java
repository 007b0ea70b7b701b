/*
 * One subject parsed by Gson, with its id, its name and the per-exam results listed under Exams.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExamSubjectModelClass
{
    @SerializedName("SubjectID")
    @Expose
    int subjectId;

    @SerializedName("SubjectName")
    @Expose
    String subjectName;

    /**
     * The only field with a getter; it is null rather than empty when the Exams key is absent.
     */
    @SerializedName("Exams")
    @Expose
    ArrayList<MonthSubjectWiseExamAnalysisModelClass> subMarksList;

    public ArrayList<MonthSubjectWiseExamAnalysisModelClass> getSubMarksList() {
        return subMarksList;
    }
}
