package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A push notification channel to subscribe to or unsubscribe from.
 */
public class NotificationChannelModel {

    @SerializedName("ChannelName")
    @Expose
    private String channelName;

    public String getChannelName() {
        return channelName;
    }
}
