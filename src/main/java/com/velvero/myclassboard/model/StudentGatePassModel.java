/*
 * One pending gate pass as GetStudentPendingGatePasses returns it: the student, who granted
 * permission, when and why, and who collects the student. ApproveStudentGatePass answers such a
 * pass; its form fields come from the caller's map, not from this class directly.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A gate pass request for the student.
 */
public class StudentGatePassModel {

    /**
     * Kept as text, so it can go straight into a form map value without conversion.
     */
    @SerializedName("GatePassID")
    @Expose
    private String gatePassID;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    @SerializedName("StudentPhoto")
    @Expose
    private String studentPhoto;
    @SerializedName("PermissionGivenBy")
    @Expose
    private String permissionGivenBy;
    @SerializedName("Date")
    @Expose
    private String date;
    @SerializedName("Time")
    @Expose
    private String time;
    @SerializedName("Reason")
    @Expose
    private String reason;
    /**
     * Gson accepts only a JSON boolean or the text true/false here, and gives false when the key
     * is missing; a numeric 0 or 1 makes the whole list fail to parse.
     */
    @SerializedName("GoingWithParent")
    @Expose
    private boolean goingWithParent;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Relationship")
    @Expose
    private String relationship;
    @SerializedName("PointOfContactNum")
    @Expose
    private String pointOfContactNum;

    public String getGatePassID() {
        return gatePassID;
    }

    public String getFullName() {
        return fullName;
    }

    public String getStudentPhoto() {
        return studentPhoto;
    }

    public String getPermissionGivenBy() {
        return permissionGivenBy;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getReason() {
        return reason;
    }

    public boolean getGoingWithParent() {
        return goingWithParent;
    }

    public String getName() {
        return name;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getPointOfContactNum() {
        return pointOfContactNum;
    }
}
