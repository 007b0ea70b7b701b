/*
 * One SMS from GetStudentSMSMessages, as date text and message body; both stay null when their
 * keys are missing.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An SMS sent to the parent.
 */
public class SMSMessagesModel {

    @SerializedName("Date")
    @Expose
    private String date;
    @SerializedName("Message")
    @Expose
    private String message;

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }
}
