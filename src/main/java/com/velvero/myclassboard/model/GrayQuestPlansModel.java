/*
 * One repayment plan parsed by Gson from snake_case keys: the plan name, interest rate, EMI count,
 * processing rate and per-EMI amount. The numeric fields are primitives, so a missing key reads as
 * 0.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GrayQuestPlansModel {

    @SerializedName("plan_name")
    @Expose
    private String planName;
    @SerializedName("interest_rate")
    @Expose
    private double interestRate;
    @SerializedName("emi_count")
    @Expose
    private int emiCount;
    @SerializedName("processing_rate")
    @Expose
    private double processingRate;
    /**
     * Read from plan_emi_amount as given; nothing here derives it from emiCount or interestRate.
     */
    @SerializedName("plan_emi_amount")
    @Expose
    private double planEmiAmount;

    public String getPlanName() {
        return planName;
    }

    public double getInterestRate() {
        return interestRate;
    }

    public int getEmiCount() {
        return emiCount;
    }

    public double getProcessingRate() {
        return processingRate;
    }

    public double getPlanEmiAmount() {
        return planEmiAmount;
    }
}
