/*
 * Holds one fee-type line of a student's fee plan as Gson reads it: the fee type and its amount,
 * the concession with its type and setting, the amounts paid and outstanding, the plan name, and
 * several ids that link the line to the plan, fee type, assignment and occurrence. Every field is
 * a String, including the amounts and the concession flag. Only five have getters: concession, fee
 * type, balance, amount and paid.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeDetailsModelClass
{
    @SerializedName("FeeType")
    @Expose
    private String feeType;

    @SerializedName("Concession")
    @Expose
    private String concession;

    @SerializedName("FeeTypeAmmount")
    @Expose
    private String feeTypeAmmount;

    @SerializedName("IsConcessionApplicable")
    @Expose
    private String isConcessionApplicable;

    @SerializedName("PlanAmount")
    @Expose
    private String planAmount;

    @SerializedName("Balance")
    @Expose
    private String balance;

    @SerializedName("OccuranceID")
    @Expose
    private String occuranceID;

    @SerializedName("Paid")
    @Expose
    private String paid;

    @SerializedName("ConcessionSettingID")
    @Expose
    private String concessionSettingID;

    @SerializedName("ConcessionType")
    @Expose
    private String concessionType;

    @SerializedName("FeeTypeID")
    @Expose
    private String feeTypeID;

    @SerializedName("FeePlanFeeTypeID")
    @Expose
    private String feePlanFeeTypeID;

    @SerializedName("DOA")
    @Expose
    private String dOA;

    @SerializedName("FeePlanName")
    @Expose
    private String feePlanName;

    @SerializedName("AssignFeeTypeID")
    @Expose
    private String assignFeeTypeId;

    public String getConcession()
    {
        return concession;
    }

    public String getFeeType() {
        return feeType;
    }

    public String getBalance() {
        return balance;
    }

    public String getFeeTypeAmmount() {
        return feeTypeAmmount;
    }

    public String getPaid() {
        return paid;
    }
}
