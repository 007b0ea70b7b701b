package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A circular (calendar entry). Date is "<day> <month> <year>" text: the part after the first
 * space is matched against the chosen month and year. IsHoliday is the text "true" or "false".
 * Holiday and DisplayFileName are set on the device.
 */
public class CalenderModelClass {

    @SerializedName("Date")
    @Expose
    private String date;
    @SerializedName("Titles")
    @Expose
    private String titles;
    @SerializedName("IsHoliday")
    @Expose
    private String isHoliday;
    @SerializedName("FileName")
    @Expose
    private String fileName;
    private String holiday;
    private String displayFileName;

    public String getdate() {
        return date;
    }

    public String gettitles() {
        return titles;
    }

    public String getIsHoliday() {
        return isHoliday;
    }

    public String getFileName() {
        return fileName;
    }

    public void setholiday(String holiday) {
        this.holiday = holiday;
    }

    public void setDisplayFileName(String displayFileName) {
        this.displayFileName = displayFileName;
    }

    public String getDisplayFileName() {
        return displayFileName;
    }
}
