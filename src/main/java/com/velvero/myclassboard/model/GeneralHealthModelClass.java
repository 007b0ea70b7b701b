/*
 * One medical history entry parsed by Gson. It holds the doctor, a file path, the created date,
 * the history type, a description, where the issue was observed, whether and which medicine was
 * given, a display date and a numeric id. Every field is read only.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeneralHealthModelClass {

    @SerializedName("DoctorName")
    @Expose
    private String doctorName;
    @SerializedName("FilePath")
    @Expose
    private String filePath;
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;
    @SerializedName("StudentMedicalHistoryType")
    @Expose
    private String studentMedicalHistoryType;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("ObservedAt")
    @Expose
    private String observedAt;
    /**
     * A string, not a boolean, so whatever text the payload sends is passed through unchanged.
     */
    @SerializedName("MedicineGiven")
    @Expose
    private String medicineGiven;
    @SerializedName("WhatMedicine")
    @Expose
    private String whatMedicine;
    /**
     * The MarksDateDisp key fills a field named date, which is separate from createdDate.
     */
    @SerializedName("MarksDateDisp")
    @Expose
    private String date;
    /**
     * A primitive int, so an entry without MedicalHistoryID reads as 0.
     */
    @SerializedName("MedicalHistoryID")
    @Expose
    private int historyId;

    public String getFilePath() {
        return filePath;
    }

    public String getDescription() {
        return description;
    }

    public String getObservedAt() {
        return observedAt;
    }

    public String getMedicineGiven() {
        return medicineGiven;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getWhatMedicine() {
        return whatMedicine;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getStudentMedicalHistoryType() {
        return studentMedicalHistoryType;
    }
}
