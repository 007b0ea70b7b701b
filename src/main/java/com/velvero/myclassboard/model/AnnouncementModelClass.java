/*
 * Gson model of an announcement summary whose id, title and date are all strings and all writable
 * through setters.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnnouncementModelClass {
    @Expose
    @SerializedName("AnnouncementID")
    private String announcementId;

    @Expose
    @SerializedName("Title")
    private String title;

    /**
     * The key is lowercase sdate; the getter getsDate takes its name from the field sDate.
     */
    @Expose
    @SerializedName("sdate")
    private String sDate;

    public String getAnnouncementId() {
        return announcementId;
    }

    public String getTitle() {
        return title;
    }

    public String getsDate() {
        return sDate;
    }

    public void setAnnouncementId(String announcementId) {
        this.announcementId = announcementId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setsDate(String sDate) {
        this.sDate = sDate;
    }
}
