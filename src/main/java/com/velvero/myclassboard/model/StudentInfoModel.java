/*
 * Carries a student account's full record as GetStudentProfile and getSiblingAccounts return it:
 * identifiers, school and branch details, parent contacts, social links, location and an account
 * status. Gson fills each field from the JSON key named in its annotation. Keys the response
 * leaves out stay null, or 0 and false for the int and boolean fields at the end. Nothing is
 * settable after parsing, so one instance reflects exactly one response.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A student (sibling) account with its profile. Ids are kept as strings because they go
 * straight into the preferences; Status and Message may block opening the account.
 */
public class StudentInfoModel {

    /**
     * Gson reads a JSON number into these String fields as its text, so an id sent as 1024 arrives
     * as "1024". Callers that need an int for the many query parameters typed int must parse it,
     * and Integer.parseInt throws on null or empty text.
     */
    @SerializedName("UserID")
    @Expose
    private String userID;
    /**
     * ApiInterface takes the enrollment id as an int in every call except getSiblingAccounts,
     * while it is a String here.
     */
    @SerializedName("StudentEnrollmentID")
    @Expose
    private String studentEnrollmentId;
    @SerializedName("AcademicYearID")
    @Expose
    private String academicYearID;
    @SerializedName("AcademicYear")
    @Expose
    private String academicYear;
    @SerializedName("ClassID")
    @Expose
    private String classID;
    @SerializedName("BranchSectionID")
    @Expose
    private String branchSectionID;
    @SerializedName("BranchName")
    @Expose
    private String branchName;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    @SerializedName("ClassName")
    @Expose
    private String className;
    /**
     * The enrollment code is distinct from the enrollment id: the fee due calls and
     * ApplyStudentLoanApplication send it as text under StudentEnrollmentCode, next to the numeric
     * id.
     */
    @SerializedName("StudentEnrollmentCode")
    @Expose
    private String studentEnrollmentCode;
    @SerializedName("StudentReferencesCode")
    @Expose
    private String studentReferencesCode;
    @SerializedName("PhotoUpload")
    @Expose
    private String photoUpload;
    /**
     * Organisation, branch and location ids are text here as well. The API takes OrganisationID
     * and BranchID as int, except GetGrayQuestDetails and GetOnlinePaymentParameters, which take
     * them as String.
     */
    @SerializedName("OrganisationID")
    @Expose
    private String organisationID;
    @SerializedName("BranchID")
    @Expose
    private String branchID;
    @SerializedName("LocationID")
    @Expose
    private String locationID;
    @SerializedName("Section")
    @Expose
    private String section;
    @SerializedName("OrganisationName")
    @Expose
    private String organisationName;
    /**
     * Text here, but the menu calls send UserTypeID as an int, so it must be parsed first.
     */
    @SerializedName("UserTypeID")
    @Expose
    private String userTypeID;
    /**
     * GUID fields are opaque text; nothing in this class checks their format.
     */
    @SerializedName("StudentGUID")
    @Expose
    private String studentGUID;
    @SerializedName("BranchGUID")
    @Expose
    private String branchGUID;
    /**
     * Each parent's name, phone and email are separate fields; any of them is null when the
     * response omits its key.
     */
    @SerializedName("Address")
    @Expose
    private String address;
    @SerializedName("FatherName")
    @Expose
    private String fatherName;
    @SerializedName("MotherName")
    @Expose
    private String motherName;
    @SerializedName("FatherPhone")
    @Expose
    private String fatherPhone;
    @SerializedName("MotherPhone")
    @Expose
    private String motherPhone;
    @SerializedName("FatherEmailID")
    @Expose
    private String fatherEmailID;
    @SerializedName("MotherEmailID")
    @Expose
    private String motherEmailID;
    /**
     * Social profile links and the branch website are stored as given; nothing here checks that
     * they form valid URLs, and a null value means the key was not sent.
     */
    @SerializedName("FacebookURL")
    @Expose
    private String facebookURL;
    @SerializedName("LinkedInURL")
    @Expose
    private String linkedInURL;
    @SerializedName("InstagramURL")
    @Expose
    private String instagramURL;
    @SerializedName("TumblrUrl")
    @Expose
    private String tumblrUrl;
    @SerializedName("TwitterURL")
    @Expose
    private String twitterURL;
    @SerializedName("YouTubeURL")
    @Expose
    private String youTubeURL;
    @SerializedName("BranchWebsiteURL")
    @Expose
    private String branchWebsiteURL;
    /**
     * The account's own email and mobile are separate from the POC contact fields below and from
     * the per-parent fields above.
     */
    @SerializedName("EmailID")
    @Expose
    private String email;
    @SerializedName("MobileNumber")
    @Expose
    private String mobileNumber;
    @SerializedName("POCEmail")
    @Expose
    private String pocEmail;
    @SerializedName("POCMobile")
    @Expose
    private String pocMobile;
    @SerializedName("AadhaarNumber")
    @Expose
    private String aadhaarNumber;
    /**
     * DateOfBirth is the server's text; no date parsing happens in this class.
     */
    @SerializedName("DateOfBirth")
    @Expose
    private String dateOfBirth;
    @SerializedName("ClassGroupName")
    @Expose
    private String classGroupName;
    @SerializedName("BloodGroup")
    @Expose
    private String bloodGroup;
    @SerializedName("CurrentNearestLocation")
    @Expose
    private String currentNearestLocation;
    /**
     * Latitude and longitude are strings. Double.parseDouble throws NumberFormatException on empty
     * or non-numeric text and NullPointerException on null, so convert them with care.
     */
    @SerializedName("CurrentLatitude")
    @Expose
    private String currentLatitude;
    @SerializedName("CurrentLongitude")
    @Expose
    private String currentLongitude;
    /**
     * An absent or JSON-null Status reads as 0, so a 0 here cannot be told apart from a status the
     * server never sent.
     */
    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * FeeDue follows Gson's boolean rules: it accepts a JSON boolean or the text true/false and
     * gives false when missing, while a numeric 0 or 1 fails parsing.
     */
    @SerializedName("FeeDue")
    @Expose
    private boolean feeDue;

