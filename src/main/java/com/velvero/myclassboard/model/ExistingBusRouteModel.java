/*
 * Gson target for a student's transport record, which also carries the student's profile. The
 * profile side holds enrolment identifiers, name, class and section, branch, contact details for
 * the guardian, father and mother, date of birth, address and a photo reference. The bus side
 * holds the route name, bus number, pickup and drop places and times, a point of contact and two
 * tracking values. Only the route name, pickup place and drop place have getters; Gson fills the
 * other fields, but this class offers no accessor for them.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExistingBusRouteModel
{

    /**
     * Declared as Object, so Gson stores whatever JSON shape arrives here: a string, a number as a
     * Double, a map, a list or null.
     */
    @SerializedName("TrackURL")
    @Expose
    private Object trackURL;

    @SerializedName("BusRouteName")
    @Expose
    private String busRouteName;
    @SerializedName("BusNumber")
    @Expose
    private String busNumber;

    @SerializedName("BusDropTime")
    @Expose
    private String busDropTime;

    @SerializedName("BusDropPlace")
    @Expose
    private String busDropPlace;

    @SerializedName("BusPickupPlace")
    @Expose
    private String busPickupPlace;

    @SerializedName("BusPickupTime")
    @Expose
    private String busPickupTime;

    @SerializedName("PointOfContact")
    @Expose
    private String pointOfContact;

    @SerializedName("PointOfContactName")
    @Expose
    private String pointOfContactName;

    @SerializedName("PointOfContactNum")
    @Expose
    private String pointOfContactNum;

    /**
     * IsTransport and StudentType stay as raw strings; nothing here maps them to a boolean or an
     * enum.
     */
    @SerializedName("IsTransport")
    @Expose
    private String isTransport;

    @SerializedName("StudentType")
    @Expose
    private String studentType;

    @SerializedName("DropTrackURL")
    @Expose
    private Object dropTrackURL;

    /**
     * Wrapper types, here and in studentEnrollmentID, let a missing or null key stay null instead
     * of turning into false or 0.
     */
    @SerializedName("Status1")
    @Expose
    private Boolean status1;

    @SerializedName("StudentEnrollmentID")
    @Expose
    private Integer studentEnrollmentID;

    @SerializedName("StudentReferencesCode")
    @Expose
    private String studentReferencesCode;

    @SerializedName("UniqueID")
    @Expose
    private String uniqueID;

    @SerializedName("StudentName")
    @Expose
    private String studentName;

    @SerializedName("ClassName")
    @Expose
    private String className;

    @SerializedName("GurdianName")
    @Expose
    private String gurdianName;

    @SerializedName("GurdianPhone")
    @Expose
    private String gurdianPhone;

    @SerializedName("GurdianEmailID")
    @Expose
    private String gurdianEmailID;

    @SerializedName("GurdianOccupation")
    @Expose
    private String gurdianOccupation;

    @SerializedName("PhotoUpload")
    @Expose
    private String photoUpload;

    @SerializedName("DateOfBirth")
    @Expose
    private String dateOfBirth;

    @SerializedName("MobileNumber")
    @Expose
    private String mobileNumber;

    @SerializedName("Gender")
    @Expose
    private String gender;

    /**
     * Also an Object, like the tracking fields, so its runtime type depends on the JSON value that
     * was received.
     */
    @SerializedName("BloodGroup")
    @Expose
    private Object bloodGroup;

    @SerializedName("FullAddress")
    @Expose
    private String fullAddress;

    @SerializedName("NearestLandmark")
    @Expose
    private String nearestLandmark;

    @SerializedName("BranchName")
    @Expose
    private String branchName;

    @SerializedName("StudentEnrollmentCode")
    @Expose
    private String studentEnrollmentCode;

    @SerializedName("Section")
    @Expose
    private String section;

    @SerializedName("FatherName")
    @Expose
    private String fatherName;

    @SerializedName("FatherPhone")
    @Expose
    private String fatherPhone;

    @SerializedName("FatherEmailID")
    @Expose
    private String fatherEmailID;

    @SerializedName("FatherOccupation")
    @Expose
    private String fatherOccupation;

    @SerializedName("MotherName")
    @Expose
    private String motherName;

    @SerializedName("MotherPhone")
    @Expose
    private String motherPhone;

    @SerializedName("MotherEmailID")
    @Expose
    private String motherEmailID;

    @SerializedName("MotherOccupation")
    @Expose
    private String motherOccupation;

    /**
     * Returns the route name as received, or null when BusRouteName was absent.
     */
    public String getBusRouteName() {
        return busRouteName;
    }

    public String getBusPickupPlace() {
        return busPickupPlace;
    }

    public String getBusDropPlace() {
        return busDropPlace;
    }
}
