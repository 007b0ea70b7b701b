/*
 * An attached file's path, stored name and display name, as read by Gson. The row views that show
 * the file are kept here too, so download code can reach its progress bar and images through the
 * model.
 */
package com.velvero.myclassboard.model;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An attached file. The views of the row showing it are kept here so a download can update
 * them; they are transient and never part of the JSON.
 */
public class FilePathModelClass {

    @SerializedName("FilePath")
    @Expose
    private String filePath;
    @SerializedName("FileName")
    @Expose
    private String fileName;
    @SerializedName("DisplayFileName")
    @Expose
    private String displayFileName;
    /**
     * Marked transient, so Gson skips these view references when it reads or writes the model.
     */
    private transient ProgressBar pBar;
    private transient ImageView downloadImage;
    private transient ImageView image;
    /**
     * Has no annotation and no getter here; it starts as false until setDownloaded changes it.
     */
    private boolean downloaded;

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDisplayFileName() {
        return displayFileName;
    }

    public ProgressBar getpBar() {
        return pBar;
    }

    public void setpBar(ProgressBar pBar) {
        this.pBar = pBar;
    }

    public ImageView getDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(ImageView downloadImage) {
        this.downloadImage = downloadImage;
    }

    public ImageView getImage() {
        return image;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
