/*
 * Bundles what getChannelsAndInActiveMenusLatest returns as one object: the blocked menus, two
 * notification channel lists and a currency string.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Per-student data fetched on opening an account: blocked menus, notification channels to
 * subscribe to and unsubscribe from, and the currency symbol.
 */
public class StudentSpecificDataModel {

    /**
     * Each list is null when its key is missing and empty for [], so callers must check for null
     * before iterating.
     */
    @SerializedName("InActiveMenus")
    @Expose
    private ArrayList<StudentInActiveMenusModel> inActiveMenus;
    @SerializedName("SubscribeChannels")
    @Expose
    private ArrayList<NotificationChannelModel> subscribeChannels;
    @SerializedName("UnsubscribeChannels")
    @Expose
    private ArrayList<NotificationChannelModel> unsubscribeChannels;
    /**
     * Currency is passed through as text; nothing here formats amounts with it.
     */
    @SerializedName("Currency")
    @Expose
    private String currency;

    public ArrayList<StudentInActiveMenusModel> getInActiveMenus() {
        return inActiveMenus;
    }

    public ArrayList<NotificationChannelModel> getSubscribeChannels() {
        return subscribeChannels;
    }

    public ArrayList<NotificationChannelModel> getUnsubscribeChannels() {
        return unsubscribeChannels;
    }

    public String getCurrency() {
        return currency;
    }
}
