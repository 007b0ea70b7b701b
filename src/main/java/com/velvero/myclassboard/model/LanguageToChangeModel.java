/*
 * A language the app can switch to, holding its id and its name.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A language the app can be switched to.
 */
public class LanguageToChangeModel {

    @SerializedName("LanguageID")
    @Expose
    private int languageId;
    @SerializedName("LanguageName")
    @Expose
    private String languageName;

    public int getLanguageId() {
        return languageId;
    }

    /**
     * Returns only the name, so a list that shows items by calling toString, such as an
     * ArrayAdapter, displays the language name.
     */
    @Override
    public String toString() {
        return languageName;
    }
}
