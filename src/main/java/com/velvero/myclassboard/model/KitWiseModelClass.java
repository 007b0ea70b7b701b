package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A school-store kit of an academic year: its name and price, and the fee account it is paid to.
 */
public class KitWiseModelClass {

    @Expose
    @SerializedName("SchoolStoreKitID")
    private int kitId;
    @Expose
    @SerializedName("KitName")
    private String kitName;
    @Expose
    @SerializedName("KitPrice")
    private double kitPrice;
    @Expose
    @SerializedName("FeeAccountID")
    private int feeAccountId;

    public int getKitId() {
        return kitId;
    }

    public String getKitName() {
        return kitName;
    }

    public double getKitPrice() {
        return kitPrice;
    }

    public int getFeeAccountId() {
        return feeAccountId;
    }
}
