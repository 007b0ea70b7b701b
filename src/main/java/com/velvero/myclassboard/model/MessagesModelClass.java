/*
 * Holds one message with its sender, subject, body, creation date and attached file path, all
 * decoded from JSON by Gson.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable so instances can be written with Java serialization, for example as
 * Bundle extras. Every field is a String, so nothing else has to be made serializable.
 */
public class MessagesModelClass implements Serializable {

    @Expose
    @SerializedName("FilePath")
    private String filePath;
    public String getFilePath() {
        return filePath;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    @Expose
    @SerializedName("MessageFROM")
    private String messageFrom;
    /**
     * Stored as a String, so a numeric MessageID in the JSON is kept in its text form.
     */
    @Expose
    @SerializedName("MessageID")
    private String messageId;
    @Expose
    @SerializedName("Subject")
    private String subject;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("CreatedDate")
    private String createdDate;

}
