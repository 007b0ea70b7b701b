/*
 * Shows a learning screen with the class's subjects and per-type resource counts for two
 * switchable libraries, and opens a content screen when a resource card is tapped. On each resume
 * it logs an analytics event and, when online, fetches the subjects. The subjects response handler
 * then chains into the resources request, whose success handler fills the school counts and
 * simulates a tap on the school tab. Both requests read ids that onActivityCreated loaded from
 * shared preferences and share one progress dialog. They write the list fields that the two
 * tab-selection methods read to decide which panes are visible.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.activity.LearningSubjectContentActivity;
import com.velvero.myclassboard.adapter.HSSubjectsAdapter;
import com.velvero.myclassboard.model.LearningResourcesModel;
import com.velvero.myclassboard.model.LearningSubjectsModelClass;
import com.velvero.myclassboard.model.SchoolContentResourceCountsModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.SubjectsHorizontalScrollview;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LearningFragment extends Fragment implements View.OnClickListener{

    private static final String TAG = LearningFragment.class.getCanonicalName();
    private Activity activity;
    private SubjectsHorizontalScrollview mSubjects;
    /**
     * JSON form of the latest subject list, rebuilt on each successful subjects response and
     * passed to the adapter together with the list itself.
     */
    private String subjectsJson = "";
    /**
     * Replaced, not refilled, by each response body; it starts empty so the school tab's emptiness
     * check works before any response arrives.
     */
    private ArrayList<LearningSubjectsModelClass> subjects = new ArrayList<>();

    private TextView mNoData,mVideosCount,mLinksCount,mFilesCount,mAudiosCount,mQuestionsCount,
            mAssignmentsCount,mFlashCardsCount,mSchoolLibrary,mMCBLibrary,mFreeVideosCount,
            mPremiumVideosCount,mPodcastBooksCount,mMcbFlashCardCount,mStudyMaterialCount,
            mNCERTSolutionsCount,mRDSharmaSolutionsCount,mNCERTTextBooksCount,
            mActivitiesCount,mPrimaryAssessmentCount,mSecondaryAssessmentCount;

    private LinearLayout mSchoolLibraryLL,mMCBLibraryLL;

    private ScrollView mScrollView;

    /**
     * Set from the resources response and may become null if the body lacks it; the MCB tab shows
     * the no-data text when it is null or empty.
     */
    private ArrayList<Object> mcbResources = new ArrayList<>();
    /**
     * Only the first element is read for display; an empty or null list keeps the school pane
     * hidden.
     */
    private ArrayList<SchoolContentResourceCountsModel> schoolResources = new ArrayList<>();

    private Context context;
    private TransparentProgressDialog mProgressbar;
    /**
     * Kept as strings from shared preferences; the request builders parse classId, academicYearId,
     * branchId, orgId and studentEnrollmentId with Integer.parseInt, so each must hold a decimal
     * integer or the call throws NumberFormatException before any request is sent.
     */
    private String classId,academicYearId,userId,studentEnrollmentId,branchId,orgId;
    private SharedPreferences mSharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hs_learning, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application context is used for preferences, colours and the API client, while the
        // activity itself backs the progress dialog, analytics and alert dialogs.
        activity = getActivity();
        context = activity.getApplicationContext();
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // Each lookup falls back to the field's current value, which is null on first creation, so
        // a missing key leaves that id null.
        classId = mSharedPref.getString("ClassidKey", classId);
        academicYearId = mSharedPref.getString("academicyearIdKey", academicYearId);
        userId = mSharedPref.getString("UseridKey", userId);
        studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", studentEnrollmentId);
        branchId = mSharedPref.getString("BranchIdKey", branchId);
        orgId = mSharedPref.getString("orgnizationIdKey", orgId);
        // Created once here and reused by both requests; each request shows it only if it is not
        // already showing.
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.progress_bar);
        // initializations relies on getView(), which is non-null only after onCreateView has
        // returned, so it has to run here rather than earlier.
        initializations();
    }

    private void initializations() {
        mScrollView = getView().findViewById(R.id.sv_learning_main);
        mNoData = getView().findViewById(R.id.tv_learning_nodata);
        mSubjects = getView().findViewById(R.id.swipeSubjectsListView);
        // Every data-dependent view starts hidden; the tab-selection methods reveal the right
        // panes once the responses arrive.
        mNoData.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        mSchoolLibrary = getView().findViewById(R.id.tv_school_library);
        mMCBLibrary = getView().findViewById(R.id.tv_mcb_library);
        mSchoolLibraryLL = getView().findViewById(R.id.ll_school_library_main);
        mMCBLibraryLL = getView().findViewById(R.id.ll_mcb_library);
        mSchoolLibraryLL.setVisibility(View.GONE);
        mMCBLibraryLL.setVisibility(View.GONE);
        mVideosCount =  getView().findViewById(R.id.tv_videos_count);
        mLinksCount =  getView().findViewById(R.id.tv_links_count);
        mFilesCount =  getView().findViewById(R.id.tv_files_count);
        mAudiosCount =  getView().findViewById(R.id.tv_audios_count);
        mQuestionsCount =  getView().findViewById(R.id.tv_questions_count);
        mAssignmentsCount =  getView().findViewById(R.id.tv_assignments_count);
        mFlashCardsCount =  getView().findViewById(R.id.tv_flash_cards_count);
        mFreeVideosCount =  getView().findViewById(R.id.tv_free_videos_count);
        mPremiumVideosCount =  getView().findViewById(R.id.tv_premium_videos_count);
        mPodcastBooksCount =  getView().findViewById(R.id.tv_podcast_books_count);
        mStudyMaterialCount =  getView().findViewById(R.id.tv_study_material_count);
        mNCERTSolutionsCount =  getView().findViewById(R.id.tv_n_solutions_count);
        mRDSharmaSolutionsCount =  getView().findViewById(R.id.tv_rd_solutions_count);
        mNCERTTextBooksCount =  getView().findViewById(R.id.tv_n_textbooks_count);
        mActivitiesCount =  getView().findViewById(R.id.tv_activities_count);
        mPrimaryAssessmentCount =  getView().findViewById(R.id.tv_primary_assessment_count);
        mSecondaryAssessmentCount =  getView().findViewById(R.id.tv_secondary_assessment_count);
        mMcbFlashCardCount =  getView().findViewById(R.id.tv_mcb_flash_cards_count);

        CardView mCVVideos =  getView().findViewById(R.id.cv_videos_main);
        CardView mCVLinks =  getView().findViewById(R.id.cv_links_main);
        CardView mCVAudios =  getView().findViewById(R.id.cv_audios_main);
        CardView mCVFiles =  getView().findViewById(R.id.cv_files_main);
        CardView mCVQuestions =  getView().findViewById(R.id.cv_questions_main);
        CardView mCVAssignments =  getView().findViewById(R.id.cv_assignments_main);
        CardView mCVFlashCards =  getView().findViewById(R.id.cv_flash_cards_main);
        CardView mCVFreeVideos =  getView().findViewById(R.id.cv_free_videos_main);
        CardView mCVPremiumVideos =  getView().findViewById(R.id.cv_premium_videos_main);
        CardView mCVPodcastBooks =  getView().findViewById(R.id.cv_podcast_main);
        CardView mCVStudyMaterial =  getView().findViewById(R.id.cv_study_material_main);
        CardView mCVNCERTSolutions =  getView().findViewById(R.id.cv_n_solutions_main);
        CardView mCVRDSharmaSolutions =  getView().findViewById(R.id.cv_rd_solutions_main);
        CardView mCVNCERTTextBooks =  getView().findViewById(R.id.cv_n_textbooks_main);
        CardView mCVActivities =  getView().findViewById(R.id.cv_activities_main);
        CardView mCVPrimaryAssessment =  getView().findViewById(R.id.cv_primary_assessment_main);
        CardView mCVSecondaryAssessment =  getView().findViewById(R.id.cv_secondary_assessment_main);
        CardView mCVMcbFlashCards =  getView().findViewById(R.id.cv_mcb_flash_cards_main);

        // Both tab labels and every card share this fragment as listener, and onClick branches on
        // the clicked view's id.
        mSchoolLibrary.setOnClickListener(this);
        mMCBLibrary.setOnClickListener(this);
        mCVVideos.setOnClickListener(this);
        mCVLinks.setOnClickListener(this);
        mCVAudios.setOnClickListener(this);
        mCVFiles.setOnClickListener(this);
        mCVQuestions.setOnClickListener(this);
        mCVAssignments.setOnClickListener(this);
        mCVFlashCards.setOnClickListener(this);
        mCVFreeVideos.setOnClickListener(this);
        mCVPremiumVideos.setOnClickListener(this);
        mCVPodcastBooks.setOnClickListener(this);
        mCVStudyMaterial.setOnClickListener(this);
        mCVNCERTSolutions.setOnClickListener(this);
        mCVRDSharmaSolutions.setOnClickListener(this);
        mCVNCERTTextBooks.setOnClickListener(this);
        mCVActivities.setOnClickListener(this);
        mCVPrimaryAssessment.setOnClickListener(this);
        mCVSecondaryAssessment.setOnClickListener(this);
        mCVMcbFlashCards.setOnClickListener(this);
    }

    /**
     * Highlights the left (school) label and shows its pane when school counts were loaded. The
     * visibility of the content then depends on the loaded data.
     */
    private void onSchoolLibrarySelection(){
        mSchoolLibrary.setBackgroundResource(R.drawable.rounded_left_shape_choose_test);
        mMCBLibrary.setBackgroundResource(R.drawable.rounded_right_shape);
        mSchoolLibrary.setTextColor(ContextCompat.getColor(context, R.color.white));
        mMCBLibrary.setTextColor(ContextCompat.getColor(context, R.color.black));
        // The school pane appears only when at least one school count row was loaded.
        mSchoolLibraryLL.setVisibility(schoolResources != null && schoolResources.size() > 0 ? View.VISIBLE : View.GONE);
        mMCBLibraryLL.setVisibility(View.GONE);
        // These resets are always overridden by the branch below, which makes the final choice.
        mNoData.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        // Either school rows or subjects are enough to show the scroll view: with no school rows
        // but three subjects, the pane stays hidden and the scroll view shows; with both empty,
        // only the no-data text is visible.
        if((schoolResources == null || schoolResources.size() == 0) &&
                (subjects == null || subjects.size() == 0)){
            mNoData.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
        } else {
            mNoData.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors the school selection with swapped shapes and text colours; the MCB pane is shown
     * regardless, and only mcbResources decides between the scroll view and the no-data text.
     */
    private void onMCBLibrarySelection(){
        mSchoolLibrary.setBackgroundResource(R.drawable.rounded_left_shape);
        mMCBLibrary.setBackgroundResource(R.drawable.rounded_right_shape_choose_test);
        mSchoolLibrary.setTextColor(ContextCompat.getColor(context, R.color.black));
        mMCBLibrary.setTextColor(ContextCompat.getColor(context, R.color.white));
        mSchoolLibraryLL.setVisibility(View.GONE);
        mMCBLibraryLL.setVisibility(View.VISIBLE);
        if(mcbResources == null || mcbResources.size() == 0){
            mNoData.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
        } else {
            mNoData.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View clickedView) {
        // The tab labels only switch panes; any other registered view launches the content
        // activity.
        if(clickedView.getId() == R.id.tv_school_library){
            onSchoolLibrarySelection();
        } else if(clickedView.getId() == R.id.tv_mcb_library){
            onMCBLibrarySelection();
        } else {

            Intent intent = new Intent(context, LearningSubjectContentActivity.class);
            // Six school cards map to Type codes: videos 1, links 2, audios 3, questions 4,
            // assignments 5, files 6; any other card falls to default and starts the activity with
            // no Type extra.
            switch (clickedView.getId()){
                case R.id.cv_videos_main:
                    intent.putExtra("Type", 1);
                    break;
                case R.id.cv_links_main:
                    intent.putExtra("Type", 2);
                    break;
                case R.id.cv_audios_main:
                    intent.putExtra("Type", 3);
                    break;
                case R.id.cv_questions_main:
                    intent.putExtra("Type", 4);
                    break;
                case R.id.cv_assignments_main:
                    intent.putExtra("Type", 5);
                    break;
                case R.id.cv_files_main:
                    intent.putExtra("Type", 6);
                    break;
                default:
                    break;
            }
            startActivity(intent);
        }
    }

    /**
     * Fetches resource counts for the organisation, branch, academic year and class, then finishes
     * by selecting the school tab so its visibility rules apply to the new data; it is called only
     * from the subjects response handler.
     */
    private void getLearningResources(){
        if(mProgressbar != null && !mProgressbar.isShowing()){
            mProgressbar.show();
        }
        ApiInterface mApiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<LearningResourcesModel> mCall = mApiInterface.GetLearningResources(Integer.parseInt(orgId), Integer.parseInt(branchId),
                Integer.parseInt(academicYearId), Integer.parseInt(classId), Utility.getSchoolApiKey(context));
        mCall.enqueue(new Callback<LearningResourcesModel>() {
            @Override
            public void onResponse(Call<LearningResourcesModel> call, Response<LearningResourcesModel> response) {
                // Dismissed before the body is checked, so the dialog closes on every response
                // outcome.
                if(mProgressbar != null && mProgressbar.isShowing()){
                    mProgressbar.dismiss();
                }
                if(response != null && response.body() != null){
                    LearningResourcesModel learningResources = response.body();
                    // Both fields are replaced by the body's lists, which may be null; the tab
                    // methods guard against that.
                    mcbResources = learningResources.getMcbResources();
                    schoolResources = learningResources.getSchoolResources();
                    // The MCB pane is hidden here, and the school tab selected below keeps it
                    // hidden.
                    mMCBLibraryLL.setVisibility(View.GONE);
                    if(schoolResources != null && schoolResources.size() > 0){
                        SchoolContentResourceCountsModel schoolContents = schoolResources.get(0);
                        if(schoolContents != null){
                            mSchoolLibraryLL.setVisibility(View.VISIBLE);
                            // Each count gets a text suffix, so a video count of 12 shows as "12
                            // Resources".
                            mVideosCount.setText(schoolContents.getVideoCount()+ " Resources");
                            mLinksCount.setText(schoolContents.getLinksCount()+ " Resources");
                            mFilesCount.setText(schoolContents.getFilesCount()+ " Resources");
                            mAudiosCount.setText(schoolContents.getAudiosCount()+ " Resources");
                            mQuestionsCount.setText(schoolContents.getQuestionsCount()+ " Resources");
                            mAssignmentsCount.setText(schoolContents.getAssignments()+ " Resources");
                            mFlashCardsCount.setText(schoolContents.getFlashCards()+ " Resources");
                        } else {
                            mSchoolLibraryLL.setVisibility(View.GONE);
                        }
                    } else {
                        mSchoolLibraryLL.setVisibility(View.GONE);
                    }
                    // performClick routes through onClick to onSchoolLibrarySelection, so the
                    // school tab is reselected after every successful load, even if the MCB tab
                    // was showing before.
                    mSchoolLibrary.performClick();
                } else {
                    // With no body the alert is shown and the panes keep their previous
                    // visibility.
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<LearningResourcesModel> call, Throwable t) {
                if(mProgressbar != null && mProgressbar.isShowing()){
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    /**
     * First of the two chained requests: it loads the subjects for the class, year, branch and
     * enrollment, fills the horizontal subject strip and then triggers getLearningResources.
     */
    private void getClassSubjects(){
        if(mProgressbar != null && !mProgressbar.isShowing()){
            mProgressbar.show();
        }
        ApiInterface mApiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<ArrayList<LearningSubjectsModelClass>> mCall = mApiInterface.GetClassSubjects(Integer.parseInt(classId), Integer.parseInt(academicYearId),
                Integer.parseInt(branchId), Integer.parseInt(studentEnrollmentId), Utility.getSchoolApiKey(context));
        mCall.enqueue(new Callback<ArrayList<LearningSubjectsModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<LearningSubjectsModelClass>> call, Response<ArrayList<LearningSubjectsModelClass>> response) {
                if(mProgressbar != null && mProgressbar.isShowing()){
                    mProgressbar.dismiss();
                }
                if(response != null && response.body() != null){
                    // Empties the previous list object before the field is pointed at the new
                    // body, so the old adapter's list is cleared as well if it shares that object.
                    subjects.clear();
                    subjects = response.body();
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic element type, so Gson serialises the list as
                    // a list of LearningSubjectsModelClass rather than of raw objects.
                    Type subjectWiseResources = new TypeToken<ArrayList<LearningSubjectsModelClass>>() {}.getType();
                    subjectsJson = gson.toJson(subjects,subjectWiseResources);
                    // A new adapter is built for every response, taking both the list and its JSON
                    // form.
                    HSSubjectsAdapter mAdapter = new HSSubjectsAdapter(context, R.layout.subjects_items_test, subjects,subjectsJson);
                    mSubjects.setAdapter(context, mAdapter);
                    // The strip is hidden when the class has no subjects, such as an empty array
                    // in the body.
                    if (subjects.size() > 0) {
                        mSubjects.setVisibility(View.VISIBLE);
                    } else {
                        mSubjects.setVisibility(View.GONE);
                    }
                } else {
                    Utility.showAlertDialog(activity);
                }
                // Runs after both the success and the empty-body paths, so the resource counts
                // still load without subjects; a network failure goes to onFailure and stops the
                // chain there.
                getLearningResources();
            }

            @Override
            public void onFailure(Call<ArrayList<LearningSubjectsModelClass>> call, Throwable t) {
                if(mProgressbar != null && mProgressbar.isShowing()){
                    mProgressbar.dismiss();
                }
                // After a failure neither list is updated, and the resources request is not made.
                Utility.showAlertDialog(activity);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the stored user name, or a blank value if it is missing, to tag the analytics page
        // event.
        SharedPreferences mSharedPr = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String user = mSharedPr.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", user);
        FirebaseAnalytics.getInstance(activity).logEvent("PAGE_LEARNING", bundle);

        // Both requests repeat on every resume; offline, only a toast appears and the views keep
        // whatever state they already had.
        if(Utility.hasNetworkConnection(context)){
            getClassSubjects();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
