/*
 * Carries a live-class subscriber's student record that Gson fills from JSON and that Android can
 * move between components as a Parcelable. writeToParcel and the Parcel constructor form a single
 * format: they must write and read the same fields in the same order. Each Integer field and the
 * Boolean is preceded by a presence byte, while Strings carry their own null marker. CREATOR is
 * the hook the Parcel machinery calls to rebuild single instances and arrays of them.
 */
package com.velvero.myclassboard.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveClassesStudentInfoModel implements Parcelable {
       /**
        * A boxed Integer rather than int, so a missing or null JSON value stays null; the parcel
        * code keeps that distinct from 0.
        */
       @Expose
    @SerializedName("LiveClassSubscribersDetailID")
    private Integer liveClassSubscribersDetailID;

    @Expose
    @SerializedName("SubscriberCode")
    private String subscriberCode;
    @Expose
    @SerializedName("DBName")
    private String dBName;
    @Expose
    @SerializedName("OrganisationID")
    private Integer organisationID;
    @Expose
    @SerializedName("StudentEnrollmentID")
    private Integer studentEnrollmentID;
    @Expose
    @SerializedName("EmailID")
    private String emailID;
    @Expose
    @SerializedName("MasterClassID")
    private Integer masterClassID;
    @Expose
    @SerializedName("SchoolName")
    private String schoolName;
    @Expose
    @SerializedName("Grade")
    private String grade;
    @Expose
    @SerializedName("StudentName")
    private String studentName;
    @Expose
    @SerializedName("FatherName")
    private String fatherName;
    @Expose
    @SerializedName("FatherMobileNo")
    private String fatherMobileNo;
    @Expose
    @SerializedName("MotherName")
    private String motherName;
    @Expose
    @SerializedName("MotherMobileNo")
    private String motherMobileNo;
    @Expose
    @SerializedName("Source")
    private String source;
    @Expose
    @SerializedName("CityID")
    private String cityID;
    @Expose
    @SerializedName("StateID")
    private String stateID;
    @Expose
    @SerializedName("CountryID")
    private String countryID;
    @Expose
    @SerializedName("CreatedDate")
    private String createdDate;
    @Expose
    @SerializedName("StudentPhoto")
    private String studentPhoto;
    /**
     * A boxed Boolean so that "absent" survives as null alongside true and false; the parcel code
     * encodes all three states.
     */
    @Expose
    @SerializedName("IsActive")
    private Boolean isActive;
    @Expose
    @SerializedName("GradeLevelID")
    private Integer gradeLevelID;
    @Expose
    @SerializedName("FatherEmailID")
    private String fatherEmailID;
    @Expose
    @SerializedName("MotherEmailID")
    private String motherEmailID;
    @Expose
    @SerializedName("GurdianEmailID")
    private String gurdianEmailID;
    @Expose
    @SerializedName("GurdianMobileNo")
    private String gurdianMobileNo;
    @Expose
    @SerializedName("RegistrationThrough")
    private String registrationThrough;
    @Expose
    @SerializedName("GurdianName")
    private String gurdianName;

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. Any
     * field added, removed or reordered in one method must be changed the same way in the other,
     * or every later read picks up the wrong value.
     */
    protected LiveClassesStudentInfoModel(Parcel in) {
        // A 0 byte means writeToParcel found the Integer null and wrote nothing more. Only a 1 is
        // followed by the int, so reading the int unconditionally would misalign every field after
        // it.
        if (in.readByte() == 0) {
            liveClassSubscribersDetailID = null;
        } else {
            liveClassSubscribersDetailID = in.readInt();
        }
        subscriberCode = in.readString();
        dBName = in.readString();
        if (in.readByte() == 0) {
            organisationID = null;
        } else {
            organisationID = in.readInt();
        }
        if (in.readByte() == 0) {
            studentEnrollmentID = null;
        } else {
            studentEnrollmentID = in.readInt();
        }
        emailID = in.readString();
        if (in.readByte() == 0) {
            masterClassID = null;
        } else {
            masterClassID = in.readInt();
        }
        schoolName = in.readString();
        grade = in.readString();
        studentName = in.readString();
        fatherName = in.readString();
        fatherMobileNo = in.readString();
        motherName = in.readString();
        motherMobileNo = in.readString();
        source = in.readString();
        cityID = in.readString();
        stateID = in.readString();
        countryID = in.readString();
        createdDate = in.readString();
        studentPhoto = in.readString();
        // Decodes a three-state byte: 0 is null, 1 is true and any other value is false. For
        // example, a stored 2 makes tmpIsActive == 1 evaluate false, so isActive becomes
        // Boolean.FALSE.
        byte tmpIsActive = in.readByte();
        isActive = tmpIsActive == 0 ? null : tmpIsActive == 1;
        if (in.readByte() == 0) {
            gradeLevelID = null;
        } else {
            gradeLevelID = in.readInt();
        }
        fatherEmailID = in.readString();
        motherEmailID = in.readString();
        gurdianEmailID = in.readString();
        gurdianMobileNo = in.readString();
        registrationThrough = in.readString();
        gurdianName = in.readString();
    }

    /**
     * The Parcelable contract requires a public static field named CREATOR. createFromParcel
     * delegates to the protected constructor, and newArray only allocates an array of nulls of the
     * requested size.
     */
    public final static Creator<LiveClassesStudentInfoModel> CREATOR = new Creator<LiveClassesStudentInfoModel>() {
        @Override
        public LiveClassesStudentInfoModel createFromParcel(Parcel in) {
            return new LiveClassesStudentInfoModel(in);
        }

        @Override
        public LiveClassesStudentInfoModel[] newArray(int size) {
            return new LiveClassesStudentInfoModel[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only strings, numbers and flag bytes, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // For example, a null ID writes only 0, while an ID of 42 writes 1 and then 42; the reader
        // sees the 1 and reads 42 back.
        if (liveClassSubscribersDetailID == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(liveClassSubscribersDetailID);
        }
        parcel.writeString(subscriberCode);
        parcel.writeString(dBName);
        if (organisationID == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(organisationID);
        }
        if (studentEnrollmentID == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(studentEnrollmentID);
        }
        parcel.writeString(emailID);
        if (masterClassID == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(masterClassID);
        }
        parcel.writeString(schoolName);
        parcel.writeString(grade);
        parcel.writeString(studentName);
        parcel.writeString(fatherName);
        parcel.writeString(fatherMobileNo);
        parcel.writeString(motherName);
        parcel.writeString(motherMobileNo);
        parcel.writeString(source);
        parcel.writeString(cityID);
        parcel.writeString(stateID);
        parcel.writeString(countryID);
        parcel.writeString(createdDate);
        parcel.writeString(studentPhoto);
        // Writes null as 0, true as 1 and false as 2 so the reader can tell null apart from false.
        // A plain 0/1 encoding could not represent all three states.
        parcel.writeByte((byte) (isActive == null ? 0 : isActive ? 1 : 2));
        if (gradeLevelID == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(gradeLevelID);
        }
        parcel.writeString(fatherEmailID);
        parcel.writeString(motherEmailID);
        parcel.writeString(gurdianEmailID);
        parcel.writeString(gurdianMobileNo);
        parcel.writeString(registrationThrough);
        parcel.writeString(gurdianName);
    }
}
