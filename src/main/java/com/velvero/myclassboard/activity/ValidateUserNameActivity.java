/*
 * Takes a username, strips its spaces, checks for a network, then sends it to the server with the
 * package name, version name and a device string. The reply's status picks the next step. Status 1
 * saves the username and routes by how many alias accounts came back, -1 shows a dialog that can
 * only lead to the store listing, and any other status shows the server's message. A progress
 * dialog is shown before the request and dismissed on every outcome and in onPause. The field is
 * prefilled from shared preferences only when the remember flag is set.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.AliasUserDataModel;
import com.velvero.myclassboard.model.AliasUserModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ValidateUserNameActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Static reference set to the latest instance in onCreate; the dialogs and the progress bar
     * below use it as their owner.
     */
    public static Activity activity;
    private String TAG = ValidateUserNameActivity.class.getName();

    private Context context;
    private Typeface mLatoFont;
    private EditText mUsernameET;
    private String username;
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;
    private TextView mLoginTextView;
    private TransparentProgressDialog mProgressbar;
    private ConnectivityManager conMgr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the username field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_validate_user_name);
        activity = this;
        context = getApplicationContext();
        mLatoFont = Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf");
        // This file is read for "usernamekey" and "isRemembered" and written with "usernamekey"
        // and "UserDetails" after a successful validation.
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        setUpUI();
    }

    private void setUpUI() {
        mLoginTextView = findViewById(R.id.emitInLoginPageLoginTextView);
        mLoginTextView.setTypeface(mLatoFont);

        mUsernameET = findViewById(R.id.emitLoginPageUsernameET);
        mUsernameET.setTypeface(mLatoFont);

        mLoginTextView.setOnClickListener(this);
        // Built here because it needs the activity, which onCreate assigns before calling setUpUI.
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.progress_indeterminate);

        String savedUsername = mSharedPref.getString("usernamekey", "");
        boolean isRemember = mSharedPref.getBoolean("isRemembered", false);

        // The saved name is only shown when the remember flag is set. The name itself is written
        // on every successful validation, whatever the flag says.
        if (isRemember) {
            mUsernameET.setText(savedUsername);
        } else {
            mUsernameET.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mLoginTextView) {
            username = mUsernameET.getText().toString();
            // Removes every space, not just the ends. For example, " ab c " becomes "abc", and
            // input of only spaces becomes empty and triggers the prompt.
            username = username.replace(" ", "");
            if (username != null && username.length() > 0) {
                validateUserName();
            } else {
                Utility.showInfoDialog(activity, "Enter Username");
            }
        }
    }


    @Override
    public void onPause() {
        if ((mProgressbar != null) && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onPause();
    }

    private void validateUserName() {
        // A request goes out only when an active network exists and reports both available and
        // connected; otherwise only a dialog is shown.
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            validateUsernameDetails();
        } else {

            Utility.showInfoDialog(activity, "Please check your internet connection");
        }
    }

    /**
     * Shows the progress dialog, then sends the request asynchronously. Retrofit on Android runs
     * the callbacks on the main thread, so they can touch views and dialogs directly.
     */
    private void validateUsernameDetails() {
        if ((mProgressbar != null) && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        try {
            String packageName = context.getPackageName();
            // getPackageInfo throws a checked exception; it and any other exception before enqueue
            // land in the catch below, which dismisses the progress dialog.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

            ApiInterface apiService = ApiClient.getClientWithStaticHeader(context)
                    .create(ApiInterface.class);
            // The device string has the form "Android,<manufacturer>,<model>".
            Call<AliasUserDataModel> call = apiService.getValidateUsername(username,
                    packageName, packageInfo.versionName,
                    "Android," + Build.MANUFACTURER + "," + Build.MODEL,
                    "YOUR_API_KEY");
            call.enqueue(new Callback<AliasUserDataModel>() {
                @Override
                public void onResponse(Call<AliasUserDataModel> call, Response<AliasUserDataModel> response) {
                    if ((mProgressbar != null) && mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }

                    if (response != null && response.body() != null) {
                        AliasUserDataModel userReponse = response.body();
                        int status = userReponse.getStatus();
                        String msg = userReponse.getMessage();
                        if (status == 1) {
                            // commit writes synchronously, so the username is stored before the
                            // next screen starts.
                            mEditor.putString("usernamekey", username);
                            mEditor.commit();

                            Bundle params = new Bundle();
                            params.putString("user_name", username);
                            FirebaseAnalytics.getInstance(context).logEvent("PAGE_VALIDATE_USERNAME", params);

                            Gson gson = new Gson();
                            // Routing is decided by list size: 0 shows "Invalid User", 1 goes to
                            // the password screen, and any other case goes to the alias chooser.
                            if (userReponse.getAliasUserModelList() != null && userReponse.getAliasUserModelList().size() == 0) {
                                Utility.showInfoDialog(activity, "Invalid User");
                            } else if (userReponse.getAliasUserModelList() != null && userReponse.getAliasUserModelList().size() == 1) {
                                AliasUserModel userDetail = userReponse.getAliasUserModelList().get(0);
                                // The single user is stored as JSON under "UserDetails"; the
                                // TypeToken supplies the type Gson serializes it with.
                                Type userType = new TypeToken<AliasUserModel>(){}.getType();
                                mEditor.putString("UserDetails", gson.toJson(userDetail, userType));
                                mEditor.commit();
                                Intent intent = new Intent(context, ValidatePasswordActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, AliasUsersActivity.class);
                                // The whole list travels as a parcelable ArrayList extra under
                                // "AliasUsers".
                                intent.putParcelableArrayListExtra("AliasUsers", userReponse.getAliasUserModelList());
                                startActivity(intent);
                            }
                        } else if (status == -1) {
                            // App version no longer supported: send the user to the store listing
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage(msg)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .setCancelable(false);
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            // Any status other than 1 or -1 shows the server's own message.
                            Utility.showInfoDialog(activity, msg);
                        }
                    } else {
                        // Reached when the response has no body, such as a non-success HTTP reply,
                        // which Retrofit delivers without a parsed body.
                        if ((mProgressbar != null) && mProgressbar.isShowing()) {
                            mProgressbar.dismiss();
                        }
                        Utility.showAlertDialog(activity);
                    }

                }

                @Override
                public void onFailure(Call<AliasUserDataModel> call, Throwable t) {
                    if ((mProgressbar != null) && mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }

                    // Network or conversion failures end here with the same generic alert.
                    Utility.showAlertDialog(activity);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            if ((mProgressbar != null) && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            Utility.showAlertDialog(activity);
        }
    }
}
