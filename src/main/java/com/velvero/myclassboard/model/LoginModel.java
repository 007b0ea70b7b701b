/*
 * Holds the data block of a login reply as decoded by Gson: user, organisation, branch and parent
 * details, together with tokens, keys and feature flags. Each field is filled only from its
 * @SerializedName key. The class declares getters but no setters, so callers can only read a
 * decoded instance. Primitive fields fall back to 0 or false when their key is absent, so a
 * missing value looks the same as a real zero or false.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginModel {
    @Expose
    @SerializedName("LastDate")
    private String lastDate;

    public String getAblyApiKey() {
        return ablyApiKey;
    }

    @Expose
    @SerializedName("AblyApiKey")
    private String ablyApiKey;
    /**
     * A primitive int, so if OrganisationID is absent or null, orgId stays 0 rather than null.
     */
    @Expose
    @SerializedName("OrganisationID")
    private int orgId;
    @Expose
    @SerializedName("UserTypeID")
    private int userTypeId;
    @Expose
    @SerializedName("MotherEmailID")
    private String motherEmail ;
    @Expose
    @SerializedName("MotherName")
    private String motherName;
    @Expose
    @SerializedName("FatherName")
    private String fatherName;
    @Expose
    @SerializedName("FatherPhone")
    private String fatherPhone;
    @Expose
    @SerializedName("FatherEmailID")
    private String fatherEmail;
    @Expose
    @SerializedName("MotherPhone")
    private String motherPhone;
    @Expose
    @SerializedName("StudentEnrollmentID")
    private int studentEnrollmentId;
    @Expose
    @SerializedName("UserID")
    private int userId;
    @Expose
    @SerializedName("OrganisationName")
    private String orgName;
    @Expose
    @SerializedName("UserName")
    private String username;
    /**
     * Both mask flags are false whenever their key is missing, which is the same result as an
     * explicit false.
     */
    @Expose
    @SerializedName("MaskMobile")
    private boolean maskMobile;
    @Expose
    @SerializedName("MaskEmail")
    private boolean maskEmail;
    @Expose
    @SerializedName("Password")
    private String password;
    @Expose
    @SerializedName("IsOTPSecurityEnabled")
    private boolean isOTPSecurityEnabled;

    /**
     * The getter keeps the field's spelling, getoAuthToken with a lowercase o, so callers must use
     * that exact name.
     */
    public String getoAuthToken() {
        return oAuthToken;
    }

    public String getSchoolApiKey() {
        return schoolApiKey;
    }

    @Expose
    @SerializedName("OAuthToken")
    private String oAuthToken;
    @Expose
    @SerializedName("SchoolApiKey")
    private String schoolApiKey;

    public int getCurrencyDecimalValue() {
        return currencyDecimalValue;
    }

    /**
     * Decoded as an int, so a fractional JSON number under CurrencyDecimalValue makes Gson fail
     * the whole parse rather than round it.
     */
    @Expose
    @SerializedName("CurrencyDecimalValue")
    private  int currencyDecimalValue;

    public String getBranchLogoPath() {
        return branchLogoPath;
    }

    @Expose
    @SerializedName("BranchLogo_App")
    private String branchLogoPath;

    public int getIsChangePassword() {
        return isChangePassword;
    }

    /**
     * Filled from the all-lowercase key ischangepwd as an int rather than a boolean, so a JSON
     * true or false here would fail to parse as a number.
     */
    @Expose
    @SerializedName("ischangepwd")
    private int isChangePassword;

    public String getLastDate() {
        return lastDate;
    }

    public boolean isMaskMobile() {
        return maskMobile;
    }

    public boolean isMaskEmail() {
        return maskEmail;
    }

    public int getOrgId() {
        return orgId;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getFatherPhone() {
        return fatherPhone;
    }

    public String getFatherEmail() {
        return fatherEmail;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getMotherPhone() {
        return motherPhone;
    }

    public String getMotherEmail() {
        return motherEmail;
    }

    public int getStudentEnrollmentId() {
        return studentEnrollmentId;
    }

    public int getUserId() {
        return userId;
    }

    public String getOrgName() {
        return orgName;
    }

    public boolean isOTPSecurityEnabled() {
        return isOTPSecurityEnabled;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Branch and theme fields sit after the getters; field order does not affect Gson, which
     * matches JSON keys by name.
     */
    @Expose
    @SerializedName("BranchID")
    private int branchId;

    @Expose
    @SerializedName("BranchName")
    private String branchName;

    @Expose
    @SerializedName("ThemeID")
    private int themeID;

    public int getBranchId() {
        return branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public int getThemeID() {
        return themeID;
    }
}
