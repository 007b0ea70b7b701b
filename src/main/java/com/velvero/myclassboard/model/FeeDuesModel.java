/*
 * Gson target for a fee dues response: loan and financing values plus the installment rows under
 * SchoolFeeInstallmentsData, read through getters only. A missing int key reads as 0, a missing
 * boolean as false, and a missing string or list stays null.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeeDuesModel {


    /**
     * The JSON key and the Java name differ here; callers reach the value through
     * getFinancingSourceEMI.
     */
    @SerializedName("FinancingSourceToOrganisations")
    @Expose
    private int financingSourceEMI;

    @SerializedName("monthscnt")
    @Expose
    private int emiMonths;

    /**
     * Stored as an int rather than a boolean, so callers compare it with numbers.
     */
    @SerializedName("isloan")
    @Expose
    private int isLoan;

    @SerializedName("statusloan")
    @Expose
    private String loanStatus;

    @SerializedName("IsPartialAmount")
    @Expose
    private boolean isPartialAmount;

    @SerializedName("FinancingSourceID")
    @Expose
    private int financingSourceId;

    @SerializedName("SchoolFeeInstallmentsData")
    @Expose
    private ArrayList<FeeDueInstallmentModel> dueDetails;

    public int getFinancingSourceEMI() {
        return financingSourceEMI;
    }

    public int getEmiMonths() {
        return emiMonths;
    }

    public int getIsLoan() {
        return isLoan;
    }

    public String getLoanStatus() {
        return loanStatus;
    }

    public boolean isPartialAmount() {
        return isPartialAmount;
    }

    public int getFinancingSourceId() {
        return financingSourceId;
    }

    public ArrayList<FeeDueInstallmentModel> getDueDetails() {
        return dueDetails;
    }
}
