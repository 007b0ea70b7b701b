/*
 * One required document parsed by Gson: a type id, a display name, whether it is mandatory, and
 * ids scoping it to an organisation, branch, academic year and class. Three fields hold the chosen
 * file: a selected flag, a path and a file name. These three are the only fields with setters, so
 * they can change after parsing while everything else stays as received.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FinanceConcernedDocumentsModel {

    @SerializedName("IsActive")
    @Expose
    private Boolean isActive;
    @SerializedName("FinanceConcernAssignedDocuments")
    @Expose
    private Integer financeConcernAssignedDocuments;
    @SerializedName("DocumentDisplayName")
    @Expose
    private String documentDisplayName;
    @SerializedName("DocumentTypeID")
    @Expose
    private Integer documentTypeID;
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;
    /**
     * The payload key is spelled CreatdeBy, and Gson fills the field only on an exact key match.
     */
    @SerializedName("CreatdeBy")
    @Expose
    private Integer creatdeBy;
    @SerializedName("OrganisationID")
    @Expose
    private Integer organisationID;
    @SerializedName("BranchID")
    @Expose
    private Integer branchID;
    @SerializedName("AcademicYearID")
    @Expose
    private Integer academicYearID;
    @SerializedName("ClassID")
    @Expose
    private Integer classID;
    /**
     * A boxed Boolean, so getIsMandatory returns null when the key is missing; unboxing that
     * result without a check throws a NullPointerException.
     */
    @SerializedName("IsMandatory")
    @Expose
    private Boolean isMandatory;
    /**
     * A primitive, unlike isActive and isMandatory, so it defaults to false. Because it maps to
     * FS, serializing the object writes it back under that key.
     */
    @SerializedName("FS")
    @Expose
    private boolean isFileSelected;
    @SerializedName("SelectedFilePath")
    @Expose
    private String selectedFileCDNPath;
    @SerializedName("SelectedFileName")
    @Expose
    private String selectedFileName;

    public boolean isFileSelected() {
        return isFileSelected;
    }

    public void setFileSelected(boolean fileSelected) {
        isFileSelected = fileSelected;
    }

    public String getSelectedFileCDNPath() {
        return selectedFileCDNPath;
    }

    public void setSelectedFileCDNPath(String selectedFileCDNPath) {
        this.selectedFileCDNPath = selectedFileCDNPath;
    }

    public String getSelectedFileName() {
        return selectedFileName;
    }

    public void setSelectedFileName(String selectedFileName) {
        this.selectedFileName = selectedFileName;
    }

    public Integer getDocumentTypeID() {
        return documentTypeID;
    }

    public String getDocumentDisplayName() {
        return documentDisplayName;
    }

    public Boolean getIsMandatory() {
        return isMandatory;
    }
}
