/*
 * Read-only subscriber details decoded by Gson. Every key here also appears in
 * LiveClassesStudentInfoModel, but this class keeps only a subset of them.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class McbLiveSubscriberDetailsModel {

    @Expose
    @SerializedName("SchoolName")
    private String schoolName;
    @Expose
    @SerializedName("EmailID")
    private String emailAddress;
    @Expose
    @SerializedName("FatherName")
    private String fatherName;
    /**
     * getMobile returns the father's number, because this field is filled from FatherMobileNo.
     */
    @Expose
    @SerializedName("FatherMobileNo")
    private String mobile;
    @Expose
    @SerializedName("StudentName")
    private String studentName;
    /**
     * A primitive int, unlike the boxed Integer in LiveClassesStudentInfoModel, so an absent ID
     * reads as 0 here instead of null.
     */
    @Expose
    @SerializedName("LiveClassSubscribersDetailID")
    private int subscriberId;

    public int getSubscriberId() {
        return subscriberId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getSchoolName() {
        return schoolName;
    }


}
