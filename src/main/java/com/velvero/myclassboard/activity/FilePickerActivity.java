package com.velvero.myclassboard.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks files from the device through the system's file picker, for FileUploadFragmentDialog.
 * Each picked file is copied into the app's storage dir under its own name. The copies' paths
 * are added to "AlreadySelectedFilePaths" and the whole list goes back as "FilePaths" with result
 * code 100, with "IsFromBrowse" true so a host may delete the copies once uploaded. Up to 5 files
 * in all when "ALLOW_MULTIPLE" is set, otherwise 1; more gives a toast and no result.
 */
public class FilePickerActivity extends AppCompatActivity {

    private static final int PICK_FILES = 1;
    private ArrayList<String> filePaths;
    private boolean allowMultiple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePaths = getIntent().getStringArrayListExtra("AlreadySelectedFilePaths");
        allowMultiple = getIntent().getBooleanExtra("ALLOW_MULTIPLE", false);
        // After a re-creation the picker is already open; its result still comes here.
        if (savedInstanceState == null) {
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.setType(getMimeType());
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
            startActivityForResult(pickIntent, PICK_FILES);
        }
    }

    /**
     * The kind of file offered: any.
     */
    protected String getMimeType() {
        return "*/*";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILES && resultCode == RESULT_OK && data != null) {
            // Several files come as clip data, a single one as the data uri.
            ArrayList<Uri> uris = new ArrayList<>();
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            int maxCount = 1;
            if (allowMultiple) {
                maxCount = 5;
            }
            if (filePaths.size() + uris.size() > maxCount) {
                Toast.makeText(getApplicationContext(), "You can't select more than " + maxCount + " files", Toast.LENGTH_SHORT).show();
            } else {
                for (Uri uri : uris) {
                    String path = copyToStorage(uri);
                    if (path != null) {
                        filePaths.add(path);
                    }
                }
                Intent result = new Intent();
                result.putStringArrayListExtra("FilePaths", filePaths);
                result.putExtra("IsFromBrowse", true);
                setResult(100, result);
            }
        }
        finish();
    }

    /**
     * Copies the file behind uri to the storage dir, named by its display name (or the uri's last
     * segment), and returns the copy's path, or null when it can't be read.
     */
    private String copyToStorage(Uri uri) {
        String fileName = uri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                fileName = cursor.getString(0);
            }
            cursor.close();
        }
        File file = new File(Utility.getStorageDir(getApplicationContext()), fileName);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "File not supported!!", Toast.LENGTH_SHORT).show();
            return null;
        }
    }
}
