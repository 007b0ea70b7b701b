/*
 * Alias-user account entry, filled by Gson and passed between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel must handle the same fields in the same order: three
 * ints and ten strings, interleaved as declared. CREATOR is what Android uses to rebuild instances
 * from a Parcel.
 */
package com.velvero.myclassboard.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AliasUserModel  implements Parcelable {

    @Expose
    @SerializedName("UserID")
    private int userId;
    @Expose
    @SerializedName("Appurl")
    private String appUrl;
    @Expose
    @SerializedName("RestApiurl")
    private String restApiUrl;
    @Expose
    @SerializedName("password")
    private String password;

    /**
     * userId, userTypeId and password have no getter here, yet all three still travel through the
     * parcel.
     */
    @Expose
    @SerializedName("UserTypeID")
    private int userTypeId;
    @Expose
    @SerializedName("UserName")
    private String username;
    @Expose
    @SerializedName("BranchName")
    private String branchName;
    /**
     * The JSON key FullName fills studentName.
     */
    @Expose
    @SerializedName("FullName")
    private String studentName;
    @Expose
    @SerializedName("ClassName")
    private String className;
    @Expose
    @SerializedName("Section")
    private String sectionName;

    @Expose
    @SerializedName("StudentEnrollmentCode")
    private String enrollmentCode;
    @Expose
    @SerializedName("PhotoUpload")
    private String photoUrl;
    @Expose
    @SerializedName("OrganisationID")
    private int organisationId;


    /**
     * Reads in exactly the order writeToParcel writes, userId first and then appUrl; swapping two
     * reads would move values into the wrong fields or misalign every later read.
     */
    protected AliasUserModel(Parcel in) {
        userId = in.readInt();
        appUrl = in.readString();
        restApiUrl = in.readString();
        password = in.readString();
        userTypeId = in.readInt();
        username = in.readString();
        branchName = in.readString();
        studentName = in.readString();
        className = in.readString();
        sectionName = in.readString();
        enrollmentCode = in.readString();
        photoUrl = in.readString();
        organisationId = in.readInt();
    }

    /**
     * Required by Parcelable: createFromParcel rebuilds one entry, and newArray makes a typed
     * array of the given size.
     */
    public static final Creator<AliasUserModel> CREATOR = new Creator<AliasUserModel>() {
        @Override
        public AliasUserModel createFromParcel(Parcel in) {
            return new AliasUserModel(in);
        }

        @Override
        public AliasUserModel[] newArray(int size) {
            return new AliasUserModel[size];
        }
    };

    public String getRestApiUrl() {
        return restApiUrl;
    }

    public int getOrganisationId() {
        return organisationId;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getClassName() {
        return className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getEnrollmentCode() {
        return enrollmentCode;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public int describeContents() {
        // 0 means none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the contract the Parcel constructor follows, so a new field must be added
        // at the same position in both.
        parcel.writeInt(userId);
        parcel.writeString(appUrl);
        parcel.writeString(restApiUrl);
        parcel.writeString(password);
        parcel.writeInt(userTypeId);
        parcel.writeString(username);
        parcel.writeString(branchName);
        parcel.writeString(studentName);
        parcel.writeString(className);
        parcel.writeString(sectionName);
        parcel.writeString(enrollmentCode);
        parcel.writeString(photoUrl);
        parcel.writeInt(organisationId);
    }
}
