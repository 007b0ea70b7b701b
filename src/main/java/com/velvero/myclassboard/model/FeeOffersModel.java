/*
 * Gson target for one fee offer: a setting id, a description, a name, an expiry date string and a
 * visibility value. The boxed Integer fields stay null when their keys are absent, so callers that
 * unbox getFeeTotalPaidConcessionSettingID or getOfferVisible must check for null first.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeOffersModel {

    @SerializedName("FeeTotalPaidConcessionSettingID")
    @Expose
    private Integer feeTotalPaidConcessionSettingID;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("OfferName")
    @Expose
    private String offerName;
    @SerializedName("ExpiryDate")
    @Expose
    private String expiryDate;
    @SerializedName("OfferVisible")
    @Expose
    private Integer offerVisible;

    public Integer getFeeTotalPaidConcessionSettingID() {
        return feeTotalPaidConcessionSettingID;
    }

    public String getDescription() {
        return description;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public Integer getOfferVisible() {
        return offerVisible;
    }
}
