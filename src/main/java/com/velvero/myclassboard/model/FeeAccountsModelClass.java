/*
 * One fee account parsed by Gson, with its id and name, a due date, a type id and type label, and
 * three separate balances: the account balance, an immediate balance and an overall balance.
 * toString returns the account name, so the object can be listed directly by an adapter that
 * renders items through toString.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeAccountsModelClass
{
    /**
     * Balances are primitive doubles, so a missing key reads as 0.0 and cannot be told apart from
     * a real zero balance.
     */
    @SerializedName("FeeAccountBalance")
    @Expose
    private double feeAccountBalance;

    @SerializedName("ImmediateBalance")
    @Expose
    private double immediateBalance;

    @SerializedName("FeeAccountName")
    @Expose
    private String feeAccount;

    @SerializedName("FeeAccountID")
    @Expose
    private int feeAccountId;

    @SerializedName("DueDate")
    @Expose
    private String dueDate;

    @SerializedName("overallbalance")
    @Expose
    private double overAllBalance;

    @SerializedName("Type1")
    @Expose
    private String type1;

    @SerializedName("TypeID")
    @Expose
    private int typeId;

    public int getTypeId() {
        return typeId;
    }

    public String getDueDate() {
        return dueDate;
    }

    @Override
    public String toString() {
        return feeAccount;
    }

    public double getImmediateBalance() {
        return immediateBalance;
    }

    public double getFeeAccountBalance() {
        return feeAccountBalance;
    }

    public double getOverAllBalance() {return overAllBalance; }

    public int getFeeAccountId() {
        return feeAccountId;
    }

    public String getFeeAccount()
    {
        return feeAccount;
    }
}
