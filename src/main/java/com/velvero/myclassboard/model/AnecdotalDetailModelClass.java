/*
 * Gson model of one anecdote recorded against a student, read through getters; only the student
 * name can be changed after parsing.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnecdotalDetailModelClass {
    /**
     * ID and StudentEnrollmentID are parsed but have no getters here.
     */
    @Expose
    @SerializedName("ID")
    private int anecdotesId;

    @Expose
    @SerializedName("Date")
    private String date;

    @Expose
    @SerializedName("StudentEnrollmentID")
    private int studentEnrollmentId;


    @Expose
    @SerializedName("FullName")
    private String studentName;

    @Expose
    @SerializedName("AnecdotesName")
    private String anecdotesName;

    /**
     * The JSON key UserName is exposed as getAppliedBy.
     */
    @Expose
    @SerializedName("UserName")
    private String appliedBy;

    /**
     * The field and its getter keep the spelling remaks, while the JSON key is Remarks.
     */
    @Expose
    @SerializedName("Remarks")
    private String remaks;

    @Expose
    @SerializedName("ImageURL")
    private String imageURL;

    public String getAnecdotesName() {
        return anecdotesName;
    }

    public String getRemaks() {
        return remaks;
    }

    public String getAppliedBy() {
        return appliedBy;
    }

    public String getStudentName() {
        return studentName;
    }

    /**
     * The only setter, which replaces the parsed name.
     */
    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getDate() {
        return date;
    }

    public String getImageURL() {
        return imageURL;
    }

}
