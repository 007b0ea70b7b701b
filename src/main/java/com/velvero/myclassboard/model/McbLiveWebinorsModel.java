/*
 * Describes one webinar decoded from JSON by Gson. Getters expose its program ID, speaker, profile
 * picture, title, day, program type and registration flag.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class McbLiveWebinorsModel {

    @Expose
    @SerializedName("WebinarProgramID")
    private int programId;
    /**
     * The key ends in 1, so JSON that sends WebinarProgramType without the suffix leaves this
     * field null.
     */
    @Expose
    @SerializedName("WebinarProgramType1")
    private String programType;
    /**
     * Decoded as an int from IsRegistered: an absent key gives 0, and a JSON boolean in this
     * position would not parse.
     */
    @Expose
    @SerializedName("IsRegistered")
    private int registerStatus;
    @Expose
    @SerializedName("SpeakerName")
    private String speakerName;
    @Expose
    @SerializedName("WebinarGUID")
    private String webinarGUID;
    @Expose
    @SerializedName("Title")
    private String title;
    @Expose
    @SerializedName("day")
    private String day;
    @Expose
    @SerializedName("ProfilePic")
    private String profilePic;

    public int getProgramId() {
        return programId;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getTitle() {
        return title;
    }

    public String getDay() {
        return day;
    }

    public String getProgramType() {
        return programType;
    }

    public int getRegisterStatus() {
        return registerStatus;
    }
}