    /**
     * Every getter returns the stored value as it is, with no defaulting, so null checks belong to
     * the callers.
     */
    public String getUserID() {
        return userID;
    }

    public String getStudentEnrollmentId() {
        return studentEnrollmentId;
    }

    public String getAcademicYearID() {
        return academicYearID;
    }

    public String getAcademicYear() {
        return academicYear;
    }

    public String getClassID() {
        return classID;
    }

    public String getBranchSectionID() {
        return branchSectionID;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getClassName() {
        return className;
    }

    public String getStudentEnrollmentCode() {
        return studentEnrollmentCode;
    }

    public String getStudentReferencesCode() {
        return studentReferencesCode;
    }

    public String getPhotoUpload() {
        return photoUpload;
    }

    public String getOrganisationID() {
        return organisationID;
    }

    public String getBranchID() {
        return branchID;
    }

    public String getLocationID() {
        return locationID;
    }

    public String getSection() {
        return section;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public String getUserTypeID() {
        return userTypeID;
    }

    public String getStudentGUID() {
        return studentGUID;
    }

    public String getBranchGUID() {
        return branchGUID;
    }

    public String getAddress() {
        return address;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getFatherPhone() {
        return fatherPhone;
    }

    public String getMotherPhone() {
        return motherPhone;
    }

    public String getFatherEmailID() {
        return fatherEmailID;
    }

    public String getMotherEmailID() {
        return motherEmailID;
    }

    public String getFacebookURL() {
        return facebookURL;
    }

    public String getLinkedInURL() {
        return linkedInURL;
    }

    public String getInstagramURL() {
        return instagramURL;
    }

    public String getTumblrUrl() {
        return tumblrUrl;
    }

    public String getTwitterURL() {
        return twitterURL;
    }

    public String getYouTubeURL() {
        return youTubeURL;
    }

    public String getBranchWebsiteURL() {
        return branchWebsiteURL;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPocEmail() {
        return pocEmail;
    }

    public String getPocMobile() {
        return pocMobile;
    }

    public String getAadhaarNumber() {
        return aadhaarNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getClassGroupName() {
        return classGroupName;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getCurrentNearestLocation() {
        return currentNearestLocation;
    }

    public String getCurrentLatitude() {
        return currentLatitude;
    }

    public String getCurrentLongitude() {
        return currentLongitude;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean getFeeDue() {
        return feeDue;
    }
}
