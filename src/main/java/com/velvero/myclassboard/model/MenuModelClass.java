/*
 * Describes one app menu entry decoded from JSON by Gson: its names, icons, the URLs it can open
 * and a visitor-management flag. Unlike most of these models, it has setters for the menu name,
 * title and ID, so callers can change an entry after decoding. Its boxed Integer and Boolean
 * fields stay null when absent rather than defaulting to 0 or false.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuModelClass {
    @Expose
    @SerializedName("InAppRedirectURL")
    private String inAppRedirectURL;

    public int getIsVisitorManagementEnabled() {
        return isVisitorManagementEnabled;
    }

    /**
     * A primitive int from the lowercase key isvisitormngt_enable, so an absent key reads as 0.
     */
    @Expose
    @SerializedName("isvisitormngt_enable")
    private int isVisitorManagementEnabled;

    public String getFavouriteIconURL() {
        return favouriteIconURL;
    }

    public String getIconURL() {
        return iconURL;
    }

    @Expose
    @SerializedName("FavouriteIconURL")
    private String favouriteIconURL;
    @Expose
    @SerializedName("IconURL")
    private String iconURL;
    @Expose
    @SerializedName("MenuName")
    private String menuName;
    /**
     * menuseq and SequenceNo are separate JSON keys, and each is decoded independently into its
     * own field.
     */
    @Expose
    @SerializedName("menuseq")
    private Integer menuseq;
    @Expose
    @SerializedName("MenuTitle")
    private String menuTitle;
    @Expose
    @SerializedName("MenuStatus")
    private Boolean menuStatus;
    @Expose
    @SerializedName("ModuleName")
    private String moduleName;
    @Expose
    @SerializedName("ModuleID")
    private Integer moduleID;
    @Expose
    @SerializedName("SequenceNo")
    private Integer sequenceNo;
    @Expose
    @SerializedName("RedirectURL")
    private String redirectURL;
    @Expose
    @SerializedName("WebViewURL")
    private String webViewURL;
    @Expose
    @SerializedName("MobileAppMenuID")
    private Integer mobileAppMenuID;

    public String getMenuName() {
        return menuName;
    }

    /**
     * Setters overwrite the decoded values in place, so every other reference to this same
     * instance sees the new value.
     */
    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public String getWebViewURL() {
        return webViewURL;
    }

    /**
     * May return null, so unboxing the result to an int without a check throws
     * NullPointerException.
     */
    public Integer getMobileAppMenuID() {
        return mobileAppMenuID;
    }

    public void setMobileAppMenuID(Integer mobileAppMenuID) {
        this.mobileAppMenuID = mobileAppMenuID;
    }

    public String getInAppRedirectURL() {
        return inAppRedirectURL;
    }
}
