/*
 * Settings screen that restores the notification toggles and a theme colour from shared
 * preferences, saves each change back as the user flips a switch or picks a colour, and routes
 * taps to the system notification settings, the privacy page, a feedback e-mail and other screens.
 * onCreate calls init, which reads the stored values, wires the views to this activity as their
 * click and checked-change listener, builds the feedback subject and body, and then fetches remote
 * app settings. That fetch shows a progress dialog, and its answer decides whether the
 * review-and-rating row is shown; onDestroy closes the dialog if the answer has not yet arrived.
 */
package com.velvero.myclassboard.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.activity.ChangePasswordActivity;
import com.velvero.myclassboard.activity.NotificationHelpActivity;
import com.velvero.myclassboard.activity.RateYourSchoolActivity;
import com.velvero.myclassboard.activity.ReviewAndRatingActivity;
import com.velvero.myclassboard.model.ParentAppSettingsModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.Constants;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ColorPickerDialogListener {

    private SharedPreferences mSharedPref;
    /**
     * One editor serves every write on this screen, and each write is followed by commit, so the
     * value is stored before the handler returns.
     */
    private SharedPreferences.Editor mEditor;

    private Switch mNotificationsSw, mNotificationSoundSw;

    /**
     * Snapshot of the stored flags taken once in init; later toggles write to preferences and do
     * not update these fields.
     */
    private boolean isNotificationEnabled;
    private boolean isCalenderSyncEnabled;
    private boolean isNotificationSoundEnabled;

    private ImageView mSelectedIconColorIv;


    private TextView mAppVersionTv,mNotificationSettings,mSendFeedback;
    private TextView mReviewAndRating,mNotificationHelp,mRateYourSchool;

    private String mAppVersionStr;
    private String branchName;
    private String orgName;
    /**
     * Subject and body are built once in init and reused on every feedback tap, so they reflect
     * the preferences as they were when the screen opened.
     */
    private String mSubjectStr;
    private String mContentStr;
    private ImageView mBackArrowIv;

    private RelativeLayout mPrivacyRl;
    private RelativeLayout mTopRL, mThemeRl;
    private TransparentProgressDialog mProgressbar;
    private LinearLayout mReviewAndRatingLL;
    private TextView mChangePassword;


    /**
     * Application context, used for resources, the package manager, the network check and the API
     * client.
     */
    private Context context;
    /**
     * This activity itself, kept for dialogs that need an activity window rather than the
     * application context.
     */
    private SettingsActivity activity;

    /**
     * Passed to the colour picker, which hands it back to onColorSelected and onDialogDismissed;
     * neither callback reads it.
     */
    private int DIALOG_ID = 9;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        activity=this;
        context=getApplicationContext();
        init();
    }

    private void init() {
        // Shared preference init
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        mProgressbar = new TransparentProgressDialog(this, R.drawable.custom_progressbar);

        // When a key is absent, notifications default to on and sound to off.
        isNotificationEnabled = mSharedPref.getBoolean("notification", true);
        isNotificationSoundEnabled = mSharedPref.getBoolean("notification_sound", false);
        isCalenderSyncEnabled = mSharedPref.getBoolean("calender_sync", false);
        branchName = mSharedPref.getString("branchnameKey", branchName);
        orgName = mSharedPref.getString("OrganisationNameKey", orgName);
        String enId= mSharedPref.getString("EnrollmentCode", "");
        String clsName= mSharedPref.getString("Class", "");
        String secName= mSharedPref.getString("SectionNameKey", "");



        // Views and click listeners
        mNotificationsSw = findViewById(R.id.notificationsSw);
        mNotificationSoundSw = findViewById(R.id.notificationSoundSw);
        mNotificationSettings=findViewById(R.id.txt_notifications);
        mReviewAndRatingLL=findViewById(R.id.ll_review_and_ratings);
        mReviewAndRating=findViewById(R.id.txt_review_and_ratings);
        mChangePassword=findViewById(R.id.txt_change_password);
        mNotificationHelp=findViewById(R.id.txt_notification_help);
        mSendFeedback=findViewById(R.id.txt_send_feedback);
        mRateYourSchool=findViewById(R.id.txt_rate_your_school);
        mNotificationSettings.setOnClickListener(this);
        mSendFeedback.setOnClickListener(this);
        mRateYourSchool.setOnClickListener(this);
        mNotificationHelp.setOnClickListener(this);
        mReviewAndRatingLL.setOnClickListener(this);
        mReviewAndRating.setOnClickListener(this);
        mChangePassword.setOnClickListener(this);

        mNotificationHelp.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSelectedIconColorIv = findViewById(R.id.selected_icon_color);
        mAppVersionTv = findViewById(R.id.app_version_no);
        mPrivacyRl = findViewById(R.id.privacy_policy);
        mTopRL = findViewById(R.id.top_rl);
        mBackArrowIv = findViewById(R.id.backarrow_iv);
        mThemeRl = findViewById(R.id.theme_rl);

        // The listeners are attached before setChecked below, so when a restored value differs
        // from the layout's initial state, onCheckedChanged fires and writes back the same value
        // it just read.
        mNotificationsSw.setOnCheckedChangeListener(this);
        mNotificationSoundSw.setOnCheckedChangeListener(this);
        mBackArrowIv.setOnClickListener(this);
        mThemeRl.setOnClickListener(this);

        mNotificationsSw.setChecked(isNotificationEnabled);
        mNotificationSoundSw.setChecked(isNotificationSoundEnabled);
        mSelectedIconColorIv.setOnClickListener(this);
        mPrivacyRl.setOnClickListener(this);

        mAppVersionStr = "V " + Constants.getAppCurrentVersion(getApplicationContext());
        mAppVersionTv.setText(mAppVersionStr);
        // The swatch and the top bar share the stored primary colour and fall back to the
        // colorPrimary resource until one is saved; onColorSelected recolours both together.
        mSelectedIconColorIv.setBackgroundColor(mSharedPref.getInt("primary_color", getResources().getColor(R.color.colorPrimary)));
        mTopRL.setBackgroundColor(mSharedPref.getInt("primary_color", getResources().getColor(R.color.colorPrimary)));

        mSubjectStr=context.getResources().getString(R.string.app_name)+" App Feedback";
        String modelName = Build.MODEL;
        String mfgName = Build.MANUFACTURER;
        // The leading blank lines leave room for the user to type above the dashed separator;
        // below it sit the branch, enrollment code, class and section, app version, device model
        // and manufacturer.
        mContentStr="\n\n\n -------------------------------------------\n"+"Branch : "
                +branchName+"\n"+enId+"\n"+clsName+" - "+secName
                +"\nAndroid App Version : "+mAppVersionStr+"\n Model : "+modelName+"\n Manufacturer : "+mfgName;

        // The fetch runs last so the row it shows or hides has already been looked up.
        getParentAppSettings();

    }



    // Loading policy page
    private void loadPrivacy() {
        String url = getResources().getString(R.string.privacy_url_link);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no installed app can open the URL, the tap does nothing instead of throwing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
        startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this handler and are told apart by view id; each stores under the
        // same key that init reads.
        switch (buttonView.getId()) {
            case R.id.notificationsSw:
                mEditor.putBoolean("notification", isChecked);
                mEditor.commit();
                break;
            case R.id.notificationSoundSw:
                mEditor.putBoolean("notification_sound", isChecked);
                mEditor.commit();
                break;
        }
    }

    @Override
    public void onColorSelected(int dialogId, int color) {

        mEditor.putInt("primary_color", color);
        // The darker shade is derived from the chosen colour and stored next to it, so the two
        // keys always change together.
        mEditor.putInt("dark_color", Constants.getDarkColor(color));
        mEditor.commit();
        // This reads back the value just committed, so the Color.BLACK fallback is not reached
        // here.
        int colorVal = mSharedPref.getInt("primary_color", Color.BLACK);
        mSelectedIconColorIv.setBackgroundColor(colorVal);
        mTopRL.setBackgroundColor(colorVal);
    }


    /**
     * Nothing happens on dismiss; the colour is saved only in onColorSelected, so closing the
     * picker keeps the previous theme.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();

        if(id==R.id.txt_notifications)  {
            // The two unprefixed extras are read by older system settings screens, and
            // EXTRA_APP_PACKAGE by newer ones, so the notification page for this app opens on
            // either.
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            i.putExtra("app_package", getPackageName());
            i.putExtra("app_uid", getApplicationInfo().uid);
            i.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            startActivity(i);
        }else if(id==R.id.privacy_policy)  {
            loadPrivacy();
        }else if(id==R.id.selected_icon_color)  {
            showColorSelectingDialog();
        }else if(id==R.id.theme_rl)  {
            showColorSelectingDialog();
        }else if(id==R.id.backarrow_iv)  {
           finish();
        }else if(id==R.id.txt_send_feedback)  {
            // The recipient goes in an array because EXTRA_EMAIL expects a String array.
            String[] emailsArray = {"feedback@app.example"};
            sendFeedback(emailsArray, mSubjectStr,mContentStr);
        }else if(id==R.id.txt_notification_help)  {
            Intent intent=new Intent(getApplicationContext(), NotificationHelpActivity.class);
            intent.putExtra("URL","https://kb.app.example/notifications/notifications/");
            startActivity(intent);

        }else if(id==R.id.ll_review_and_ratings || id==R.id.txt_review_and_ratings)  {
           Intent intent= new Intent(getApplicationContext(), ReviewAndRatingActivity.class);
           startActivity(intent);
        }else if(v==mChangePassword)  {
            Intent intent= new Intent(getApplicationContext(), ChangePasswordActivity.class);
            startActivity(intent);
        }else if(id==R.id.txt_rate_your_school)  {
            Intent intent= new Intent(getApplicationContext(), RateYourSchoolActivity.class);
            startActivity(intent);
        }
    }

    private void showColorSelectingDialog() {
        try {
            // Custom mode with presets disabled, starting from the stored primary colour; the
            // alpha slider lets the chosen colour be translucent. Any exception is printed, and no
            // dialog appears.
            ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                    .setAllowPresets(false)
                    .setDialogId(DIALOG_ID).setColor(mSharedPref.getInt("primary_color", getResources().getColor(R.color.colorPrimary)))
                    .setShowAlphaSlider(true).show(SettingsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendFeedback(String[] emailsArray, String subject,String content) {

        // A plain-text send intent carrying the recipients, subject and body, which any matching
        // mail or share app can receive.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, emailsArray);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT,content);

        // Prefer a Gmail activity when one is installed
        ResolveInfo best = null;
        final PackageManager pm = getApplicationContext().getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(i, 0);
        // Each match is tested in turn and best is overwritten, so the last matching entry wins: a
        // package ending in ".gm" or an activity name containing "gmail".
        for (final ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info;
        // With a match, the intent is pinned to that activity; without one, the system resolves it
        // or shows a chooser.
        if (best != null)
            i.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is reported on every resume, so returning from a child screen reports it
        // again.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "PAGE_SETTINGS", null /* class override */);

    }

    @Override
    protected void onDestroy() {
        // A request still pending at rotation or exit answers later and then finds the dialog closed.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onDestroy();
    }

    private void getParentAppSettings() {
        // When offline, only an info dialog is shown, no request is made, and the review row keeps
        // its layout visibility.
        if (Utility.hasNetworkConnection(context)) {
            getAppSettings();
        } else {
            Utility.showInfoDialog(activity, "Please check your internet connection");
        }
    }

    private void getAppSettings() {
        // The guard stops a second show when the dialog is already up.
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        SharedPreferences sharedPreferences = Utility.getSharedPrefs(context);
        // Missing ids default to "0", so the parse below yields 0 for that field in the request.
        String orgId = sharedPreferences.getString("orgnizationIdKey", "0");
        String branchID = sharedPreferences.getString("BranchIdKey", "0");
        String userID = sharedPreferences.getString("UseridKey", "0");
        String enrollmentID = sharedPreferences.getString("studentEnrollmentIdKey", "0");

        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        apiService.GetParentAppSettings(Integer.parseInt(orgId), Integer.parseInt(branchID),
                Integer.parseInt(userID), Integer.parseInt(enrollmentID),
                Utility.getSchoolApiKey(context)).enqueue(new Callback<ArrayList<ParentAppSettingsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<ParentAppSettingsModel>> call, Response<ArrayList<ParentAppSettingsModel>> response) {
                // The dialog is closed before the views are touched, in both callbacks.
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {
                    ArrayList<ParentAppSettingsModel> res = response.body();
                    // Only the first element's flag is read. An empty list leaves the row as it
                    // was, while a null body or response shows the generic alert.
                    if (res.size() > 0) {
                        if (res.get(0).isVisibility()) {
                            mReviewAndRatingLL.setVisibility(View.VISIBLE);
                        } else {
                            mReviewAndRatingLL.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ParentAppSettingsModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // On a network or conversion failure, the user sees the same generic alert as for
                // an empty body.
                Utility.showAlertDialog(activity);
            }
        });
    }


}
