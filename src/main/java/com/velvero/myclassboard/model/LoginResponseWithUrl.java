/*
 * An outer login reply that nests a LoginResponse under data, next to two URLs from Appurl and
 * RestApiurl. Decoding runs from LoginResponseWithUrl to LoginResponse to LoginModel.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponseWithUrl {

    @Expose
    @SerializedName("data")
    private LoginResponse data;

    public LoginResponse getData() {
        return data;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    @Expose
    @SerializedName("Appurl")
    private String appUrl;

    @Expose
    @SerializedName("RestApiurl")
    private String apiUrl;
}
