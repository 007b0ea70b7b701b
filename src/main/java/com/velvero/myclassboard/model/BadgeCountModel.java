/*
 * Holds the unread counts for announcements, messages, assignments, diary and gallery, which Gson
 * reads from one server response. Read-only getters expose them.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Unread counts shown as badges on the home dashboard tiles.
 */
public class BadgeCountModel {

    /**
     * Gson sets each count from the JSON key in its annotation; a count whose key is absent stays
     * at the int default of 0.
     */
    @SerializedName("AnnouncementCount")
    @Expose
    private int announcementCount;
    @SerializedName("MessagesCount")
    @Expose
    private int messagesCount;
    @SerializedName("AssignmentCount")
    @Expose
    private int assignmentCount;
    @SerializedName("DairyCount")
    @Expose
    private int dairyCount;
    @SerializedName("GalleryCount")
    @Expose
    private int galleryCount;

    public int getAnnouncementCount() {
        return announcementCount;
    }

    public int getMessagesCount() {
        return messagesCount;
    }

    public int getAssignmentCount() {
        return assignmentCount;
    }

    public int getDairyCount() {
        return dairyCount;
    }

    public int getGalleryCount() {
        return galleryCount;
    }
}
