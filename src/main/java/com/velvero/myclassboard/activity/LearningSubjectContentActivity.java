/*
 * Loads and lists one kind of learning resource. onCreate reads the type and optional subject from
 * the intent and the school, branch, year and class ids from the shared preferences. If the
 * network is up, it makes one Retrofit call. The answer replaces contents, and the adapter is
 * built from the same list in the same order, so a tapped row's position indexes straight into
 * contents. A progress dialog covers the call and is dismissed on response, failure or onStop,
 * whichever comes first.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.LearningSubjectsModelClass;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the school's learning resources of one type ("Type": 1 videos, 2 links, 3 audios,
 * 4 questions, 5 assignments, 6 files; absent = every type), for the subject at "Position" of
 * "SubjectsJson" when a subject was tapped, else for every subject of the class. Tapping a
 * resource opens it and logs the view (audios have no view log).
 */
public class LearningSubjectContentActivity extends AppCompatActivity {

    /**
     * Indexed by the "Type" extra, so Type must be 0 to 6. A missing extra gives 0 and the title
     * "Learning"; Type 3 gives "Audios".
     */
    private static final String[] TYPE_NAMES = {"Learning", "Videos", "Links", "Audios", "Questions", "Assignments", "Files"};

    private Activity activity;
    private Context context;
    private TransparentProgressDialog mProgressbar;
    private ListView mContentList;
    private TextView mNoData;
    private int type;
    /**
     * Stays 0 when no "SubjectsJson" extra is given, and that 0 is what the request sends for the
     * no-subject case.
     */
    private int subjectId;
    private String orgId, branchId, academicYearId, classId;
    /**
     * Starts empty and is replaced wholesale by the response body. The list view stays hidden
     * until then, so no tap can index into it early.
     */
    private ArrayList<LearningContentModel> contents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_subject_content);
        activity = this;
        context = getApplicationContext();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.progress_bar);

        type = getIntent().getIntExtra("Type", 0);
        // The type name is the default title. A chosen subject's name replaces it below.
        String title = TYPE_NAMES[type];
        String subjectsJson = getIntent().getStringExtra("SubjectsJson");
        if (subjectsJson != null) {
            // The TypeToken keeps the generic element type, so Gson builds
            // LearningSubjectsModelClass objects instead of maps.
            ArrayList<LearningSubjectsModelClass> subjects = new Gson().fromJson(subjectsJson,
                    new TypeToken<ArrayList<LearningSubjectsModelClass>>() {}.getType());
            // Position defaults to 0, the first subject in the list.
            LearningSubjectsModelClass subject = subjects.get(getIntent().getIntExtra("Position", 0));
            subjectId = subject.getSubjectId();
            title = subject.getSubjectName();
        }
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = Utility.getSharedPrefs(context);
        // LoginResultHandler stores these ids as strings. The "0" defaults keep Integer.parseInt
        // in the request from failing when a key is absent, but a non-numeric stored value would
        // still throw there.
        orgId = prefs.getString("orgnizationIdKey", "0");
        branchId = prefs.getString("BranchIdKey", "0");
        academicYearId = prefs.getString("academicyearIdKey", "0");
        classId = prefs.getString("ClassidKey", "0");

        mContentList = findViewById(R.id.learning_subject_content_list);
        mNoData = findViewById(R.id.learning_subject_content_nodata);
        // Both views stay hidden until the response decides which one shows. With no network
        // neither ever appears.
        mContentList.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        mContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openContent(contents.get(position));
            }
        });

        if (Utility.hasNetworkConnection(context)) {
            getLearningSubjectContent();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getLearningSubjectContent() {
        // Checked so that a second load never calls show() on a dialog already on screen.
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface mApiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        // The arguments are, in order: organisation, branch, academic year, class, subject (0 for
        // none), type (0 for all), then the school API key.
        Call<ArrayList<LearningContentModel>> mCall = mApiInterface.GetLearningSubjectContent(Integer.parseInt(orgId),
                Integer.parseInt(branchId), Integer.parseInt(academicYearId), Integer.parseInt(classId), subjectId, type,
                Utility.getSchoolApiKey(context));
        mCall.enqueue(new Callback<ArrayList<LearningContentModel>>() {
            @Override
            public void onResponse(Call<ArrayList<LearningContentModel>> call, Response<ArrayList<LearningContentModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // Retrofit gives a null body for non-2xx answers, and an empty reply can also give
                // null. Either way the generic alert shows and both views stay hidden.
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(activity);
                    return;
                }
                contents = response.body();
                ArrayList<String> titles = new ArrayList<>();
                for (LearningContentModel content : contents) {
                    titles.add(content.title);
                }
                mContentList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
                // An empty list shows the no-data text in place of the list.
                if (contents.size() > 0) {
                    mContentList.setVisibility(View.VISIBLE);
                    mNoData.setVisibility(View.GONE);
                } else {
                    mContentList.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LearningContentModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    /**
     * Videos and audios play in PlayVideoActivity, links open in WebViewActivity, and questions,
     * assignments and files in ViewFileFromUrlActivity, which log them as file views. Audios have
     * no view log, so they pass no learning ids.
     */
    private void openContent(LearningContentModel content) {
        Intent intent;
        // Types are matched exactly and case-sensitively. "Question", "Assignment", "File" and any
        // unknown type all fall through to ViewFileFromUrlActivity.
        if (content.type.equals("Video") || content.type.equals("Audio")) {
            intent = new Intent(context, PlayVideoActivity.class);
        } else if (content.type.equals("Link")) {
            intent = new Intent(context, WebViewActivity.class);
            // A link's view is logged here, at tap time, because WebViewActivity receives no
            // learning ids to log it itself.
            Utility.saveLinkViewLog(context, content.subjectGuid, content.chapterId, content.topicId, content.resourceId, 1);
        } else {
            intent = new Intent(context, ViewFileFromUrlActivity.class);
        }
        intent.putExtra("Title", content.title);
        intent.putExtra("URL", content.url);
        // Only the video player and the file viewer receive the learning ids; links were logged
        // above.
        if (!content.type.equals("Link") && !content.type.equals("Audio")) {
            intent.putExtra("IsLearning", true);
            intent.putExtra("SubjectGUID", content.subjectGuid);
            intent.putExtra("ChapterId", content.chapterId);
            intent.putExtra("TopicId", content.topicId);
            intent.putExtra("ResourceId", content.resourceId);
        }
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Dismissing here keeps the dialog from outliving the screen while the call is still
        // running. The callbacks' own isShowing checks make their later dismiss a no-op.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onStop();
    }

    /**
     * One learning resource as the server sends it; Type is "Video", "Link", "Audio", "Question",
     * "Assignment" or "File".
     */
    public static class LearningContentModel {
        /**
         * Gson fills these private fields by reflection from the JSON keys in SerializedName. The
         * enclosing activity reads them directly, which a nested class allows.
         */
        @SerializedName("ResourceID")
        @Expose
        private int resourceId;
        @SerializedName("Type")
        @Expose
        private String type;
        @SerializedName("Title")
        @Expose
        private String title;
        @SerializedName("URL")
        @Expose
        private String url;
        @SerializedName("SubjectGUID")
        @Expose
        private String subjectGuid;
        @SerializedName("ChapterID")
        @Expose
        private int chapterId;
        @SerializedName("TopicID")
        @Expose
        private int topicId;
    }
}
