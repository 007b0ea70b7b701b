/*
 * Gson model of one saved store address for a student, with name, location and contact parts
 * filled from JSON and read through getters. The fields have no access modifier, so classes in the
 * same package can read and write them directly as well.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddressModel {

    @SerializedName("SchoolStoreStudentAddressDetailsID")
    @Expose
    int addressId;
    @SerializedName("IsDefaultAddress")
    @Expose
    boolean isDefault;
    @SerializedName("AddressTitle")
    @Expose
    String addressTitle;
    @SerializedName("FirstName")
    @Expose
    String firstName;
    @SerializedName("MiddleName")
    @Expose
    String middleName;
    @SerializedName("LastName")
    @Expose
    String lastName;
    @SerializedName("Address1")
    @Expose
    String address1;
    @SerializedName("Address2")
    @Expose
    String address2;
    /**
     * cityId and stateId are primitive ints, so a missing key becomes 0, and only the names have
     * getters.
     */
    @SerializedName("CityID")
    @Expose
    int cityId;
    @SerializedName("CityName")
    @Expose
    String cityName;
    @SerializedName("StateID")
    @Expose
    int stateId;
    @SerializedName("StateName")
    @Expose
    String stateName;
    @SerializedName("PinCode")
    @Expose
    String pincode;
    @SerializedName("Mobile")
    @Expose
    String mobileNo;
    @SerializedName("Latitude")
    @Expose
    double latitude;
    /**
     * Gson maps by the SerializedName text, so the field can be renamed, but the annotation must
     * keep the key Langitude.
     */
    @SerializedName("Langitude")
    @Expose
    double langitude;
    /**
     * Key SelectedLocation fills selectedLocality.
     */
    @SerializedName("SelectedLocation")
    @Expose
    String selectedLocality;


    public int getAddressId() {
        return addressId;
    }

    public String getAddressTitle() {
        return addressTitle;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPincode() {
        return pincode;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLangitude() {
        return langitude;
    }

    public String getSelectedLocality() {
        return selectedLocality;
    }
}
