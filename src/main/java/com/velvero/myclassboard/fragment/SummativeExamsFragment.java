/*
 * Lists the student's online summative exams from the server and opens the answer-upload screen
 * for the one tapped. onActivityCreated reads the enrollment and academic year ids from shared
 * preferences, hides both the list and the no-data text, and sets up the tap handler. It then
 * calls getSummativeExams, but only when a network is present. The Retrofit callback replaces the
 * exams field with the server list and builds the list rows from it in the same order, so a tapped
 * row's position always indexes the exam it shows.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.activity.UploadSummativeExamAnswersActivity;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The student's summative exams that take answer files; tapping one opens
 * UploadSummativeExamAnswersActivity for it.
 */
public class SummativeExamsFragment extends Fragment {

    private Activity activity;
    private Context context;
    private TransparentProgressDialog mProgressbar;
    private ListView mExams;
    private TextView mNoData;
    private String studentEnrollmentId, academicYearId;
    /**
     * Starts empty and is replaced by each server response; the tap handler indexes into it, so it
     * must be the same list the current adapter was built from.
     */
    private ArrayList<SummativeExamModel> exams = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.summative_exams_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.ajax_loader);
        SharedPreferences mSharedPref = Utility.getSharedPrefs(context);
        // Kept as text with "0" as the default; getSummativeExams turns it into a number with
        // Integer.parseInt, so the stored value must be numeric text.
        studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", "0");
        academicYearId = mSharedPref.getString("academicyearIdKey", "0");

        mExams = getView().findViewById(R.id.summative_exams_lv);
        mNoData = getView().findViewById(R.id.summative_exams_nodata_tv);
        // Both views stay hidden until a response decides which one to show; with no network or a
        // failed call, neither ever appears.
        mExams.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        mExams.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position matches the index in exams because each row was added in the list's own
                // order.
                SummativeExamModel exam = exams.get(position);
                Intent intent = new Intent(context, UploadSummativeExamAnswersActivity.class);
                // The exam id goes as an int extra and the other fields as strings, each under its
                // own key.
                intent.putExtra("ExamId", exam.examId);
                intent.putExtra("ExamName", exam.examName);
                intent.putExtra("ExamDate", exam.examDate);
                intent.putExtra("ExamTime", exam.examTime);
                intent.putExtra("ExamDuration", exam.examDuration);
                intent.putExtra("MaxMarks", exam.maxMarks);
                startActivity(intent);
            }
        });

        if (Utility.hasNetworkConnection(context)) {
            getSummativeExams();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getSummativeExams() {
        // Showing is skipped when the dialog is already up, so calling this twice does not stack
        // dialogs.
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface mApiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        // Both ids are parsed here; the school API key comes from Utility and is sent with the
        // request.
        Call<ArrayList<SummativeExamModel>> mCall = mApiInterface.GetStudentOnlineSummativeExaminations(Integer.parseInt(studentEnrollmentId),
                Integer.parseInt(academicYearId), Utility.getSchoolApiKey(context));
        mCall.enqueue(new Callback<ArrayList<SummativeExamModel>>() {
            @Override
            public void onResponse(Call<ArrayList<SummativeExamModel>> call, Response<ArrayList<SummativeExamModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // A missing body shows the alert and returns before exams is touched, so the
                // earlier list and the hidden views are kept.
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(activity);
                    return;
                }
                exams = response.body();
                ArrayList<HashMap<String, String>> rows = new ArrayList<>();
                for (SummativeExamModel exam : exams) {
                    HashMap<String, String> row = new HashMap<>();
                    row.put("ExamName", exam.examName);
                    // Date and time share the second line, joined by two spaces: an examDate of
                    // "D" and an examTime of "T" give "D  T".
                    row.put("ExamDate", exam.examDate + "  " + exam.examTime);
                    rows.add(row);
                }
                // simple_list_item_2 puts ExamName in text1 and the joined date and time in text2.
                mExams.setAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
                        new String[]{"ExamName", "ExamDate"}, new int[]{android.R.id.text1, android.R.id.text2}));
                // An empty server list swaps the list for the no-data text instead of showing a
                // blank list.
                if (exams.size() > 0) {
                    mExams.setVisibility(View.VISIBLE);
                    mNoData.setVisibility(View.GONE);
                } else {
                    mExams.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SummativeExamModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    /**
     * One summative exam as the server sends it.
     */
    public static class SummativeExamModel {
        /**
         * Gson fills each field from the JSON key named in its annotation. The outer fragment
         * reads these private fields directly because the class is nested.
         */
        @SerializedName("OnlineSummativeExaminationID")
        @Expose
        private int examId;
        @SerializedName("ExamName")
        @Expose
        private String examName;
        @SerializedName("ExamDate")
        @Expose
        private String examDate;
        @SerializedName("ExamTime")
        @Expose
        private String examTime;
        @SerializedName("ExamDuration")
        @Expose
        private String examDuration;
        @SerializedName("MaxMarks")
        @Expose
        private String maxMarks;
    }
}
