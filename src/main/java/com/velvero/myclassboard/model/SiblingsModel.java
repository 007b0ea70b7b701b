package com.velvero.myclassboard.model;

/**
 * A sibling account of the signed-in parent, as a row of the siblings list shows it. Built from a
 * getSiblingAccounts record.
 */
public class SiblingsModel {

    private String studentEnrollmentId;
    private String fullName;
    private String className;
    private String section;
    private String photoUpload;

    public SiblingsModel(String studentEnrollmentId, String fullName, String className, String section, String photoUpload) {
        this.studentEnrollmentId = studentEnrollmentId;
        this.fullName = fullName;
        this.className = className;
        this.section = section;
        this.photoUpload = photoUpload;
    }

    public String getStudentEnrollmentId() {
        return studentEnrollmentId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getClassName() {
        return className;
    }

    public String getSection() {
        return section;
    }

    public String getPhotoUpload() {
        return photoUpload;
    }
}
