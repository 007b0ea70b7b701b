/*
 * Holds one library book record that Gson decodes from JSON, filling each field from the key in
 * its @SerializedName. A key missing from the JSON leaves its field null. The class has getters
 * only, so its values come from deserialization alone.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LibraryModelClass {
    /**
     * The key must match the JSON exactly, including the lowercase "of" in DateOfreturn.
     */
    @Expose
    @SerializedName("DateOfreturn")
    private String returnDate;

    @Expose
    @SerializedName("BooksReserveDate")
    private String issueDate;

    @Expose
    @SerializedName("BookTitle")
    private String bookTitle;

    @Expose
    @SerializedName("Author")
    private String author;

    @Expose
    @SerializedName("LibraryBookStatus")
    private String bookStatus;

    @Expose
    @SerializedName("AccessNo")
    private String accessNum;

    public String getBookTitle() {
        return bookTitle;
    }

    public String getAuthor() {
        return author;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public String getIssueDate() {
        return issueDate;
    }

    /**
     * Filled from DueDate like the other fields, even though it is declared below the getters;
     * Gson matches by key, not position.
     */
    @Expose
    @SerializedName("DueDate")
    private String dueDate;

    public String getReturnDate() {
        return returnDate;
    }


    public String getAccessNum() {
        return accessNum;
    }

}
