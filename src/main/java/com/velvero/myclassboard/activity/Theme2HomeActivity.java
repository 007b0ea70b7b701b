/*
 * Shows a bottom bar of four image buttons: three swap a fragment into the container, and one
 * fetches a student's inactive menus from a web service before moving to another screen. onCreate
 * reads the launch extras, wires the buttons in initializations, then simulates a click on one of
 * them to choose the starting tab. The selected tab is shown only by a tint; every click handler
 * clears the other buttons' tints and tints its own. The home path checks connectivity, calls the
 * API, stores the returned list as JSON in shared preferences, then opens one of two activities
 * depending on a stored flag.
 */
package com.velvero.myclassboard.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.fragment.ManageSiblingsFragment;
import com.velvero.myclassboard.fragment.McbLiveWebinorsFragment;
import com.velvero.myclassboard.fragment.NotificationsFragment;
import com.velvero.myclassboard.model.StudentInActiveMenusModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Theme2HomeActivity extends AppCompatActivity {

    private ImageButton notification_nav,home_nav,manage_nav,live_nav;
    /**
     * Static reference set in onCreate and cleared in onDestroy. It is the context passed to the
     * progress dialog, the device id lookup and the alert dialogs.
     */
    public static AppCompatActivity mActivityObj;
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;
    private Context context;
    private TransparentProgressDialog mProgressbar;
    private String mBranchName,mOrganisationName,orgId;
    public final static String TAG = Theme2HomeActivity.class.getName();
    private Dialog mAppBackDialog = null;
    private String notiType="";
    /**
     * Starts empty, so if the "StudentGUID" key is absent, the read in initializations leaves it
     * empty.
     */
    private String studentGuid="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme2_home);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Profile Screen",null);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mActivityObj = Theme2HomeActivity.this;
        context = getApplicationContext();
        mProgressbar=new TransparentProgressDialog(mActivityObj, R.drawable.loading);

        if(getIntent().hasExtra("type")) {
            notiType=getIntent().getStringExtra("type");
        }
        // Empty default keeps the equalsIgnoreCase checks below from running on a missing extra
        // when "ToActivity" is not supplied.
        String mstartfragment = "";
        if(getIntent().hasExtra("ToActivity")) {
            mstartfragment =getIntent().getStringExtra("ToActivity");
        }

        // Must run before the performClick calls, because it is where the four buttons are looked
        // up and given listeners.
        initializations();

        // Matching ignores case. Any other value, or no extra at all, opens the manage tab.
        // performClick runs the listener right away, so the tint and the fragment are set before
        // onCreate returns.
        if(mstartfragment.equalsIgnoreCase("Notifications")){
            notification_nav.performClick();
        }else if(mstartfragment.equalsIgnoreCase("Mcb Live")){
            live_nav.performClick();
        }else{
            manage_nav.performClick();
        }
    }

    /**
     * Built once and reused by backPress. Because it is not cancelable, only its two buttons close
     * it: No just dismisses it, and Yes dismisses it and finishes the activity.
     */
    private void createBackDialog() {
        mAppBackDialog = new Dialog(Theme2HomeActivity.this);
        mAppBackDialog.setContentView(R.layout.exit_app_dialog);
        mAppBackDialog.setCancelable(false);
        TextView logoutTxt = mAppBackDialog.findViewById(R.id.exit_tv);
        Button btnNo = mAppBackDialog.findViewById(R.id.btn_no);
        Button btnYes = mAppBackDialog.findViewById(R.id.btn_yes);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAppBackDialog != null && mAppBackDialog.isShowing())
                    mAppBackDialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAppBackDialog != null && mAppBackDialog.isShowing())
                    mAppBackDialog.dismiss();
                finish();
            }
        });

    }

    private void initializations() {
        // Every preference read and written in this activity, including the stored menu JSON, goes
        // through this one file and its editor.
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        createBackDialog();

        // Each default is the field's current value, so a missing key leaves studentGuid empty and
        // the other three fields null.
        studentGuid=mSharedPref.getString("StudentGUID",studentGuid);
        mBranchName = mSharedPref.getString("branchnameKey", mBranchName);
        mOrganisationName = mSharedPref.getString("OrganisationNameKey", mOrganisationName);
        orgId = mSharedPref.getString("orgnizationIdKey", orgId);


        // Falls back to the app name when no organisation name is stored. The manage listener
        // captures this value and uses it as its title.
        String orgName = mSharedPref.getString("OrganisationNameKey", getResources().getString(R.string.app_name));
        getSupportActionBar().setTitle(orgName);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);


        Window window = mActivityObj.getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(mActivityObj,R.color.colorPrimaryDark));


        home_nav = findViewById(R.id.home_nav_bar);
        home_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                live_nav.clearColorFilter();
                notification_nav.clearColorFilter();
                manage_nav.clearColorFilter();
                home_nav.setColorFilter(getResources().getColor(R.color.nav_icon_select_color));

                // A missing enrollment id becomes "0" and a missing flag becomes true, which leads
                // to NavigationActivity after a successful call.
                String studentId = mSharedPref.getString("studentEnrollmentIdKey", "0");
                boolean isAllMenus = mSharedPref.getBoolean("IsAllMenus", true);
                getInActiveMenus(studentId,isAllMenus);
            }
        });

        manage_nav=findViewById(R.id.manage_nav_bar);
        manage_nav.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                home_nav.clearColorFilter();
                live_nav.clearColorFilter();
                notification_nav.clearColorFilter();
                manage_nav.setColorFilter(getResources().getColor(R.color.nav_icon_select_color));

                // A new fragment instance is created on every click, so the tab's state is rebuilt
                // each time.
                replaceFragment(new ManageSiblingsFragment(),orgName);

            }
        });

        notification_nav = findViewById(R.id.notification_nav_bar) ;
        notification_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                home_nav.clearColorFilter();
                manage_nav.clearColorFilter();
                live_nav.clearColorFilter();
                notification_nav.setColorFilter(getResources().getColor(R.color.nav_icon_select_color));
                replaceFragment(new NotificationsFragment(),"Notifications");
            }
        });
        live_nav=findViewById(R.id.live_nav_bar);
        live_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                home_nav.clearColorFilter();
                manage_nav.clearColorFilter();
                notification_nav.clearColorFilter();
                live_nav.clearColorFilter();
                live_nav.setColorFilter(getResources().getColor(R.color.nav_icon_select_color));
                replaceFragment(new McbLiveWebinorsFragment(),"MCB Live");
            }
        });
    }

    /**
     * Sets both the activity title and the action bar title, then replaces whatever is in the
     * container. The transaction is not added to the back stack.
     */
    private void replaceFragment(Fragment mfragment,String title){
        if(mfragment!=null){
            setTitle(title);
            getSupportActionBar().setTitle(title);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mfragment).commit();
        }
    }



    /**
     * mSharedPref is already assigned here, because initializations runs in onCreate before
     * onResume. A missing username is logged as an empty string.
     */
    @Override
    protected void onResume() {

        // Firebase Analytics
        String mUsername = mSharedPref.getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", mUsername);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("PAGE_SIBLING_LIST", params);

        super.onResume();
    }



    // Alert dialog to close app
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key alone never closes the screen; only
        // the dialog's Yes button does.
        backPress();
    }
    private void backPress() {

        // The isShowing check stops a second back press from trying to show the dialog that is
        // already open.
        if (mAppBackDialog != null && !mAppBackDialog.isShowing())
            mAppBackDialog.show();


    }


    @Override
    protected void onDestroy() {
        // Clearing the static reference stops it from pointing at a destroyed activity.
        mActivityObj = null;
        super.onDestroy();
    }


    private void getInActiveMenus(String studentId, boolean isAllMenus) {
        // A request is sent only when there is an active network that reports both available and
        // connected; otherwise a toast appears and nothing else happens.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            getStudentInActiveMenus(studentId, isAllMenus);
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getStudentInActiveMenus(String studentEnrollmentId, boolean isAllMenus) {
        try {
            String userId = mSharedPref.getString("UseridKey", "0");
            String deviceModel = Build.MODEL;
            String deviceManufacturer = Build.MANUFACTURER;
            String userName = mSharedPref.getString("usernamekey", "");
            String osName = "Android";
            // The result has the form "Android,manufacturer,model", built from the platform Build
            // fields.
            String deviceSpecifications = osName + "," + deviceManufacturer + "," + deviceModel;
            String deviceId = Utility.getDeviceId(mActivityObj);
            String appName = "Android";
            // The progress dialog is shown before the call is queued and is dismissed in both
            // callbacks.
            if (mProgressbar != null && !mProgressbar.isShowing())
                mProgressbar.show();
            ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
            // parseInt turns the default "0" into 0. A non-numeric id throws
            // NumberFormatException, which the catch below swallows, so no request is queued.
            Call<ArrayList<StudentInActiveMenusModel>> call = apiService.GetStudentInActiveMenusNew(Integer.parseInt(studentEnrollmentId), userId, deviceSpecifications, deviceId, appName, userName, Utility.getSchoolApiKey(context));
            call.enqueue(new Callback<ArrayList<StudentInActiveMenusModel>>() {
                @Override
                public void onResponse(Call<ArrayList<StudentInActiveMenusModel>> call, Response<ArrayList<StudentInActiveMenusModel>> response) {
                    if (mProgressbar != null && mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                    // A missing response or a null body (for example on a non-success HTTP status)
                    // shows the generic alert and stays on this screen.
                    if (response != null && response.body() != null) {
                        ArrayList<StudentInActiveMenusModel> mInActiveFeatures;
                        mInActiveFeatures = response.body();
                        // convert the list to a JSON string
                        Gson gson = new Gson();
                        // The TypeToken keeps the list's element type for Gson, so the JSON
                        // records each StudentInActiveMenusModel field.
                        String json = gson.toJson(mInActiveFeatures, new TypeToken<ArrayList<StudentInActiveMenusModel>>() {
                        }.getType());
                        mEditor.putString("InActiveMenus", json);
                        // commit writes synchronously, so the "InActiveMenus" JSON is saved before
                        // the next activity starts and can read it.
                        mEditor.commit();
                        pageNavigation(isAllMenus);
                    } else {
                        Utility.showAlertDialog(mActivityObj);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<StudentInActiveMenusModel>> call, Throwable t) {
                    if (mProgressbar != null && mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                    // Network or conversion failures end here: the spinner is hidden and the same
                    // alert as a null body is shown.
                    Utility.showAlertDialog(mActivityObj);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When isAllMenus is true, it opens NavigationActivity and finishes this screen. When it is
     * false, it opens FeeDetailsTabsActivity on top, and this screen stays in the back stack.
     */
    private void pageNavigation(boolean isAllMenus) {
        if (isAllMenus) {
            startActivity(new Intent(context, NavigationActivity.class));
            finish();
        } else {
            startActivity(new Intent(context, FeeDetailsTabsActivity.class));
        }
    }

}
