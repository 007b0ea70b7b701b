/*
 * One stored student document from getStudentCertificates, with its name, issue-date text and file
 * path. SaveStudentCertificate is the matching upload and sends the name as a multipart part.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A document of the student's digital document library.
 */
public class StudentCertificatesModel {

    @SerializedName("CertificateName")
    @Expose
    private String certificateName;
    @SerializedName("IssuedDate")
    @Expose
    private String issuedDate;
    @SerializedName("FilePath")
    @Expose
    private String filePath;

    public String getCertificateName() {
        return certificateName;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    public String getFilePath() {
        return filePath;
    }
}
