/*
 * Groups one month's fee dues as decoded by Gson: the month and year labels, the list of due items
 * under data, and the loan, EMI, freeze and partial-payment settings. Callers reach the individual
 * dues through getFeeDuesDetails, and read the month-level settings through the other getters.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MonthlyFeeDueInstallmentModel {
    /**
     * An int, so a non-numeric JSON value under FinancingSourceToOrganisations fails the whole
     * parse.
     */
    @Expose
    @SerializedName("FinancingSourceToOrganisations")
    private int financingSourceEMI;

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

    public String getMonthName() {
        return monthName;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    @Expose
    @SerializedName("monthscnt")
    private int emiMonths;

    @Expose
    @SerializedName("InstallmentName")
    private String InstallmentName;

    @Expose
    @SerializedName("DueDate1")
    private String DueDate1;

    public int getFreezeBit() {
        return freezeBit;
    }

    public boolean isPartialAmount() {
        return isPartialAmount;
    }

    public int getFinancingSourceId() {
        return financingSourceId;
    }

    @Expose
    @SerializedName("isloan")
    private int isLoan;

    @Expose
    @SerializedName("statusloan")
    private String loanStatus;

    @Expose
    @SerializedName("MonthName1")
    private String monthName;

    /**
     * Month and year arrive as Strings from Month1 and Year1, so any arithmetic on them needs an
     * explicit parse first.
     */
    @Expose
    @SerializedName("Month1")
    private String month;

    @Expose
    @SerializedName("Year1")
    private String year;

    /**
     * A nested list of FeeDueDetailsModelClass items that is null when the data key is missing, so
     * check for null before iterating.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<FeeDueDetailsModelClass> feeDuesDetails;

    @Expose
    @SerializedName("freezebit")
    private  int freezeBit;
    /**
     * A primitive boolean, so it is false both when IsPartialAmount is false and when the key is
     * missing.
     */
    @Expose
    @SerializedName("IsPartialAmount")
    private  boolean isPartialAmount;

    @Expose
    @SerializedName("FinancingSourceID")
    private  int financingSourceId;

    public ArrayList<FeeDueDetailsModelClass> getFeeDuesDetails() {
        return feeDuesDetails;
    }
}
