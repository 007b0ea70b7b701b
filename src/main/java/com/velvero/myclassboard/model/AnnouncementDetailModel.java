/*
 * Gson model of an announcement's body: the message text and its attachment list.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnnouncementDetailModel {

    /**
     * The JSON key AnnouncementMessage is exposed as description.
     */
    @Expose
    @SerializedName("AnnouncementMessage")
    private String description;
    @Expose
    @SerializedName("attachments")
    private ArrayList<AnnouncementAttachmentModel> attachments;

    public String getDescription() {
        return description;
    }

    public ArrayList<AnnouncementAttachmentModel> getAttachments() {
        return attachments;
    }
}
