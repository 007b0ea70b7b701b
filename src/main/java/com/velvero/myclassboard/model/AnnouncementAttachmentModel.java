/*
 * Holds the file name and path of one announcement attachment, filled by Gson or set through the
 * setters.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnnouncementAttachmentModel {

    @Expose
    @SerializedName("FileName")
    private String fileName;
    /**
     * Holds the FilePath text as received, with no check on its form.
     */
    @Expose
    @SerializedName("FilePath")
    private String filePath;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
