/*
 * Asks for the password of an account the user picked earlier. onCreate parses the stored
 * "UserDetails" JSON into an AliasUserModel, copies its app and REST API URLs into preferences,
 * and setUpUI fills the header from the model and restores a remembered password. Tapping login
 * strips the spaces from the entered password, checks the network and sends a login request
 * carrying device and app details. LoginResultHandler handles the response, and on sign-in the
 * remember-me choice is stored. The other links open password recovery or go back to username
 * entry, closing the earlier screens held in static fields.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.AliasUserModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.util.HashMap;

public class ValidatePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;
    private Context context;
    private ShowHidePasswordEditText mPasswordET;
    private TextView mLoginTextView;
    private TextView forgotPassword_tv;
    private TextView mBranchName, mStudentName, mClassSection, mOtherAccount;
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;
    private Typeface mLatoFont;
    private TransparentProgressDialog mProgressbar;
    private TextView mRemembermeTextview;
    private CheckBox checkb;
    /**
     * password holds the space-stripped entry set in onClick, which getLoginResult sends; username
     * comes from the model.
     */
    private String password, username, TAG = ValidatePasswordActivity.class.getName(), playstoreURL = "";
    /**
     * Parsed from preferences with "{}" as the default, which Gson turns into an object with unset
     * fields rather than null.
     */
    private AliasUserModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_validate_password);
        activity = this;
        context = getApplicationContext();

        // Loaded once from assets and applied to every text view in setUpUI.
        mLatoFont = Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf");

        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.mcb_custom_progress_dialog);

        String json = mSharedPref.getString("UserDetails", "{}");
        Gson gson = new Gson();
        model = gson.fromJson(json, new TypeToken<AliasUserModel>() {
        }.getType());
        if (model != null) {
            username = model.getUsername();
            // A missing username becomes an empty string, so the login request always carries a
            // value.
            if (username == null) {
                username = "";
            }
            mEditor.putString("DatabaseURL", model.getAppUrl());
            mEditor.putString("RestApiURL", model.getRestApiUrl());
            // commit writes synchronously, so both URLs are stored before the screen is built.
            mEditor.commit();
        }

        setUpUI();
    }

    private void setUpUI() {

        mPasswordET = findViewById(R.id.edittext_password);
        mLoginTextView = findViewById(R.id.login_textview);
        forgotPassword_tv = findViewById(R.id.forgotPassword_tv);
        mBranchName = findViewById(R.id.branch_name);
        mStudentName = findViewById(R.id.student_name);
        mClassSection = findViewById(R.id.class_section);
        mOtherAccount = findViewById(R.id.other_account);

        forgotPassword_tv.setTypeface(mLatoFont);
        mLoginTextView.setTypeface(mLatoFont);
        mBranchName.setTypeface(mLatoFont);
        mStudentName.setTypeface(mLatoFont);
        mClassSection.setTypeface(mLatoFont);
        mPasswordET.setTypeface(mLatoFont);
        mOtherAccount.setTypeface(mLatoFont, Typeface.BOLD);

        mLoginTextView.setOnClickListener(this);
        forgotPassword_tv.setOnClickListener(this);
        mOtherAccount.setOnClickListener(this);
        mRemembermeTextview = findViewById(R.id.rememberme_text);
        mRemembermeTextview.setTypeface(mLatoFont);
        checkb = findViewById(R.id.checkBox1);

        // This local variable shadows the field; the stored password is put back only when
        // "isRemembered" is true.
        String password = mSharedPref.getString("passwordkey", "");
        boolean isRemembered = mSharedPref.getBoolean("isRemembered", false);
        if (isRemembered) {
            mPasswordET.setText(password);
        } else {
            mPasswordET.setText("");
        }
        // The checkbox mirrors the saved flag, and its state is written back only after a sign-in.
        checkb.setChecked(isRemembered);

        if (model != null) {
            String branchName = model.getBranchName();
            String studentName = model.getStudentName();
            String code = model.getEnrollmentCode();
            String _class = model.getClassName();
            String section = model.getSectionName();
            // Null, empty and the literal text "null" in any case all count as missing and hide
            // the view.
            if (branchName != null && branchName.length() > 0 && !branchName.equalsIgnoreCase("null")) {
                mBranchName.setText(branchName);
                mBranchName.setVisibility(View.VISIBLE);
            } else {
                mBranchName.setVisibility(View.GONE);
            }

            if (studentName != null && studentName.length() > 0 && !studentName.equalsIgnoreCase("null")) {
                // Shown as the name followed by the enrollment code in brackets, for example
                // "Asha(E12)".
                mStudentName.setText(studentName + "(" + code + ")");
                mStudentName.setVisibility(View.VISIBLE);
            } else {
                mStudentName.setVisibility(View.GONE);
            }

            if (_class != null && _class.length() > 0 && !_class.equalsIgnoreCase("null")) {
                // The class and section are joined by ">>", as in "5>>A".
                mClassSection.setText(_class + ">>" + section);
                mClassSection.setVisibility(View.VISIBLE);
            } else {
                mClassSection.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v == mLoginTextView) {

            password = mPasswordET.getText().toString();
            // Every space is removed, so "  " becomes empty and triggers the prompt, while "ab c"
            // is sent as "abc".
            password = password.replace(" ", "");

            if (password != null && password.length() > 0 && !password.equals("")) {
                loadLoginData();
            } else {
                Utility.showInfoDialog(activity, "Enter Password");
            }
        } else if (v == forgotPassword_tv) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        } else if (v == mOtherAccount) {
            // Finishes the previous account screens through their static references, so going back
            // can't return to them, then opens username entry and closes this screen.
            if (AliasUsersActivity.activity != null) {
                AliasUsersActivity.activity.finish();
            }
            if (ValidateUserNameActivity.activity != null) {
                ValidateUserNameActivity.activity.finish();
            }
            startActivity(new Intent(this, ValidateUserNameActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences mSharedpref = getSharedPreferences("", Context.MODE_PRIVATE);
        // Logs a page-view event with the stored username each time the screen resumes.
        String username = mSharedpref.getString("usernamekey", "");

        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_VALIDATE_PASSWORD", bundle);
    }

    private void loadLoginData() {
        ConnectivityManager connectMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The login request is sent only when an active network is both available and connected.
        if (connectMgr.getActiveNetworkInfo() != null && connectMgr.getActiveNetworkInfo().isAvailable() && connectMgr.getActiveNetworkInfo().isConnected()) {
            getLoginResult();
        } else {
            Utility.showInfoDialog(activity, "Please check your internet connection");
        }
    }

    private void getLoginResult() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        String PACKAGE_NAME = context.getPackageName();
        String VERSION_NAME = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            // If the package lookup fails, VERSION_NAME stays empty and is sent that way.
            VERSION_NAME = pInfo.versionName;
            playstoreURL = "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Built as "Android,<manufacturer>,<model>" from the Build fields.
        String device_type = "Android" + "," + Build.MANUFACTURER + "," + Build.MODEL;
        String token = mSharedPref.getString("RegisterId", "");
        String device_id = Utility.getDeviceId(context);
        HashMap<String, String> innerParamHashMap = new HashMap<>();
        innerParamHashMap.put("username", username);
        innerParamHashMap.put("pwd", password);
        innerParamHashMap.put("device_type", device_type);
        innerParamHashMap.put("device_id", device_id);
        // A null token is sent as an empty string, so the key is always present.
        if (token != null) {
            innerParamHashMap.put("device_token", token);
        } else {
            innerParamHashMap.put("device_token", "");
        }
        innerParamHashMap.put("usercurrentversion", VERSION_NAME);
        innerParamHashMap.put("packagename", PACKAGE_NAME);
        // The organisation comes from the stored account model, not from preferences.
        innerParamHashMap.put("OrganisationID", String.valueOf(model.getOrganisationId()));
        innerParamHashMap.put("apikey", "YOUR_API_KEY");

        ApiInterface apiService = ApiClient.getClient1WithStaticHeader(context).create(ApiInterface.class);
        // LoginResultHandler receives the activity, the progress dialog and null. The override
        // only adds what happens on sign-in: the remember-me choice is stored, and the password
        // itself isn't written here.
        apiService.GetParentLoginWithPassword(innerParamHashMap).enqueue(new LoginResultHandler(activity, mProgressbar, null) {
            @Override
            protected void onSignedIn() {
                mEditor.putBoolean("isRemembered", checkb.isChecked()).commit();
            }
        });
    }
}
