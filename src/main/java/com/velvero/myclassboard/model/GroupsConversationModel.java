/*
 * A conversation group's name, its classes, its post counts and its notification switch state, all
 * read-only after Gson fills them.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A conversation group with its post counts and the notification switch state.
 */
public class GroupsConversationModel {

    @SerializedName("GroupName")
    @Expose
    private String groupName;
    /**
     * The group's classes come as a single string, not a list.
     */
    @SerializedName("GroupClasses")
    @Expose
    private String groupClasses;
    @SerializedName("NoOfPosts")
    @Expose
    private int noOfPosts;
    /**
     * Staff posts are counted on their own, apart from the total in noOfPosts.
     */
    @SerializedName("NoOfStaffPosts")
    @Expose
    private int noOfStaffPosts;
    /**
     * A JSON boolean; it is false when the key is absent.
     */
    @SerializedName("IsNotificationEnabled")
    @Expose
    private boolean notificationEnabled;

    public String getGroupName() {
        return groupName;
    }

    public String getGroupClasses() {
        return groupClasses;
    }

    public int getNoOfPosts() {
        return noOfPosts;
    }

    public int getNoOfStaffPosts() {
        return noOfStaffPosts;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }
}
