/*
 * Holds four credential and endpoint strings parsed by Gson from Client_ID, Client_Secret, API_KEY
 * and API_URL. Any absent key leaves its field null.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GrayQuestDetailsModel {

    @SerializedName("Client_ID")
    @Expose
    private String clientId;
    @SerializedName("Client_Secret")
    @Expose
    private String clientSecret;
    @SerializedName("API_KEY")
    @Expose
    private String gqApiKey;
    @SerializedName("API_URL")
    @Expose
    private String gqApiUrl;

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getGqApiKey() {
        return gqApiKey;
    }
}
