/*
 * One fee installment parsed by Gson: its name, its due date, a freeze flag, and the
 * FeeDueDetailsModelClass lines it contains.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeeDueInstallmentModel
{

    @SerializedName("InstallmentName")
    @Expose
    private String InstallmentName;

    @SerializedName("DueDate1")
    @Expose
    private String DueDate1;

    /**
     * The lowercase freezebit key is read into an int, which is 0 when the key is absent; only the
     * name, DueDate1 and the detail list have getters.
     */
    @SerializedName("freezebit")
    @Expose
    private int freezeBit;

    /**
     * Null rather than empty when InstallmentsDetailsData is missing, so check for null before
     * iterating.
     */
    @SerializedName("InstallmentsDetailsData")
    @Expose
    private ArrayList<FeeDueDetailsModelClass> feeDuesDetails;

    public String getInstallmentName()
    {
        return InstallmentName;
    }

    public String getDueDate1() {
        return DueDate1;
    }

    public ArrayList<FeeDueDetailsModelClass> getFeeDuesDetails() {
        return feeDuesDetails;
    }
}
