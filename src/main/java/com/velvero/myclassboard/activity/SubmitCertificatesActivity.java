/*
 * Collects a document name and one attached file, then posts them in a multipart request together
 * with the stored enrollment id and the school API key. Attach opens FileUploadFragmentDialog with
 * this activity as its OnImageCapturedInterface, so chosen paths come back through onFileCaptured.
 * Picker results delivered to onActivityResult take the same route. filePath is the state shared
 * by attach and submit, and Submit checks it, the name and the network before
 * saveStudentCertificate enqueues the call. Only a response with a body toasts its text and closes
 * the screen; any other outcome shows the alert dialog and leaves the form filled in.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.fragment.FileUploadFragmentDialog;
import com.velvero.myclassboard.interfaces.OnImageCapturedInterface;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads one document with its name to the student's digital document library, then closes;
 * the library reloads on return.
 */
public class SubmitCertificatesActivity extends AppCompatActivity implements OnImageCapturedInterface {

    /**
     * Dialogs need an activity window, so they use this field, while toasts and preferences use
     * the application context below.
     */
    private Activity activity;
    private Context context;
    private EditText mDocumentName;
    private TextView mFileName;
    private TransparentProgressDialog mProgressbar;
    /**
     * This falls back to "0" when the preference was never stored, and that value is still sent
     * with the upload.
     */
    private String studentEnrollmentId;
    /**
     * This is null until a file is captured, and Submit refuses to upload while it is null.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_certificates);
        activity = this;
        context = getApplicationContext();
        getSupportActionBar().setTitle("Upload Document");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.ajax_loader);
        SharedPreferences mSharedPref = Utility.getSharedPrefs(context);
        studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", "0");

        mDocumentName = findViewById(R.id.submit_certificates_et_name);
        mFileName = findViewById(R.id.submit_certificates_tv_file);
        // Inside the anonymous listener "this" would mean the listener, so the activity is
        // captured here as the callback handed to the dialog.
        final OnImageCapturedInterface onImageCaptured = this;
        findViewById(R.id.submit_certificates_tv_attach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUploadFragmentDialog fileUploadFragment = new FileUploadFragmentDialog(new ArrayList<String>(), false, onImageCaptured);
                fileUploadFragment.show(getSupportFragmentManager(), fileUploadFragment.getTag());
            }
        });
        findViewById(R.id.submit_certificates_bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name of spaces only count as empty, and the same trimmed text
                // is what gets uploaded.
                if (mDocumentName.getText().toString().trim().length() == 0 || filePath == null) {
                    Utility.showInfoDialog(activity, "Please enter the document name and attach a file");
                } else if (Utility.hasNetworkConnection(context)) {
                    saveStudentCertificate();
                } else {
                    Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the result code the file pickers return on success.
        if (resultCode == 100 && data != null) {
            // getStringArrayListExtra can return null, and onFileCaptured ignores a null list.
            onFileCaptured(data.getStringArrayListExtra("FilePaths"));
        }
    }

    @Override
    public void onFileCaptured(ArrayList<String> fileList) {
        // Only the first path is kept, and attaching again replaces both the stored path and the
        // label showing its file name.
        if (fileList != null && fileList.size() > 0) {
            filePath = fileList.get(0);
            mFileName.setText(new File(filePath).getName());
        }
    }

    private void saveStudentCertificate() {
        // This guard keeps a second tap during a slow upload from showing the dialog again.
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        File file = new File(filePath);
        // The file goes in the part named "file1" under its own file name, with a wildcard media
        // type, so any file type is accepted.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file1", file.getName(),
                RequestBody.create(MediaType.parse("*/*"), file));
        // The other fields go as plain-text parts, and their order matches the parameters of
        // SaveStudentCertificate.
        RequestBody enrollmentId = RequestBody.create(MediaType.parse("text/plain"), studentEnrollmentId);
        RequestBody certificateName = RequestBody.create(MediaType.parse("text/plain"), mDocumentName.getText().toString().trim());
        RequestBody apiKey = RequestBody.create(MediaType.parse("text/plain"), Utility.getSchoolApiKey(context));

        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<String> call = apiService.SaveStudentCertificate(filePart, enrollmentId, certificateName, apiKey);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // Retrofit leaves body() null for non-2xx responses, so a server error lands in
                // this branch as well.
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(activity);
                } else {
                    // The server's reply text is shown as the message, and finish() returns to the
                    // screen that opened this one.
                    Toast.makeText(context, response.body(), Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // This is reached on network or conversion failures, and the progress dialog is
                // closed first so the alert is not hidden behind it.
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes this screen, returning to whatever screen opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
