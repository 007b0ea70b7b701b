/*
 * Holds per-kind totals of learning resources as Gson reads them; every field is a primitive int,
 * so a missing or JSON-null key reads as 0 rather than null.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Counts of the school's learning resources per kind.
 */
public class SchoolContentResourceCountsModel {

    @SerializedName("VideoCount")
    @Expose
    private int videoCount;
    @SerializedName("LinksCount")
    @Expose
    private int linksCount;
    @SerializedName("FilesCount")
    @Expose
    private int filesCount;
    @SerializedName("AudiosCount")
    @Expose
    private int audiosCount;
    @SerializedName("QuestionsCount")
    @Expose
    private int questionsCount;
    /**
     * Assignments and FlashCards are counts like the others; their JSON keys are matched exactly
     * as written. A quoted number such as "12" still parses, but non-numeric text fails the whole
     * response.
     */
    @SerializedName("Assignments")
    @Expose
    private int assignments;
    @SerializedName("FlashCards")
    @Expose
    private int flashCards;

    public int getVideoCount() {
        return videoCount;
    }

    public int getLinksCount() {
        return linksCount;
    }

    public int getFilesCount() {
        return filesCount;
    }

    public int getAudiosCount() {
        return audiosCount;
    }

    public int getQuestionsCount() {
        return questionsCount;
    }

    public int getAssignments() {
        return assignments;
    }

    public int getFlashCards() {
        return flashCards;
    }
}
