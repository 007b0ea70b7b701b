/*
 * Lets a student attach answer files for an online summative exam and submit them. The exam
 * details arrive as intent extras and fill the header. Tapping the upload text opens a
 * file-picking dialog, and any file it returns, through onFileCaptured or onActivityResult, goes
 * to uploadFileToCDN, which checks the size and the network before a multipart upload. Each
 * comma-separated path the server returns becomes an entry in pathList, which showAttachedFiles
 * redraws with delete buttons. The save menu item then posts every entry as one string, together
 * with the IDs read from preferences in onCreate, and closes the screen once the server answers
 * with a body.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.fragment.FileUploadFragmentDialog;
import com.velvero.myclassboard.interfaces.OnImageCapturedInterface;
import com.velvero.myclassboard.model.AnnouncementAttachmentModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.FileUtils;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadSummativeExamAnswersActivity extends AppCompatActivity implements OnImageCapturedInterface {

    private Activity activity;
    private Context context;
    private TextView mExamName, mExamDate, mAttachFile, mTime, mDuration, mMaxMarks;
    /**
     * Holds this activity so the anonymous click listener in setUpIds can hand it to the dialog as
     * the callback, since "this" inside the listener is the listener itself.
     */
    private OnImageCapturedInterface onImageCaptured;
    private LinearLayout mAttachmentsLL;
    private TransparentProgressDialog mProgressbar;
    /**
     * Read from shared preferences in onCreate, each defaulting to "0" when the key is absent, and
     * sent unchanged in later requests.
     */
    private String mStudentEnrollmentID, orgId, academicYearId;
    private int examId;
    private ScrollView mScroll;
    /**
     * One entry per CDN path returned by the server, paired with the picked file's local name, so
     * one upload can add several entries that share a name.
     */
    private ArrayList<AnnouncementAttachmentModel> pathList = new ArrayList<>();
    /**
     * When true, the local file is deleted after a size refusal or a successful upload. It is
     * reset to false each time the picker opens and is set only from the "IsFromBrowse" extra, so
     * files delivered through onFileCaptured keep it false.
     */
    private boolean isFromBrowse = false;
    /**
     * Sent as the created-by part of each upload.
     */
    String mUserId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_summative_exam_answers);

        onImageCaptured = this;
        context = getApplicationContext();
        activity = this;
        // Keeps the display awake while files are chosen and uploaded.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().setTitle("Submit Answer");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        SharedPreferences mSharedpref = getSharedPreferences("", Context.MODE_PRIVATE);
        mStudentEnrollmentID = mSharedpref.getString("studentEnrollmentIdKey", "0");
        orgId = mSharedpref.getString("orgnizationIdKey", "0");
        academicYearId = mSharedpref.getString("academicyearIdKey", "0");
        mUserId = mSharedpref.getString("UseridKey", "0");

        // Runs after setContentView, because it looks up views in that layout.
        setUpIds();
    }

    private void setUpIds() {

        mProgressbar = new TransparentProgressDialog(this, R.drawable.mcb_custom_progress_dialog);
        mAttachFile = findViewById(R.id.upload_textview);
        mAttachmentsLL = findViewById(R.id.linear_layout_attachments);
        mScroll = findViewById(R.id.ScrollView02);

        mExamName = findViewById(R.id.exam_name_textview);
        mExamDate = findViewById(R.id.exam_date_textview);

        mTime = findViewById(R.id.hours_textview);
        mDuration = findViewById(R.id.minutes_textview);
        mMaxMarks = findViewById(R.id.max_marks_textview);


        // The list stays hidden until the first upload adds an entry.
        mAttachmentsLL.setVisibility(View.GONE);
        mAttachFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The limit counts entries and is checked only before the picker opens, so with 19
                // entries an upload that returns 3 paths still brings the list to 22.
                if (pathList.size() < 20) {
                    ArrayList<String> imageFiles = new ArrayList<>();
                    isFromBrowse = false;
                    // Starts with an empty list and false, and gets this activity as the
                    // OnImageCapturedInterface that receives the chosen files.
                    FileUploadFragmentDialog fileUploadFragment = new FileUploadFragmentDialog(imageFiles, false, onImageCaptured);
                    fileUploadFragment.show(getSupportFragmentManager(), fileUploadFragment.getTag());

                } else {
                    Utility.showInfoDialog(activity, "You can't upload more than 20 files");
                }
            }
        });

        // Missing keys fall back to 0 for the exam ID and to an empty string for the text fields.
        Bundle extras = getIntent().getExtras();
        examId = extras.getInt("ExamId", 0);
        String examName = extras.getString("ExamName", "");
        String examDate = extras.getString("ExamDate", "");

        String time = extras.getString("ExamTime", "");
        String duration = extras.getString("ExamDuration", "");
        String marks = extras.getString("MaxMarks", "");

        mExamName.setText(examName);
        mExamDate.setText(examDate);
        // Only the time, duration and marks get label prefixes; the name and date are shown as
        // passed.
        mTime.setText("Time: " + time);
        mDuration.setText("Duration: " + duration);
        mMaxMarks.setText("Max Marks : " + marks);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepts result code 100 rather than RESULT_OK, and only the first path in the list is
        // uploaded; any further paths are ignored.
        if (resultCode == 100 && data != null) {
            ArrayList<String> fileList = data.getStringArrayListExtra("FilePaths");

            // The flag changes only when the extra is present, otherwise it keeps the false set
            // when the picker opened.
            if (data.hasExtra("IsFromBrowse")) {
                isFromBrowse = data.getBooleanExtra("IsFromBrowse", false);
            }

            if (fileList != null && fileList.size() > 0) {
                uploadFileToCDN(fileList.get(0));
            }
        }
    }

    @Override
    public void onFileCaptured(ArrayList<String> fileList) {
        // As in onActivityResult, only the first file in the list is uploaded.
        if (fileList != null && fileList.size() > 0) {
            uploadFileToCDN(fileList.get(0));
        }
    }

    private void uploadFileToCDN(String path) {

        File file = new File(path);
        // File.length returns 0 for a path that doesn't exist, so such a path passes the size
        // check.
        long filesize = file.length();
        // Rounded up to whole KB, so 10,486,783 bytes gives 10241 KB, which is above 10 * 1024,
        // and that file is refused.
        int fileSizeInKB = Integer.parseInt(String.valueOf((filesize + 1023) / 1024));

        // The limit is 10240 KB, which is 10 MB.
        if (fileSizeInKB > 10 * 1024) {
            // The local file is removed on refusal only when it came through the browse result.
            if (isFromBrowse) {
                if (path != null && path.length() > 0) {
                    FileUtils.deleteFile(getApplicationContext(), path);
                }
            }
            Utility.showInfoDialog(activity, "File size should not exceed 10 MB");

        } else {
            ConnectivityManager connectMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The upload starts only when an active network is both available and connected;
            // otherwise a toast is shown and nothing is sent.
            if (connectMgr.getActiveNetworkInfo() != null && connectMgr.getActiveNetworkInfo().isAvailable() && connectMgr.getActiveNetworkInfo().isConnected()) {
                uploadFilesToCDNAndGetPath(path);
            } else {
                Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void uploadFilesToCDNAndGetPath(String selectedPath) {
        // The progress dialog shown here is dismissed in onResponse, in onFailure and in the outer
        // catch.
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        try {
            if (selectedPath != null && selectedPath.length() > 0) {

                // Sent as a plain-text part that labels where the upload comes from.
                String mSrc = "Summative";

                RequestBody fileSource = RequestBody.create(MediaType.parse("text/plain"), mSrc);
                RequestBody orgIdPart = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(orgId));
                RequestBody mApiKey = RequestBody.create(MediaType.parse("text/plain"), Utility.getSchoolApiKey(context));
                RequestBody mCreatedBy = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(mUserId));

                ArrayList<MultipartBody.Part> filesList = new ArrayList<>();

                // The text after the last '/', for example "ans1.jpg" from "dir/ans1.jpg", becomes
                // the display name of every entry this upload creates.
                String fileName = selectedPath.substring(selectedPath.lastIndexOf("/") + 1);
                File file = new File(selectedPath);
                RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);
                // The file goes as a single part named "file1" with a generic media type.
                filesList.add(MultipartBody.Part.createFormData("file1", file.getName(), requestFile));

                ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
                // The arguments follow the parameter order of SaveFilesToCDNNew: the file parts,
                // then the source, the organisation, the creator and the API key.
                Call<String> call = apiService.SaveFilesToCDNNew(filesList, fileSource, orgIdPart, mCreatedBy, mApiKey);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                        if (mProgressbar != null && mProgressbar.isShowing()) {
                            mProgressbar.dismiss();
                        }

                        try {

                            // A non-200 response only shows the HTTP message, and nothing is added
                            // to the list.
                            if (response == null || response.code() != 200) {
                                Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_SHORT).show();
                            } else if (response.body() != null) {

                                // The local file is deleted only after the server has accepted it.
                                if (isFromBrowse) {
                                    if (selectedPath != null && selectedPath.length() > 0) {
                                        FileUtils.deleteFile(getApplicationContext(), selectedPath);
                                    }
                                }

                                // The server may return several comma-separated CDN paths
                                String cdn_filepath = response.body();
                                // A body such as "p/1.jpg,p/2.jpg" yields two entries, both named
                                // after the picked file.
                                String[] arrFilePath = cdn_filepath.split(",");
                                if (arrFilePath != null) {
                                    for (String filepath : arrFilePath) {
                                        AnnouncementAttachmentModel mModel = new AnnouncementAttachmentModel();
                                        mModel.setFileName(fileName);
                                        mModel.setFilePath(filepath);
                                        pathList.add(mModel);
                                    }
                                }
                                // Redraws the whole list, so new entries show up numbered right
                                // away.
                                showAttachedFiles();

                            }

                        } catch (Exception e) {
                            // Any exception while the response is handled is reported with a retry
                            // prompt.
                            Toast.makeText(getApplicationContext(), "Unable to get Server Response,Retry!", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

                        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        if (mProgressbar != null && mProgressbar.isShowing()) {
                            mProgressbar.dismiss();
                        }
                        // The screen stays open with the attachments gathered so far, so the
                        // file can be picked again.
                    }
                });
            }
        } catch (Exception ex) {
            // Catches errors raised while the request is built, before anything is enqueued.
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to get Server Response", Toast.LENGTH_SHORT).show();
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
        }
    }

    private void showAttachedFiles() {

        // The rows are rebuilt from pathList on every call, so the numbering and the delete tags
        // always match the current list.
        mAttachmentsLL.removeAllViews();
        if (pathList.size() > 0) {
            mAttachmentsLL.setVisibility(View.VISIBLE);
            for (int i = 0; i < pathList.size(); i++) {
                View attachLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.include_attachments_files, null);
                TextView attachmentTV = attachLayout.findViewById(R.id.attachment_filename_tv);
                ImageView deleteIV = attachLayout.findViewById(R.id.delete_attachment_imageview);
                // The tag stores the row's index at build time. Deleting row 2 of 3 removes index
                // 1 and redraws, so the old third entry then carries tag 1.
                deleteIV.setTag(i);
                deleteIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = Integer.parseInt(v.getTag().toString());
                        pathList.remove(position);
                        showAttachedFiles();
                    }
                });
                String displayName = pathList.get(i).getFileName();
                // Numbered from 1, for example "1. ans1.jpg".
                attachmentTV.setText((i + 1) + ". " + displayName);
                mAttachmentsLL.addView(attachLayout);
            }

        } else {
            mAttachmentsLL.setVisibility(View.GONE);
        }

        // Posted with a 100 ms delay so that the scroll runs after the new rows have been added,
        // which brings the newest attachment into view.
        mScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScroll.fullScroll(View.FOCUS_DOWN);
            }
        }, 100);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // This menu supplies the action_save item handled below.
        getMenuInflater().inflate(R.menu.menu_save_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The up arrow closes the screen without saving.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_save:
                // Saving needs at least one uploaded entry, otherwise the user is prompted to
                // upload first.
                if (pathList != null && pathList.size() > 0) {
                    saveUploadedAnsers();
                } else {
                    Utility.showInfoDialog(activity, "Please upload answer files");
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void saveUploadedAnsers() {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sends the answers only when an active network is both available and connected.
        if (connectMgr.getActiveNetworkInfo() != null && connectMgr.getActiveNetworkInfo().isAvailable() && connectMgr.getActiveNetworkInfo().isConnected()) {
            saveStudentOnlineSummativeExamAnswerFiles();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveStudentOnlineSummativeExamAnswerFiles() {

        // The dialog shown here is dismissed in both callbacks.
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        // Attachments are sent as "name~path" entries joined by commas
        String imgPaths = "";
        // Entries (a.pdf, x1) and (b.jpg, x2) build ",a.pdf~x1,b.jpg~x2", and the leading comma is
        // then stripped to give "a.pdf~x1,b.jpg~x2".
        if (pathList != null && pathList.size() > 0) {
            for (AnnouncementAttachmentModel pathModel : pathList) {
                imgPaths += "," + pathModel.getFileName() + "~" + pathModel.getFilePath();
            }
            if (imgPaths != null && imgPaths.startsWith(",")) {
                imgPaths = imgPaths.substring(1);
            }
        }

        // The exam, year and enrollment IDs go along with the joined attachment string as
        // "resultstr".
        HashMap<String, String> innerparmasmap = new HashMap<>();
        innerparmasmap.put("OnlineSummativeExaminationID", String.valueOf(examId));
        innerparmasmap.put("AcademicYearID", academicYearId);
        innerparmasmap.put("StudentEnrollmentID", mStudentEnrollmentID);
        innerparmasmap.put("resultstr", imgPaths);
        innerparmasmap.put("apikey", Utility.getSchoolApiKey(context));

        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<String> call = apiService.SaveStudentOnlineSummativeExamAnswerFiles(innerparmasmap);

        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                // A missing body shows the generic alert, and the screen stays open with its
                // entries so the user can save again.
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(activity);
                } else {
                    // The body is shown as it is, without parsing, and any non-null body closes
                    // the screen.
                    String data = response.body();
                    Toast.makeText(getApplicationContext(), data, Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs a page-view event with the stored username, or an empty string if none is stored,
        // each time the screen resumes.
        SharedPreferences mSharedpref = getSharedPreferences("", Context.MODE_PRIVATE);
        String username = mSharedpref.getString("usernamekey", "");

        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_SUMMATIVE_EXAM_UPLOAD_ANSWERS", bundle);
    }
}
