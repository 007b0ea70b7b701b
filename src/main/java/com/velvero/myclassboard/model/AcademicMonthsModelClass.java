/*
 * Gson model for one academic month, holding its name, year text and month number, and shown in
 * lists through toString.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcademicMonthsModelClass {

    @Expose
    @SerializedName("MonthName")
    private String MonthName;

    @Expose
    @SerializedName("Year")
    private String Year;
    @Expose
    @SerializedName("Month")
    private int Month;

    public String getMonthName() {
        return MonthName;
    }

    public void setMonthName(String monthName) {
        MonthName = monthName;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public int getMonth() {
        return Month;
    }

    public void setMonth(int month) {
        Month = month;
    }


    @Override
    public String toString() {
        // Joins name and year with one space; a null field prints as the word null, as Java string
        // concatenation does.
        return MonthName+" "+Year;
    }
}
