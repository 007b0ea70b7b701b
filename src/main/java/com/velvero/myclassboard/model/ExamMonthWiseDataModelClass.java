/*
 * Groups one month's exams as Gson parses them: the month number, month name, year and the
 * MonthObjectiveExamsModelClass entries under the Exams key.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExamMonthWiseDataModelClass
{
    @SerializedName("Month")
    @Expose
    int month;

    @SerializedName("MonthName")
    @Expose
    String monthName;

    @SerializedName("Year")
    @Expose
    int year;

    /**
     * Null, not empty, when the JSON has no Exams key, so code that iterates getExamList has to
     * check for null first.
     */
    @SerializedName("Exams")
    @Expose
    ArrayList<MonthObjectiveExamsModelClass> examList;

    public String getMonthName() {
        return monthName;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public ArrayList<MonthObjectiveExamsModelClass> getExamList() {
        return examList;
    }
}
