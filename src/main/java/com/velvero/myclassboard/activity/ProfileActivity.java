/*
 * Shows the signed-in account's sibling student profiles, saves the chosen student's details to
 * shared preferences and opens the next screen. On resume, a connectivity check starts
 * getSiblingAccounts. Its success fills the list and chains into getLanguagesToChange and
 * getMenuLanguages, whose callback picks a sibling by itself when a notification type was passed
 * in. Choosing a sibling runs navigateToNextScreen, then (unless a server message intervenes) the
 * inactive-menu request and finally pageNavigation. The preferences editor, mSiblingsList and
 * notiType are shared by these asynchronous callbacks, and activateAbly registers the device for
 * Ably push when an Ably key is stored.
 */
package com.velvero.myclassboard.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.SiblingsAdapter;
import com.velvero.myclassboard.interfaces.ProfileDetailsListener;
import com.velvero.myclassboard.model.LanguageToChangeModel;
import com.velvero.myclassboard.model.NotificationChannelModel;
import com.velvero.myclassboard.model.StudentInActiveMenusModel;
import com.velvero.myclassboard.model.StudentInfoModel;
import com.velvero.myclassboard.model.StudentSpecificDataModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import io.ably.lib.realtime.AblyRealtime;
import io.ably.lib.types.AblyException;
import io.ably.lib.types.ClientOptions;
import io.ably.lib.types.ErrorInfo;
import io.ably.lib.util.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the alert dialog's button listener, the list's item listener and the
 * ProfileDetailsListener handed to SiblingsAdapter, so all three kinds of input end in methods of
 * this class.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ProfileDetailsListener{

    public static final String TAG = "com.velvero.myclassboard.activity.ProfileActivity";
    /**
     * Static handle to the live instance, used as the owner of alert dialogs and Ably channel
     * calls made from network callbacks; set in onCreate and cleared in onDestroy.
     */
    public static AppCompatActivity mActivityObj;
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;
    private TextView mAlertText;
    private TextView mDialogeAlertYes;
    private Dialog mDialogAlert;
    private ConnectivityManager conMgr;

    private String mOrganisationName;
    private String mBranchName;
    private String orgId;

    private MenuItem changeLanguageMenuItem;

    /**
     * Notification type from the launching intent's "type" extra. While non-empty it makes
     * getMenuLanguages select a sibling without user input, and it is set to null once routing has
     * used it so later resumes do not repeat the jump.
     */
    private String notiType = "";
    private String studentGuid = "";
    private Context context;
    private TransparentProgressDialog mProgressbar;
    ImageView branchLogoImg;
    private String branchLogo = "";
    private ListView mProfiles;

    private ProfileDetailsListener listener;
    /**
     * The adapter is built over this same instance, so a row position in onItemClick indexes it
     * directly.
     */
    private ArrayList<StudentInfoModel> mSiblingsList = new ArrayList<>();

    /**
     * Exit confirmation shown instead of the default back action; built once in initializations.
     */
    private Dialog mAppBackDialog = null;
    private LinearLayout bottom_navigation;
    /**
     * Receiver for Ably push activation results; stays null when activateAbly finds no stored key,
     * which onDestroy checks before unregistering.
     */
    private BroadcastReceiver mAblyReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Profile Screen", null /* class override */);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Set before any request is started, because every failure callback passes this static
        // reference to Utility.showAlertDialog.
        mActivityObj = this;
        context = this.getApplicationContext();
        // Passed to each SiblingsAdapter so a profile action on a row reaches
        // onProfileClickListener.
        listener = this;

        Intent receivedIntent = getIntent();
        if (receivedIntent.hasExtra("type")) {
            notiType = receivedIntent.getStringExtra("type");
        }
        // Ably activation runs before the views are set up; it works only from shared preferences
        // and does not touch the layout.
        activateAbly();
        initializations();
    }

    private void initializations() {

        // One progress dialog is shared by every request in this class; each request shows it only
        // if hidden and each callback dismisses it.
        this.mProgressbar = new TransparentProgressDialog(this, R.drawable.loader_new);

        mProfiles = findViewById(R.id.listview_profiles);
        mProfiles.setOnItemClickListener(this);

        branchLogoImg = findViewById(R.id.img_forum);

        mAppBackDialog = new Dialog(this);
        mAppBackDialog.setContentView(R.layout.custom_app_back_dialog);
        // Not cancellable, so back presses and outside taps cannot close it; only the No and Yes
        // buttons do.
        mAppBackDialog.setCancelable(false);

        TextView dialog_text = mAppBackDialog.findViewById(R.id.dialog_texts);
        Button btnNo = mAppBackDialog.findViewById(R.id.btn_no);
        Button btnYes = mAppBackDialog.findViewById(R.id.btn_yes);
        ImageView dialogLogoImg = mAppBackDialog.findViewById(R.id.img_app_back_img);


        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAppBackDialog != null && mAppBackDialog.isShowing()) {
                    mAppBackDialog.dismiss();
                }
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAppBackDialog != null && mAppBackDialog.isShowing()) {
                    mAppBackDialog.dismiss();
                }

                // Yes dismisses the dialog and then ends this activity; this is the only path by
                // which back navigation leaves the screen.
                finish();
            }
        });

        // Same preferences file that activateAbly opens; every key read or written in this class
        // lives there.
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        bottom_navigation = findViewById(R.id.bottom_navigation);

        // Each read falls back to the field's current value, so a missing key keeps the initial
        // value: an empty string for studentGuid and branchLogo, null for the three names below.
        studentGuid = mSharedPref.getString("StudentGUID", studentGuid);

        mBranchName = mSharedPref.getString("branchnameKey", mBranchName);
        mOrganisationName = mSharedPref.getString("OrganisationNameKey", mOrganisationName);
        // orgId is later parsed as an int by getMenuLanguages when the language request is built.
        orgId = mSharedPref.getString("orgnizationIdKey", orgId);

        branchLogo = mSharedPref.getString("BranchLogo", branchLogo);
        // The logo loads only when the stored value is non-null, non-empty and not the text
        // "null"; because the comparison ignores case, a stored "NULL" is also skipped.
        if (branchLogo != null && !branchLogo.equalsIgnoreCase("null") && branchLogo.length() > 0) {
            Glide.with(context).load(branchLogo).into(branchLogoImg);
        }
        // Same check repeated for the logo shown inside the exit dialog.
        if (branchLogo != null && !branchLogo.equalsIgnoreCase("null") && branchLogo.length() > 0) {
            Glide.with(context).load(branchLogo).into(dialogLogoImg);
        }

        // Alert dialog whose Yes button leads to fee details; onClick acts only while it is
        // showing.
        mDialogAlert = new Dialog(this, R.style.CustomAlertDialog);

        WindowManager.LayoutParams lp = mDialogAlert.getWindow().getAttributes();
        lp.dimAmount = 5.0f;
        mDialogAlert.getWindow().setAttributes(lp);
        mDialogAlert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialogAlert.setContentView(R.layout.custom_alert_dialog);
        mDialogAlert.setCanceledOnTouchOutside(true);

        mAlertText = mDialogAlert.findViewById(R.id.dialog_text);
        mDialogeAlertYes = mDialogAlert.findViewById(R.id.dialog_yes);
        mDialogeAlertYes.setOnClickListener(this);

    }

    @Override
    protected void onResume() {

        // Each resume logs a sibling-list page event with the stored user name and then reloads
        // the list from the server, so returning from another screen refreshes it.
        final String username = mSharedPref.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_SIBLING_LIST", bundle);
        loadLoginUsersData();
        super.onResume();
    }

    public void loadLoginUsersData() {
        conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Without an active connected network no request is sent and a toast is shown; the list
        // keeps whatever it displayed before.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            getSiblingAccounts();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getSiblingAccounts() {
        // Shown only if not already visible, so the chained requests reuse one dialog rather than
        // stacking several.
        if (this.mProgressbar != null && !this.mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        // Missing main-account ids are sent as "0" instead of stopping the request locally.
        String mainStudentUserId = mSharedPref.getString("main_user_id",
                "0");

        String mainStudentEnrollmentId = mSharedPref.getString("main_student_enrollment_id",
                "0");

        Call<ArrayList<StudentInfoModel>> call = apiService.getSiblingAccounts(mainStudentEnrollmentId, mainStudentUserId, Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<ArrayList<StudentInfoModel>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentInfoModel>> call, Response<ArrayList<StudentInfoModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                if (response != null && response.body() != null) {
                    // The old list is emptied before the reference is swapped for the response
                    // body, and a fresh adapter then binds the new list.
                    mSiblingsList.clear();
                    mSiblingsList = response.body();

                    mProfiles.setAdapter(new SiblingsAdapter(ProfileActivity.this, mSiblingsList, listener));

                    // The language lookup starts only after the siblings arrive, because its
                    // callback may pick a sibling out of mSiblingsList.
                    getLanguagesToChange();

                } else {
                    // A response without a body, as Retrofit returns for an HTTP error status,
                    // shows the shared alert instead of updating the list.
                    Utility.showAlertDialog(mActivityObj);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentInfoModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // Network failures and errors converting the response both land here; the list is
                // left unchanged.
                Utility.showAlertDialog(mActivityObj);
            }
        });

    }

    /**
     * Second step of the resume chain, reached only after a successful sibling response.
     */
    private void getLanguagesToChange() {
        conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            getMenuLanguages();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getMenuLanguages() {
        if (this.mProgressbar != null && !this.mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        String mainStudentEnrollmentId = mSharedPref.getString("main_student_enrollment_id",
                "0");
        // Both ids are parsed to int here; the enrollment id falls back to "0" when it is not
        // stored.
        Call<ArrayList<LanguageToChangeModel>> call = apiService.GetLanguagesToChange(Integer.parseInt(orgId), Integer.parseInt(mainStudentEnrollmentId), Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<ArrayList<LanguageToChangeModel>>() {
            @Override
            public void onResponse(Call<ArrayList<LanguageToChangeModel>> call, Response<ArrayList<LanguageToChangeModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                if (response != null && response.body() != null) {
                    ArrayList<LanguageToChangeModel> languagesToChangeList = new ArrayList<>();
                    languagesToChangeList = response.body();

                    // The menu item exists only after onCreateOptionsMenu has run; if the response
                    // arrives first, the item keeps its inflated visibility.
                    if (changeLanguageMenuItem != null) {
                        // The change-language item is shown only when more than one language is
                        // offered: two entries show it, one or none hide it.
                        if (languagesToChangeList != null && languagesToChangeList.size() > 1) {
                            changeLanguageMenuItem.setVisible(true);
                        } else {
                            changeLanguageMenuItem.setVisible(false);
                        }
                    }

                    if (notiType != null && notiType.length() > 0) {
                        // Picks the sibling whose enrollment id equals the main account's,
                        // ignoring case; a later match overwrites an earlier one, and with no
                        // match index 0 is used. With ids 11, 12, 13 and main id 12, siblingPos
                        // becomes 1.
                        int siblingPos = 0;
                        for (int i = 0; i < mSiblingsList.size(); i++) {
                            if (mSiblingsList.get(i).getStudentEnrollmentId().equalsIgnoreCase(mainStudentEnrollmentId)) {
                                siblingPos = i;
                            }
                        }

                        // The automatically chosen sibling goes through the same path as a tapped
                        // row.
                        navigateToNextScreen(mSiblingsList.get(siblingPos));
                    }


                } else {
                    // This error comes after the sibling list is already bound, so the list stays
                    // usable.
                    Utility.showAlertDialog(mActivityObj);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LanguageToChangeModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(mActivityObj);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Only the alert dialog's Yes button is handled, and fee details open only if that dialog
        // was showing when tapped.
        if (v == mDialogeAlertYes) {
            if (mDialogAlert != null && mDialogAlert.isShowing()) {
                mDialogAlert.dismiss();

                Intent intent = new Intent(this, FeeDetailsTabsActivity.class);
                intent.putExtra("IS_FEE_DUE", true);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position maps straight into mSiblingsList because the adapter was built over that
        // list.
        navigateToNextScreen(mSiblingsList.get(position));
    }

    private void navigateToNextScreen(final StudentInfoModel studentInfoModel) {


        // Every field of the chosen student is written before any navigation, so later screens
        // read this sibling rather than the one chosen before.
        mEditor.putString("UseridKey", studentInfoModel.getUserID());
        mEditor.putString("studentEnrollmentIdKey", studentInfoModel.getStudentEnrollmentId());
        mEditor.putString("academicyearIdKey", studentInfoModel.getAcademicYearID());
        mEditor.putString("AcademicYearKey", studentInfoModel.getAcademicYear());
        mEditor.putString("ClassidKey", studentInfoModel.getClassID());
        mEditor.putString("BranchSectionIDKey", studentInfoModel.getBranchSectionID());
        mEditor.putString("branchnameKey", studentInfoModel.getBranchName());
        mEditor.putString("Name", studentInfoModel.getFullName());
        mEditor.putString("Class", studentInfoModel.getClassName());
        mEditor.putString("EnrollmentCode", studentInfoModel.getStudentEnrollmentCode());
        mEditor.putString("StudentReferencesCode", studentInfoModel.getStudentReferencesCode());
        mEditor.putString("ProfilePicPath", studentInfoModel.getPhotoUpload());
        mEditor.putString("orgnizationIdKey", studentInfoModel.getOrganisationID());
        mEditor.putString("BranchIdKey", studentInfoModel.getBranchID());
        mEditor.putString("LocIdKey", String.valueOf(studentInfoModel.getLocationID()));
        mEditor.putString("SectionNameKey", studentInfoModel.getSection());
        mEditor.putString("OrganisationNameKey", studentInfoModel.getOrganisationName());
        mEditor.putString("UserTypeIdKey", studentInfoModel.getUserTypeID());
        mEditor.putString("StudentGUID", studentInfoModel.getStudentGUID());
        mEditor.putString("BranchGUID", studentInfoModel.getBranchGUID());
        // parent information
        mEditor.putString("Parent_address", studentInfoModel.getAddress());
        mEditor.putString("Father_name", studentInfoModel.getFatherName());
        mEditor.putString("Mother_name", studentInfoModel.getMotherName());
        mEditor.putString("Father_phone", studentInfoModel.getFatherPhone());
        mEditor.putString("Mother_phone", studentInfoModel.getMotherPhone());
        mEditor.putString("Father_email_id", studentInfoModel.getFatherEmailID());
        mEditor.putString("Mother_email_id", studentInfoModel.getMotherEmailID());
        // social links
        mEditor.putString("FacebookURL", studentInfoModel.getFacebookURL());
        mEditor.putString("LinkedInURL", studentInfoModel.getLinkedInURL());
        mEditor.putString("InstagramURL", studentInfoModel.getInstagramURL());
        mEditor.putString("TumblerURL", studentInfoModel.getTumblrUrl());
        mEditor.putString("TwitterURL", studentInfoModel.getTwitterURL());
        mEditor.putString("YouTubeURL", studentInfoModel.getYouTubeURL());
        mEditor.putString("BranchWebsiteUrl", studentInfoModel.getBranchWebsiteURL());
        // commit writes synchronously, so the values are stored before the request or activity
        // start that follows reads them.
        mEditor.commit();


        // Captured here for use inside the dialog's button listener below.
        int status = studentInfoModel.getStatus();
        String message = studentInfoModel.getMessage();
        // A non-empty server message that is not the text "null" stops automatic navigation: the
        // user must confirm it, and only a status of 1 then continues to pageNavigation, skipping
        // the inactive-menu request. Any other status keeps the user on this list.
        if (message != null && message.length() > 0 && !message.equalsIgnoreCase("null")) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivityObj);
            dialog.setMessage(message)
                    .setCancelable(false)
                    .setTitle("Alert")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                    if (status == 1) {
                                        pageNavigation(studentInfoModel.getFeeDue());
                                    }
                                    // Cleared whatever the status, so a later resume does not
                                    // repeat the automatic selection.
                                    notiType = null;
                                }
                            });
            dialog.show();
        } else {
            // Without a message, inactive menus and channels are fetched first and pageNavigation
            // runs from that callback; the enrollment id must parse as an int here.
            getInActiveMenus(Integer.parseInt(studentInfoModel.getStudentEnrollmentId()), studentInfoModel.getFeeDue());
        }

    }

    private void pageNavigation(boolean feeDue) {
        // A true flag leads to the main screens and saves the sibling count first; false opens fee
        // details directly.
        if (feeDue) {
            mEditor.putInt("siblings_count", mSiblingsList.size());
            mEditor.commit();

            Intent nxtIntent = null;
            // Types are matched ignoring case, with singular and plural forms accepted: "Events"
            // opens NavigationActivity with ToActivity set to gallery, while an unrecognised type
            // opens NavigationActivity with no extra.
            if (notiType != null && !notiType.equalsIgnoreCase("null") && notiType.length() > 0) {
                if (notiType.equalsIgnoreCase("Announcement") ||
                        notiType.equalsIgnoreCase("Announcements")) {
                    nxtIntent = new Intent(getApplicationContext(), NavigationActivity.class);
                    nxtIntent.putExtra("ToActivity", "announcements");
                } else if (notiType.equalsIgnoreCase("Diary") ||
                        notiType.equalsIgnoreCase("Class Diary")) {
                    nxtIntent = new Intent(getApplicationContext(), NavigationActivity.class);
                    nxtIntent.putExtra("ToActivity", "classdiary");
                } else if (notiType.equalsIgnoreCase("Event") ||
                        notiType.equalsIgnoreCase("Events")) {
                    nxtIntent = new Intent(getApplicationContext(), NavigationActivity.class);
                    nxtIntent.putExtra("ToActivity", "gallery");
                } else if (notiType.equalsIgnoreCase("Message") ||
                        notiType.equalsIgnoreCase("Messages")) {
                    nxtIntent = new Intent(getApplicationContext(), NavigationActivity.class);
                    nxtIntent.putExtra("ToActivity", "messages");
                } else if (notiType.equalsIgnoreCase("Assignments") ||
                        notiType.equalsIgnoreCase("Assignment")) {
                    nxtIntent = new Intent(getApplicationContext(), NavigationActivity.class);
                    nxtIntent.putExtra("ToActivity", "assignments");
                } else if (notiType.equalsIgnoreCase("StudentConversationAlert")) {
                    nxtIntent = new Intent(getApplicationContext(), NavigationActivity.class);
                    nxtIntent.putExtra("ToActivity", "conversations");
                } else if (notiType.equalsIgnoreCase("Online Classes")) {
                    nxtIntent = new Intent(getApplicationContext(), NavigationActivity.class);
                    nxtIntent.putExtra("ToActivity", "zoom_online_classes");
                } else if (notiType.equalsIgnoreCase("Transport")) {
                    // Transport and General notifications go to their own activities rather than
                    // through NavigationActivity.
                    nxtIntent = new Intent(getApplicationContext(), TransportNotificationsActivity.class);
                } else if (notiType.equalsIgnoreCase("StudentConversationAlert")) {
                    nxtIntent = new Intent(getApplicationContext(), NavigationActivity.class);
                    nxtIntent.putExtra("ToActivity", "conversations");
                } else if (notiType.equalsIgnoreCase("General")) {
                    nxtIntent = new Intent(getApplicationContext(), NotificationsActivity.class);
                } else if (notiType.equalsIgnoreCase("Student Attendance") ||
                        notiType.equalsIgnoreCase("Attendance")) {     // Student Attendance
                    nxtIntent = new Intent(getApplicationContext(), NotificationsActivity.class);
                    // Attendance types reuse the notifications screen with an attendance extra of
                    // 1.
                    nxtIntent.putExtra("attendance", 1);
                } else {
                    nxtIntent = new Intent(this, NavigationActivity.class);
                }
                // setFlags replaces any flags set so far with CLEAR_TOP, then REORDER_TO_FRONT is
                // added; every route in this method applies the same pair.
                nxtIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                nxtIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(nxtIntent);
                notiType = null;
            } else {
                // With no usable notification type the main navigation screen opens with no
                // ToActivity extra.
                nxtIntent = new Intent(this, NavigationActivity.class);
                nxtIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                nxtIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(nxtIntent);
            }

        } else {
            Intent intent = new Intent(this, FeeDetailsTabsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            // Clearing here too means the fee screen consumes any pending notification route.
            notiType = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back action is replaced by the exit confirmation; finishing happens only
        // through its Yes button.
        backPress();
    }

    private void backPress() {
        // The check avoids calling show on a dialog that is already visible.
        if (mAppBackDialog != null && !mAppBackDialog.isShowing()) {
            mAppBackDialog.show();
        }
    }

    @Override
    public void onPause() {
        // Dismissed when leaving the foreground so the dialog is not left over the screen while a
        // request is still running; onStop repeats the check.
        if (mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {

        if (this.mProgressbar != null && this.mProgressbar.isShowing()) {
            this.mProgressbar.dismiss();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops the static reference and the activation receiver so the destroyed activity is not
        // kept reachable.
        mActivityObj = null;
        if (mAblyReceiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(mAblyReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onProfileClickListener(StudentInfoModel siblingsModel) {
        // Called by SiblingsAdapter through the listener; asks the server to unlink this sibling
        // from the main account.
        deleteSiblingData(siblingsModel.getStudentEnrollmentId());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);

        // Kept so the language callback can show or hide the item after the menu is built.
        changeLanguageMenuItem = menu.findItem(R.id.action_change_language);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_change_language) {
            // Both items open other screens without finishing this one, so onResume reloads the
            // list when the user comes back.
            startActivity(new Intent(getApplicationContext(), ChangeLanguageActivity.class));
        } else if (item.getItemId() == R.id.action_siblings) {
            startActivity(new Intent(getApplicationContext(), SiblingsListActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }


    private void deleteSiblingData(final String siblingEnrollmentId) {
        // Same connectivity check as the other requests; offline, nothing is sent.
        conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {

            removeSibling(siblingEnrollmentId);

        } else {
            Toast.makeText(getApplicationContext(),
                    "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void removeSibling(String siblingEnrollmentId) {

        if (this.mProgressbar != null && !this.mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        String mainStudentEnrollmentId = mSharedPref.getString("main_student_enrollment_id",
                "0");

        // Links the main account's enrollment id (or "0" when missing) with the sibling's, plus
        // the school API key.
        HashMap<String, String> params = new HashMap<>();
        params.put("StudentEnrollmentID", mainStudentEnrollmentId);
        params.put("SiblingStudentEnrollmentID", siblingEnrollmentId);
        params.put("apikey", Utility.getSchoolApiKey(context));

        ApiClient.getClient1(getApplicationContext()).
                create(ApiInterface.class).removeSibling(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                if (response != null && response.body() != null) {
                    String message = response.body();
                    // The server's text reply is shown as-is, then the whole list reloads, which
                    // also runs the language request again.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    loadLoginUsersData();

                } else {
                    Utility.showAlertDialog(mActivityObj);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                Utility.showAlertDialog(mActivityObj);
            }
        });
    }

    /**
     * Third step after a sibling is chosen; offline, the selection is already saved but no
     * navigation happens.
     */
    private void getInActiveMenus(int studentEnrollId, boolean feeDue) {
        conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {


            getStudentInActiveMenus(studentEnrollId, feeDue);

        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getStudentInActiveMenus(final int studentEnrollId, boolean feeDue) {

        // The try covers only building and enqueuing the request; the callbacks run later and
        // their exceptions are not caught here.
        try {

            String userId = mSharedPref.getString("UseridKey",
                    "0");

            String buildModel = Build.MODEL;
            String buildMfr = Build.MANUFACTURER;
            String username = mSharedPref.getString("usernamekey", "");
            // Device description sent to the server in the form "Android,<manufacturer>,<model>".
            String deviceDetails = "Android" + "," + buildMfr + "," + buildModel;
            String androidId = Utility.getDeviceId(getApplicationContext());
            String registerId = mSharedPref.getString("RegisterId", "");
            String packageName = context.getPackageName();
            String ablyApiKey = mSharedPref.getString("AblyApiKey","");
            // A non-empty Ably device id, as saved by activateAbly, is what allows channel changes
            // in the callback.
            String ablyDeviceId = mSharedPref.getString("AblyDeviceId","");

            if (mProgressbar != null && !mProgressbar.isShowing()) {
                mProgressbar.show();
            }

            ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
            // Sends the enrollment id with user, device and Ably identifiers; the reply carries
            // inactive menus, channels to subscribe and unsubscribe, and a currency.
            Call<StudentSpecificDataModel> call = apiService.getChannelsAndInActiveMenusLatest(studentEnrollId, userId, username, ablyDeviceId, "Android", androidId, deviceDetails, Utility.getSchoolApiKey(context));
            call.enqueue(new Callback<StudentSpecificDataModel>() {
                @Override
                public void onResponse(Call<StudentSpecificDataModel> call, Response<StudentSpecificDataModel> response) {
                    if (mProgressbar != null && mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }

                    if (response != null && response.body() != null) {
                        StudentSpecificDataModel studentSpecificDataModel = response.body();
                        ArrayList<StudentInActiveMenusModel> inActiveMenusModelList = studentSpecificDataModel.getInActiveMenus();
                        ArrayList<NotificationChannelModel> subscribeChannelsList = studentSpecificDataModel.getSubscribeChannels();
                        ArrayList<NotificationChannelModel> unSubscribeChannelsList = studentSpecificDataModel.getUnsubscribeChannels();

                        String currency = studentSpecificDataModel.getCurrency();
                        // Saved only when present, so a missing currency keeps any value stored
                        // earlier.
                        if (currency != null) {
                            mEditor.putString("Currency", currency);
                            mEditor.commit();
                        }

                        // Channel changes need a registered Ably device id; without one both lists
                        // are ignored.
                        if (ablyDeviceId != null && ablyDeviceId.length() > 0) {
                            if (subscribeChannelsList != null && subscribeChannelsList.size() > 0) {
                                Utility.subscribeAblyChannel(context, mActivityObj, studentEnrollId, subscribeChannelsList);
                            }

                            if (unSubscribeChannelsList != null && unSubscribeChannelsList.size() > 0) {
                                Utility.unsubscribeAblyChannel(context, mActivityObj, studentEnrollId, unSubscribeChannelsList);
                            }
                        }

                        // Inactive menus are stored as a JSON string; a null list leaves the
                        // stored value untouched, while an empty list stores "[]".
                        if (inActiveMenusModelList != null) {
                            Gson gson = new Gson();
                            String inActiveMenusStr = gson.toJson(inActiveMenusModelList, new TypeToken<ArrayList<StudentInActiveMenusModel>>() {
                            }.getType());

                            mEditor.putString("InActiveMenus", inActiveMenusStr);
                            mEditor.commit();
                        }

                        // Navigation starts only after the currency and menu preferences above are
                        // committed.
                        pageNavigation(feeDue);

                    } else {
                        // A missing body stops the flow here with an alert, and no navigation
                        // follows.
                        Utility.showAlertDialog(mActivityObj);
                    }
                }

                @Override
                public void onFailure(Call<StudentSpecificDataModel> call, Throwable t) {

                    if (mProgressbar != null && mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }

                    Utility.showAlertDialog(mActivityObj);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void activateAbly() {
        SharedPreferences sharedPref = this.getSharedPreferences("", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();

        String url = sharedPref.getString("RestApiURL","");
        String schoolName = getApplicationContext().getString(R.string.app_name);
        String userName = sharedPref.getString("usernamekey","");
        // Context text attached to error reports from both the receiver and the catch block below.
        final String  params = "Url: " + url + ", School: " + schoolName +  ", Credentials: " + userName;
        try {
            String ablyApiKey = sharedPref.getString("AblyApiKey","");
            // Without a stored Ably key nothing is set up: no client, no receiver and no saved
            // device id.
            if (ablyApiKey != null && ablyApiKey.length() > 0) {

                ClientOptions clientOptions = new ClientOptions();
                clientOptions.queryTime = true;
                clientOptions.key = ablyApiKey;
                // The client id is the device's Android ID, so the same device presents the same
                // id each time.
                clientOptions.clientId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                clientOptions.logLevel = Log.INFO;

                AblyRealtime ably = new AblyRealtime(clientOptions);
                ably.setAndroidContext(this.context);

                // Registered before activate is called so the activation result broadcast cannot
                // arrive unheard.
                LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(mAblyReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        ErrorInfo error = IntentUtils.getErrorInfo(intent);
                        // Errors are mailed only while a network connection exists; otherwise they
                        // are dropped.
                        if (error != null) {
                            // Push activation failed: report it
                            if (Utility.hasNetworkConnection(context)) {
                                Utility.sendExceptionMail(context, error.message, params, context.getString(R.string.app_name));
                            }
                        } else {
                            // Push activation succeeded

                            editor.putBoolean("AblyActivated", true);
                            editor.commit();

                        }
                    }
                }, new IntentFilter("io.ably.broadcast.PUSH_ACTIVATE"));

                ably.push.activate();

                // Saved right after activation is requested; getStudentInActiveMenus reads it to
                // decide whether to change channel subscriptions.
                editor.putString("AblyDeviceId", ably.device().id);
                editor.commit();
            }
        } catch (AblyException e) {
            // Ably could not be initialised: report it
            if (Utility.hasNetworkConnection(context)) {
                // Reported only when a network connection exists; the stack trace is printed
                // either way.
                Utility.sendExceptionMail(context, e.getMessage(), params, context.getString(R.string.app_name));
            }
            e.printStackTrace();

        }
    }
}
