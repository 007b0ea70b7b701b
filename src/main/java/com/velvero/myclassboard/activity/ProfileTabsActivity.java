/*
 * Shows the signed-in student's profile header and a two-tab pager. onCreate builds the views and
 * tabs in setUpIDs, which also loads the user id from shared preferences, then getStudentProfile
 * checks the network and calls getStudentDetails. That request fetches the profile list, writes
 * the first entry's fields into shared preferences, and only then attaches the pager adapter and
 * calls getProfileData, which fills the header from the same preferences. Class, section and
 * branch are read from keys this screen does not write. onResume logs an analytics page event with
 * the stored user name, and onStop dismisses the spinner.
 */
package com.velvero.myclassboard.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.ProfileViewPagerAdapter;
import com.velvero.myclassboard.model.StudentInfoModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.settings.SettingsActivity;
import com.velvero.myclassboard.utils.RoundedTransformation;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileTabsActivity extends AppCompatActivity {
    private static final String TAG = ProfileTabsActivity.class.getName();
    /**
     * Application context, used for preferences and the API client; myActivity is kept for dialogs
     * that need the activity itself.
     */
    private Context context;
    private AppCompatActivity myActivity;
    /**
     * Header values set by getProfileData from shared preferences.
     */
    private String path = "", name = "", className = "", enrolmentCode = "", branchStr = "";
    private TextView txtName, txtClassText, txtBranch;
    private ImageView imgIcon;
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;
    private ConnectivityManager conMgr;
    private Typeface fontLato;
    private String userId = "", studentEnrolmentId = "";
    private TransparentProgressDialog mProgressbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_with_tabs);

        // setUpIDs must run after this line and before getStudentProfile, because the request and
        // its callback use mSharedPref, mEditor, tabLayout and viewPager.
        context = this.getApplicationContext();
        myActivity = this;

        fontLato = Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf");
        mProgressbar = new TransparentProgressDialog(ProfileTabsActivity.this, R.drawable.spinner);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Profile");

        setUpIDs();

        getStudentProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mSharedPref is set in onCreate, which runs before onResume; a missing user name is
        // logged as an empty string.
        String usernameKey = mSharedPref.getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", usernameKey);
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        //CUSTOM EVENT
        mFirebaseAnalytics.logEvent("PAGE_PROFILE", params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_profile, menu);
        return true;
    }

    private void setUpIDs() {
        imgIcon = findViewById(R.id.icon);

        // The editor made here is the one the profile response writes through later.
        mSharedPref = context.getSharedPreferences("", MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        // Each lookup keeps the field's empty default when its key is absent.
        userId = mSharedPref.getString("UseridKey", userId);
        studentEnrolmentId = mSharedPref.getString("studentEnrollmentIdKey", studentEnrolmentId);

        txtName = findViewById(R.id.title);
        txtClassText = findViewById(R.id.txtClassSection);
        txtBranch = findViewById(R.id.txtBranch);

        txtClassText.setTypeface(fontLato);
        txtBranch.setTypeface(fontLato);

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Personal Details"));
        tabLayout.addTab(tabLayout.newTab().setText("Parent Details"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.pager);
        // Swiping the pager moves the tab indicator here, and the listener below moves the pager
        // when a tab is tapped, so the two stay in step either way.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_scan_settings:
                Intent intent = new Intent(getApplicationContext(), StudentQRAndBarCodeActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_settings:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                return true;
            case android.R.id.home:
                // Up navigation calls the base back handling directly.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void getStudentProfile() {
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // All three checks must pass; getActiveNetworkInfo returns null when no network is active,
        // and the null check short-circuits before the other calls.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            getStudentDetails();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getStudentDetails() {
        if (mProgressbar != null && !mProgressbar.isShowing())
            mProgressbar.show();

        ApiInterface apiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        // The stored user id is parsed to an int and sent with the school API key.
        Call<ArrayList<StudentInfoModel>> call = apiInterface.GetStudentProfile(Integer.parseInt(userId), Utility.getSchoolApiKey(context));

        call.enqueue(new Callback<ArrayList<StudentInfoModel>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentInfoModel>> call, Response<ArrayList<StudentInfoModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing())
                    mProgressbar.dismiss();

                // Retrofit gives a null body for a non-success HTTP status, which leads to the
                // alert dialog like a network failure.
                if (response != null && response.body() != null) {
                    ArrayList<StudentInfoModel> studentInfoModels = response.body();
                    // Only the first record is stored; an empty list skips the writes, yet the
                    // pager and header are still set up from whatever the preferences held before.
                    if (studentInfoModels.size() > 0) {
                        StudentInfoModel studentInfoModel = studentInfoModels.get(0);
                        mEditor.putString("Name", studentInfoModel.getFullName());
                        mEditor.putString("ProfilePicPath", studentInfoModel.getPhotoUpload());
                        mEditor.putString("ParentEmailIdKey", studentInfoModel.getEmail());
                        mEditor.putString("ParentMobileKey", studentInfoModel.getMobileNumber());
                        mEditor.putString("POCEmailIdKey", studentInfoModel.getPocEmail());
                        mEditor.putString("POCMobileKey", studentInfoModel.getPocMobile());
                        mEditor.putString("Parent_address", studentInfoModel.getAddress());
                        mEditor.putString("Father_name", studentInfoModel.getFatherName());
                        mEditor.putString("Mother_name", studentInfoModel.getMotherName());
                        mEditor.putString("Father_phone", studentInfoModel.getFatherPhone());
                        mEditor.putString("Mother_phone", studentInfoModel.getMotherPhone());
                        mEditor.putString("Father_email_id", studentInfoModel.getFatherEmailID());
                        mEditor.putString("Mother_email_id", studentInfoModel.getMotherEmailID());
                        mEditor.putString("Admission_number", studentInfoModel.getStudentReferencesCode());
                        mEditor.putString("Aadhar_Number", studentInfoModel.getAadhaarNumber());
                        mEditor.putString("Date_of_birth", studentInfoModel.getDateOfBirth());

                        mEditor.putString("Class_group", studentInfoModel.getClassGroupName());
                        mEditor.putString("Blood_Group", studentInfoModel.getBloodGroup());

                        mEditor.putString("Current_Nearest_Location", studentInfoModel.getCurrentNearestLocation());
                        mEditor.putString("Current_Latitude", studentInfoModel.getCurrentLatitude());
                        mEditor.putString("Current_Longitude", studentInfoModel.getCurrentLongitude());
                        // commit writes synchronously, so getProfileData below reads the values
                        // just saved.
                        mEditor.commit();
                    }
                    // The tab count is 2, from the tabs added in setUpIDs; selecting the current
                    // tab position keeps the pager on the tab the user is viewing.
                    ProfileViewPagerAdapter profileViewPagerAdapter = new ProfileViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                    viewPager.setAdapter(profileViewPagerAdapter);
                    viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
                    getProfileData();
                } else {
                    Utility.showAlertDialog(myActivity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentInfoModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing())
                    mProgressbar.dismiss();
                // A transport failure dismisses the spinner and shows the same alert as an empty
                // response body.
                Utility.showAlertDialog(myActivity);
            }
        });
    }

    private void getProfileData() {
        path = mSharedPref.getString("ProfilePicPath", "");
        // With no stored picture path the default drawable is shown; with a path, Picasso falls
        // back to that drawable if the load fails. Both are resized to 100x100 and center-cropped.
        if (path.length() > 0) {
            Picasso.get().load(path)
                    .error(R.drawable.ic_default_profile)
                    .transform(new RoundedTransformation(100, 2))
                    .resize(100, 100)
                    .centerCrop()
                    .into(imgIcon);
        } else {
            Picasso.get().load(R.drawable.ic_default_profile)
                    .transform(new RoundedTransformation(100, 2))
                    .resize(100, 100)
                    .centerCrop()
                    .into(imgIcon);
        }

        name = mSharedPref.getString("Name", "");
        txtName.setText(name);

        branchStr = mSharedPref.getString("branchnameKey", "");
        txtBranch.setText(branchStr);
        // Joins class and section with a dash: "8" and "B" give "8 - B", and missing keys give " -
        // ".
        txtClassText.setText(mSharedPref.getString("Class", "")
                + " - " + mSharedPref.getString("SectionNameKey", ""));

    }

    @Override
    protected void onStop() {
        //always close the loader if its currently being displayed.
        if (mProgressbar != null && mProgressbar.isShowing())
            mProgressbar.dismiss();
        super.onStop();
    }
}
