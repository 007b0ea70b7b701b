/*
 * Launch screen that decides where the user goes next. onCreate seeds first-run preferences, reads
 * and clears notification extras, then either opens a notification link in WebViewActivity or
 * starts login: directly below API 23, otherwise after the permission result arrives in
 * onRequestPermissionsResult. checkLogin gathers device details and stored credentials, then picks
 * loadLoginData (server URL known), validateUserName (resolves and stores that URL, then calls
 * loadLoginData) or Utility.navigateScreenBasedOnUserName. All steps share one private
 * SharedPreferences file through mSharedPref and mEditor, and fields set in checkLogin feed the
 * later network calls.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvero.myclassboard.DB.MyClassBoardDB;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.AliasUserDataModel;
import com.velvero.myclassboard.model.AliasUserModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import io.ably.lib.push.ActivationContext;
import io.ably.lib.types.RegistrationToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private boolean isNew;
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;
    private String regId;
    private boolean mIsLoggedin = false;
    private MyClassBoardDB db = null;
    private String username = "";
    private String password = "";
    private String deviceName = "",deviceMan = "",mAboutdeviceTotal = "",deviceid = "";
    private String versionName = "",packageName = "",playstoreURL = "";
    private ConnectivityManager conMgr;
    private String imgPath = "";
    private Dialog mDialogAlert;
    private TextView mDialogeAlertYes;
    private Context context;
    private Activity activity;
    /**
     * Notification type from the launching intent; nulled on a relaunch from recents and put back
     * on the intent in getLoginData.
     */
    private String type = null;
    private String TAG = SplashActivity.class.getName();
    private TransparentProgressDialog mProgressbar;
    /**
     * Read from OrganisationId in onCreate; stays empty when that key is absent.
     */
    String orgId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setCurrentScreen(this, "Splash Screen", null /* class override */);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        // context is the application context, used for intents and API clients; dialogs are built
        // on activity instead, since they need a window.
        context = this.getApplicationContext();
        activity = this;

        String url = "";
        // onResume opens the file by the same name, so both see the same values.
        mSharedPref = getSharedPreferences("", MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        orgId = mSharedPref.getString("OrganisationId",orgId);

        // Must run after mEditor exists and before checkLogin, which reads from the same file.
        enableFirstTimeOptions();

        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            type = intentExtras.getString("NotificationType");
            url = intentExtras.getString("Link");

            // must remove the savedIntent type value after receiving notification
            getIntent().removeExtra("NotificationType");
            // Clearing the extras keeps a later re-creation of this activity from replaying the
            // same notification; from here on the values live only in type and url.
            getIntent().replaceExtras(new Bundle());
            intentExtras.clear();
        }

        // launched again from recents: ignore the notification payload
        if(getIntent().getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                || getIntent().getFlags() == 873496576) {
            type = null;
            url = null;
        }

        // A link is followed only when it is non-empty, is not the text "null" and starts with
        // http; a link with an https scheme opens the web view and finishes the splash, while one
        // without a scheme falls through to the login path.
        if(url != null && url.length() > 0 && !url.equalsIgnoreCase("null") && url.startsWith("http")) {
            Intent webIntent = new Intent(getApplicationContext(),WebViewActivity.class);
            webIntent.putExtra("URL", url);
            webIntent.putExtra("Title", "MCB");
            startActivity(webIntent);
            finish();
        } else {
            // For Multiple Permission
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            // Runtime permission requests start at API 23 (M); below it permissions are granted at
            // install time, so login can start at once.
            if (currentapiVersion < android.os.Build.VERSION_CODES.M) {
                // Do something for devices running API < 23
                checkLogin();
            } else {
                // Do something for devices running API >= 23
                getMultiplePermissions();
            }

            // Popup whose Yes button leads to the fee details screen through onClick.
            mDialogAlert = new Dialog(SplashActivity.this, R.style.MyDialogStatusBar);
            WindowManager.LayoutParams lp = mDialogAlert.getWindow().getAttributes();
            lp.dimAmount = 5.0f;
            mDialogAlert.getWindow().setAttributes(lp);
            mDialogAlert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            mDialogAlert.setContentView(R.layout.notificationpopup_layout);
            mDialogAlert.setCanceledOnTouchOutside(true);

            mDialogeAlertYes = mDialogAlert.findViewById(R.id.textYes);
            mDialogeAlertYes.setOnClickListener(this);
        }
    }

    /**
     * Writes default settings once: is_new defaults to false, so the first launch stores
     * notification, sound and colour defaults and flips is_new to true, and later launches skip
     * the block.
     */
    private void enableFirstTimeOptions() {
        // check if new
        isNew = mSharedPref.getBoolean("is_new", false);
        if (!isNew) {
            mEditor.putBoolean("is_new", true);
            mEditor.putBoolean("notification", true);
            mEditor.putBoolean("notification_sound", true);
            mEditor.putInt("primary_color", getResources().getColor(R.color.color_primary));
            mEditor.putInt("dark_color", getResources().getColor(R.color.dark_color));
            mEditor.commit();
        }
    }

    /**
     * Entry point of the login flow, reached from onCreate below API 23 or from
     * onRequestPermissionsResult once READ_PHONE_STATE is granted.
     */
    @Override
    protected void checkLogin() {
        deviceid = Utility.getDeviceId(SplashActivity.this);
        db = new MyClassBoardDB(SplashActivity.this);
        regId = mSharedPref.getString("RegisterId", "");
        // The FCM token is passed to Ably only once; the flag is set only when a non-empty regId
        // is stored, so launches without a token keep retrying until one exists.
        boolean mAblyRegisterId = mSharedPref.getBoolean("AblyRegisterId", false);
        if (!mAblyRegisterId) {
            if (regId != null && regId.length() > 0) {
                ActivationContext.getActivationContext(SplashActivity.this)
                        .onNewRegistrationToken(RegistrationToken.Type.FCM, regId);

                mEditor.putBoolean("AblyRegisterId", true);
                mEditor.commit();
            }
        }

        deviceName = android.os.Build.MODEL;
        deviceMan = android.os.Build.MANUFACTURER;
        // Gives e.g. "Android,<manufacturer>,<model>", sent as device_type in getLoginData.
        mAboutdeviceTotal = "Android," + deviceMan + ","
                + deviceName;
        System.out.println("mAboutdeviceTotal  " + mAboutdeviceTotal);

        mProgressbar = new TransparentProgressDialog(SplashActivity.this, R.drawable.loader);

        mIsLoggedin = mSharedPref.getBoolean("isloggedin", mIsLoggedin);
        username = mSharedPref.getString("usernamekey", username);
        password = mSharedPref.getString("passwordkey", password);
        // If the package lookup fails, versionName and playstoreURL keep their empty defaults and
        // an empty version is sent to the server.
        try {
            packageName = getApplicationContext().getPackageName();
            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
            playstoreURL = "https://play.google.com/store/apps/details?id=" + packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Silent login needs the logged-in flag, a non-empty username and password, and a
        // MainOrganisationId above 0; a stored id of 0 sends the user to
        // Utility.navigateScreenBasedOnUserName despite saved credentials.
        if (mIsLoggedin) {
            int mMainOrgId = mSharedPref.getInt("MainOrganisationId", 0);
            if ((username != null && password != null) && (username.length() > 0 && password.length() > 0) && (mMainOrgId > 0)) {
                String mResApiURL = mSharedPref.getString("RestApiURL", "");
                // A stored RestApiURL that is neither empty nor the text "null" means the username
                // lookup already ran, so the password login goes out directly; otherwise
                // validateUserName fetches and stores that URL first.
                if ((mResApiURL != null && mResApiURL.length() > 0) && !mResApiURL.equalsIgnoreCase("null"))
                    loadLoginData();
                else
                    validateUserName();
            } else {
                Utility.navigateScreenBasedOnUserName(context, activity);
            }
        } else {
            Utility.navigateScreenBasedOnUserName(context, activity);
        }
    }

    /**
     * Only a positive button is set, so closing the dialog with back leaves the permission
     * unrequested and login not started.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(new ContextThemeWrapper(this,  R.style.AlertDialogTheme))
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // The map is pre-seeded with READ_PHONE_STATE as granted, so if the result arrays
                // omit it (for example an interrupted request that returns empty arrays) the check
                // below passes and login proceeds.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with the requested permission
                perms.put(android.Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check for READ_PHONE_STATE
                if (perms.get(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            checkLogin();
                } else {
                    // Permission Denied
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, android.Manifest.permission.READ_PHONE_STATE)) {
                        showDialogOK("Phone State Permission required for this app. Please grant permissions",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                getMultiplePermissions();
                                                break;
                                        }
                                    }
                                });
                    } else {
                        Toast.makeText(SplashActivity.this, "Go to Settings->Apps->" +
                                getResources().getString(R.string.app_name) + " and enable permissions", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
            default:
                // Other request codes go to the base activity unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onClick(View v) {
        //Ok
        if (v == mDialogeAlertYes) {
            // Acts only while the popup is actually showing, so a click after dismissal does
            // nothing; it then opens the fee screen with IS_FEE_DUE set and closes the splash.
            if (mDialogAlert != null && mDialogAlert.isShowing()) {
                mDialogAlert.dismiss();
                Intent mNotificationIntent = new Intent(SplashActivity.this, FeeDetailsTabsActivity.class);
                mNotificationIntent.putExtra("IS_FEE_DUE", true);
                startActivity(mNotificationIntent);
                finish();
            }
        }

    }

    private void validateUserName() {
        // When offline this shows a dialog and keeps the splash open, unlike loadLoginData, which
        // shows a toast and finishes.
        conMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() &&
                conMgr.getActiveNetworkInfo().isConnected()) {
            validateUsernameDetails();
        } else
            Utility.showInfoDialog(activity, "Please check your internet connection");
    }



    /**
     * Asks the server to resolve the stored username into alias accounts, each carrying its own
     * app URL and REST URL.
     */
    private void validateUsernameDetails() {
        if (mProgressbar != null && !mProgressbar.isShowing())
            mProgressbar.show();

        try {
            String packagename = context.getPackageName();
            String versionname = context.getPackageManager().getPackageInfo(packagename, 0).versionName;
            String deviceType = "Android," + android.os.Build.MANUFACTURER + "," + android.os.Build.MODEL;
            ApiInterface apiInterface = ApiClient.getClientWithStaticHeader(context).create(ApiInterface.class);
            Call<AliasUserDataModel> call = apiInterface.getValidateUsername(username, packagename, versionname, deviceType, "YOUR_REST_API_KEY");
            call.enqueue(new Callback<AliasUserDataModel>() {
                @Override
                public void onResponse(Call<AliasUserDataModel> call, Response<AliasUserDataModel> response) {
                    if (mProgressbar != null && mProgressbar.isShowing())
                        mProgressbar.dismiss();
                    if (response != null && response.body() != null) {
                        AliasUserDataModel mAliasRes = response.body();
                        int status = mAliasRes.getStatus();
                        String message = mAliasRes.getMessage();
                        // status 1 is success, -1 forces an update through the store page, and any
                        // other value shows the server's message.
                        if (status == 1) {
                            mEditor.putString("usernamekey", username);
                            mEditor.commit();

                            // for firebase analytic
                            Bundle bundle = new Bundle();
                            bundle.putString("user_name", username);
                            FirebaseAnalytics.getInstance(context).logEvent("PAGE_VALIDATE_USERNAME", bundle);

                            Gson gson = new Gson();
                            // Branches on the alias count: zero means an invalid user, exactly one
                            // is stored and logged in directly, and more than one, or a null list,
                            // opens ValidateUserNameActivity to choose an account.
                            if(mAliasRes.getAliasUserModelList() != null && mAliasRes.getAliasUserModelList().size() == 0)
                                Utility.showInfoDialog(activity,"Invalid User");
                            else if(mAliasRes.getAliasUserModelList() != null && mAliasRes.getAliasUserModelList().size() == 1) {
                                AliasUserModel mAlias = mAliasRes.getAliasUserModelList().get(0);

                                Type type = new TypeToken<AliasUserModel>() {}.getType();
                                mEditor.putString("UserDetails", gson.toJson(mAlias,type));
                                mEditor.putString("DatabaseURL", mAlias.getAppUrl());
                                // Storing RestApiURL here is what makes checkLogin pick
                                // loadLoginData on the next launch.
                                mEditor.putString("RestApiURL", mAlias.getRestApiUrl());

                                mEditor.commit();
                                // Goes straight on to the password login now that the URLs are
                                // saved.
                                loadLoginData();
                            } else {
                                Intent validateIntent = new Intent(context, ValidateUserNameActivity.class);
                                startActivity(validateIntent);
                                finish();
                            }
                        } else if (status == -1) {
                            // Not cancelable, so the only way out is OK, which opens the store
                            // listing and finishes the splash.
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage(message)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+context.getPackageName()));
                                            startActivity(i);
                                            finish();
                                        }
                                    }).setCancelable(false);
                            // Create and show the AlertDialog
                            builder.create().show();
                        } else
                            Utility.showInfoDialog(activity, message);
                    } else {
                        if (mProgressbar != null && mProgressbar.isShowing())
                            mProgressbar.dismiss();
                        // A response with no body, such as an HTTP error status, gets the generic
                        // alert.
                        Utility.showAlertDialog(activity);
                    }

                }

                @Override
                public void onFailure(Call<AliasUserDataModel> call, Throwable t) {
                    if (mProgressbar != null && mProgressbar.isShowing())
                        mProgressbar.dismiss();
                    Utility.showAlertDialog(activity);
                }
            });
        } catch (Exception e) {
            // Reached if the package lookup or client creation throws before the call is queued.
            e.printStackTrace();
            if (mProgressbar != null && mProgressbar.isShowing())
                mProgressbar.dismiss();
            Utility.showAlertDialog(activity);
        }
    }

    /**
     * When offline, the splash shows a toast and closes instead of waiting for a connection.
     */
    private void loadLoginData() {
        conMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() &&
                conMgr.getActiveNetworkInfo().isConnected()) {
            getLoginData();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void getLoginData() {
        if (mProgressbar != null && !mProgressbar.isShowing())
            mProgressbar.show();

        // Same MainOrganisationId that checkLogin required to be above 0.
        int organizationId = mSharedPref.getInt("MainOrganisationId",0);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("pwd", password);
        params.put("OrganisationID",String.valueOf(organizationId));
        params.put("device_type", mAboutdeviceTotal);
        params.put("device_id", deviceid);
        // device_token is sent empty when no token was stored.
        if(regId != null)
            params.put("device_token", regId);
        else
            params.put("device_token", "");
        params.put("usercurrentversion", versionName);
        params.put("packagename",packageName);
        params.put("apikey", "YOUR_REST_API_KEY");

        ApiInterface apiInterface = ApiClient.getClient1WithStaticHeader(getApplicationContext()).create(ApiInterface.class);
        // Puts the notification type, removed from the extras in onCreate, back on this activity's
        // intent just before the login call whose handler receives this activity; it is null when
        // no notification opened the app or after a relaunch from recents.
        getIntent().putExtra("NotificationType", type);
        // LoginResultHandler takes over the response together with the progress dialog shown
        // above.
        apiInterface.GetParentLoginWithPassword(params).enqueue(new LoginResultHandler(activity, mProgressbar, null));
    }

    @Override
    protected void onResume() {
        // Logs a splash screen event on every resume with the stored username, which is empty when
        // none is saved.
        super.onResume();

        // for firebase analytics
        String mUserName = getSharedPreferences("", MODE_PRIVATE).getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", mUserName);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_SPLASH_SCREEN", bundle);
    }
}
