/*
 * One classroom coursework item parsed by Gson: subject, title, description, topic, link, start
 * and due dates, and work type, all held as read-only strings.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoogleClassRoomsAssignmentsModel {

    @SerializedName("SubjectName")
    @Expose
    private String subjectName;
    /**
     * These keys differ in case from the announcement model's, title and SDate here against Title
     * and sdate there, so the two classes can't share key spellings.
     */
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("ClassRoomTopicName")
    @Expose
    private String classRoomTopicName;
    @SerializedName("alternateLink")
    @Expose
    private String alternateLink;
    @SerializedName("SDate")
    @Expose
    private String sDate;

    @SerializedName("dueDate")
    @Expose
    private String dueDate;

    /**
     * The workType key fills a field named type, read through getType; the raw text is kept with
     * no mapping to fixed kinds.
     */
    @SerializedName("workType")
    @Expose
    private String type;

    public String getSubjectName() {
        return subjectName;
    }

    public String getAlternateLink() {
        return alternateLink;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getClassRoomTopicName() {
        return classRoomTopicName;
    }

    public String getsDate() {
        return sDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getType() {
        return type;
    }
}
