/*
 * Holds a branch's online payment terms text and its link, read from
 * OnlinePaymentTermsAndConditions and TermsAndConditionsUrl. Either is null when its key is
 * missing.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MakePaymentBranchSettingsModel {
    @Expose
    @SerializedName("OnlinePaymentTermsAndConditions")
    private  String termsAndConditions;

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getTermsAndConditionsURL() {
        return termsAndConditionsURL;
    }

    @Expose
    @SerializedName("TermsAndConditionsUrl")
    private String  termsAndConditionsURL;
}
