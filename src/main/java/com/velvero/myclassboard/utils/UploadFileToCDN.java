/*
 * Reads the picked image fully into memory, posts it as a multipart request with the school's org,
 * user and API-key fields, and on a 200 reply inserts each returned path into the editor as an
 * image. The request runs asynchronously, so the editor changes only later, inside the callback.
 */
package com.velvero.myclassboard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.strategies.ImageStrategy;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The rich-text editor's image strategy: sends the picked image to the CDN through
 * SaveFilesToCDNNew and adds each returned path to the editor as an image.
 */
public class UploadFileToCDN implements ImageStrategy {

    @Override
    public void uploadAndInsertImage(Uri uri, final AREditText editText) {
        final Context context = editText.getContext();
        // The org and user ids are read from these prefs and fall back to "0" when they are
        // missing.
        SharedPreferences mSharedPref = Utility.getSharedPrefs(context);
        try {
            // Any failure while reading or building the request lands in the catch below; failures
            // of the call itself reach onFailure instead.
            InputStream input = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte data[] = new byte[1024];
            int count;
            // The stream is copied in 1 KB chunks until read returns -1, so the whole image is
            // held in memory before sending.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            input.close();

            // Every text field is a plain-text part; "Editor" marks where the upload came from.
            RequestBody fileSource = RequestBody.create(MediaType.parse("text/plain"), "Editor");
            RequestBody orgIdPart = RequestBody.create(MediaType.parse("text/plain"), mSharedPref.getString("orgnizationIdKey", "0"));
            RequestBody mCreatedBy = RequestBody.create(MediaType.parse("text/plain"), mSharedPref.getString("UseridKey", "0"));
            RequestBody mApiKey = RequestBody.create(MediaType.parse("text/plain"), Utility.getSchoolApiKey(context));

            ArrayList<MultipartBody.Part> filesList = new ArrayList<>();
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), output.toByteArray());
            // The server reads the file from the form field "file1".
            filesList.add(MultipartBody.Part.createFormData("file1", uri.getLastPathSegment(), requestFile));

            ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
            Call<String> call = apiService.SaveFilesToCDNNew(filesList, fileSource, orgIdPart, mCreatedBy, mApiKey);
            // Retrofit delivers these callbacks on the Android main thread, which lets them show
            // toasts and change the editor.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    // A non-200 status or an empty body shows the HTTP reason phrase and inserts
                    // nothing.
                    if (response.code() != 200 || response.body() == null) {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The server may return several comma-separated CDN paths.
                    for (String filepath : response.body().split(",")) {
                        // Each path becomes its own img tag and is appended at the end of the
                        // text, not at the cursor: a body of "a.png,b.png" adds two images.
                        editText.append(Utility.fromHtml("<img src=\"" + filepath + "\">"));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    // Network or parsing failures show the exception message.
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The stack trace is printed and the user sees a generic message, so nothing is
            // inserted.
            Toast.makeText(context, "Unable to get Server Response", Toast.LENGTH_SHORT).show();
        }
    }
}
