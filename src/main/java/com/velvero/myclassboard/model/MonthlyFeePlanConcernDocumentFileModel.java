/*
 * Holds the file path of one attachment, read by Gson from FilePath; it is null if the key is
 * missing.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MonthlyFeePlanConcernDocumentFileModel {
    public String getFilePath() {
        return filePath;
    }

    @Expose
    @SerializedName("FilePath")
    private String filePath;
}
