package com.velvero.myclassboard.activity;

/**
 * Picks images from the device's gallery for FileUploadFragmentDialog: the file picker's launch
 * extras and result (code 100, "FilePaths", "IsFromBrowse"), offering images only.
 */
public class GalleryAlbumsActivity extends FilePickerActivity {

    @Override
    protected String getMimeType() {
        return "image/*";
    }
}
