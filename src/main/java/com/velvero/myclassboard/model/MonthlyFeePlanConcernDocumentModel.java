/*
 * Describes one required document: its display name, its type ID and a list of attachment files
 * under Attachmentsdata. getAttachments returns the stored list itself, or null if the key was
 * absent, so changes made to that list change this object.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MonthlyFeePlanConcernDocumentModel {

    @Expose
    @SerializedName("DocumentDisplayName")
    private String documentDisplayName;
    @Expose
    @SerializedName("DocumentTypeID")
    private int documentTypeId;
    @Expose
    @SerializedName("Attachmentsdata")
    private ArrayList<MonthlyFeePlanConcernDocumentFileModel> attachments;

    public String getDocumentDisplayName() {
        return documentDisplayName;
    }

    public ArrayList<MonthlyFeePlanConcernDocumentFileModel> getAttachments() {
        return attachments;
    }
}
