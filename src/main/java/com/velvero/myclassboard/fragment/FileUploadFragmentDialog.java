/*
 * Bottom sheet offering three ways to attach files: camera, gallery or file manager. The caller
 * passes in the list of already chosen paths, whether several files are allowed, and a callback.
 * The camera option saves the photo, appends its path to that same list and reports the list
 * through the callback. The gallery and file manager options start their own activities with the
 * current paths and the multiple flag, under request code 100. Any tap closes the sheet first.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.activity.FilePickerActivity;
import com.velvero.myclassboard.activity.GalleryAlbumsActivity;
import com.velvero.myclassboard.interfaces.OnImageCapturedInterface;
import com.velvero.myclassboard.utils.Utility;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class FileUploadFragmentDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    private Context context;
    private Activity activity;
    /**
     * Owned by the caller and changed in place; the camera branch appends to it, so the caller's
     * list gains the new entry directly.
     */
    private ArrayList<String> pathList;
    /**
     * Raises the camera limit from 1 to 5 files and is passed on to both picker activities.
     */
    private boolean allowMultiple;
    private OnImageCapturedInterface onImageCaptured;

    /**
     * The callback may be null; each use of it below is null-checked.
     */
    public FileUploadFragmentDialog(ArrayList<String> pathList, boolean allowMultiple, OnImageCapturedInterface onImageCaptured) {
        this.pathList = pathList;
        this.allowMultiple = allowMultiple;
        this.onImageCaptured = onImageCaptured;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.file_upload_options, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View parent = (View) getView().getParent();
        // The sheet's container is made transparent so only the inflated layout's own background
        // shows.
        parent.setBackgroundColor(Color.TRANSPARENT);
        activity = getActivity();
        // The application context is used for the picker, content resolver, storage folder, toasts
        // and intents.
        context = activity.getApplicationContext();

        initializations();
    }

    private void initializations() {

        TextView cameraView = getView().findViewById(R.id.camera);
        TextView galleryView = getView().findViewById(R.id.gallery);
        TextView fileManager = getView().findViewById(R.id.file_manager);

        cameraView.setOnClickListener(this);
        galleryView.setOnClickListener(this);
        fileManager.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The sheet closes before any branch runs, whichever option was tapped.
        dismiss();
        if(v.getId() == R.id.camera) {
            // Example: with allowMultiple false and one path already listed, 1 < 1 fails and the
            // toast reads You can't select more than 1 files; with it true, a capture is allowed
            // while fewer than 5 paths are listed.
            int maxCount = 1;
            if (allowMultiple) {
                maxCount = 5;
            }
            if(pathList.size() < maxCount) {
                // The result arrives later in accept; if no image comes back or it cannot be read,
                // nothing is added and the callback is not called.
                RxImagePicker.with(context).requestImage(Sources.CAMERA).subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(Uri uri) throws Exception {
                        if (uri != null) {
                            InputStream inputStream = null;
                            FileOutputStream fos = null;
                            try {
                                inputStream = context.getContentResolver().openInputStream(uri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (inputStream != null) {
                                byte[] attachment = null;
                                try {
                                    // The whole image is read into memory before writing; a read
                                    // error leaves attachment null and skips saving.
                                    attachment = getBytes(inputStream);
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (attachment != null) {
                                    String imgString = Base64.encodeToString(attachment, Base64.DEFAULT);
                                    // The name is the current time in milliseconds plus .png,
                                    // placed in the folder from Utility.getStorageDir.
                                    String fileName = new Date().getTime() + ".png";
                                    File file = new File(Utility.getStorageDir(context), fileName);
                                    try {
                                        fos = new FileOutputStream(file);
                                        fos.write(attachment);
                                        fos.flush();
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // A file the write failed on is not added.
                                        fos = null;
                                    }
                                    if (fos != null) {
                                        pathList.add(file.getAbsolutePath());
                                    }
                                    // The callback runs even when the write failed, reporting the
                                    // list without a new entry.
                                    if (onImageCaptured != null) {
                                        onImageCaptured.onFileCaptured(pathList);
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(context, "You can't select more than " + maxCount + " files", Toast.LENGTH_SHORT).show();
                // At the limit the caller still gets the unchanged list back.
                if (onImageCaptured != null) {
                    onImageCaptured.onFileCaptured(pathList);
                }
            }
        } else if(v.getId() == R.id.gallery) {
            Intent GelleryIntent = new Intent(context, GalleryAlbumsActivity.class);
            GelleryIntent.putStringArrayListExtra("AlreadySelectedFilePaths",pathList);
            GelleryIntent.putExtra("ALLOW_MULTIPLE",allowMultiple);
            // Both picker activities receive the already selected paths and the multiple flag
            // under the same extra keys.
            startActivityForResult(GelleryIntent, 100);
        } else if(v.getId() == R.id.file_manager) {
            Intent filePickerIntent = new Intent(context, FilePickerActivity.class);
            filePickerIntent.putStringArrayListExtra("AlreadySelectedFilePaths",pathList);
            filePickerIntent.putExtra("ALLOW_MULTIPLE",allowMultiple);
            startActivityForResult(filePickerIntent, 100);
        }
    }

    /**
     * Copies the stream into a byte array in chunks of up to 1024 bytes until read returns -1; a
     * 2500-byte image may arrive as 1024, 1024 and 452. The caller closes the stream.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }
}
