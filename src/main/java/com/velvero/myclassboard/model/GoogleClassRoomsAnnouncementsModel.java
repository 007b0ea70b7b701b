/*
 * One classroom announcement parsed by Gson: a title, an alternate link, a date string and a
 * subject name. The keys mix cases, such as Title alongside alternateLink and sdate, and each must
 * match exactly for its field to be filled.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoogleClassRoomsAnnouncementsModel {

    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("alternateLink")
    @Expose
    private String alternateLink;

    @SerializedName("sdate")
    @Expose
    private String sDate;

    @SerializedName("SubjectName")
    @Expose
    private String subjectName;

    public String getSubjectName() {
        return subjectName;
    }

    public String getAlternateLink() {
        return alternateLink;
    }

    public String getTitle() {
        return title;
    }

    public String getsDate() {
        return sDate;
    }
}
