/*
 * The school's SDK key, secret and JWT token as GetZoomCredentials returns them, inside a list;
 * each field stays null if the response omits its key.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The school's Zoom SDK credentials.
 */
public class ZoomCredentialsModel {

    @SerializedName("SDKKey")
    @Expose
    private String sdkKey;
    @SerializedName("SDKSecret")
    @Expose
    private String sdkSecret;
    @SerializedName("JWTToken")
    @Expose
    private String jwtToken;

    public String getSdkKey() {
        return sdkKey;
    }

    public String getSdkSecret() {
        return sdkSecret;
    }

    public String getJwtToken() {
        return jwtToken;
    }
}
