/*
 * One health-record entry holding an entry date and a dental hygiene value, both kept as text.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A dental check-up entry of the student's health record.
 */
public class HealthBMIModel {

    @SerializedName("EntryDate")
    @Expose
    private String entryDate;
    @SerializedName("DentalHygiene")
    @Expose
    private String dentalHygiene;

    public String getEntryDate() {
        return entryDate;
    }

    public String getDentalHygiene() {
        return dentalHygiene;
    }
}
