package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvero.myclassboard.auth.AuthStateManager;
import com.velvero.myclassboard.model.LoginModel;
import com.velvero.myclassboard.model.LoginResponse;
import com.velvero.myclassboard.model.LoginResponseWithUrl;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceDiscovery;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TokenActivity extends AppCompatActivity {

    private static final String TAG = TokenActivity.class.getName();
    private static Context context;
    private Activity activity;

    private TransparentProgressDialog mProgressbar;
    private String regId;

    private final AtomicReference<JSONObject> mUserInfoJson = new AtomicReference<>();
    private ExecutorService mExecutor;

    private AuthStateManager mStateManager;
    private AuthorizationService mAuthService;

    private SharedPreferences.Editor mEditor;
    private String deviceid = null;
    private String deviceName = "";
    private String deviceMan = "";
    private String mAboutdeviceTotal = "";
    private String versionName = "";
    private String packageName = "";
    private String playstoreURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        mStateManager = AuthStateManager.getInstance(this);
        mExecutor = Executors.newSingleThreadExecutor();

        context = getApplicationContext();
        AppAuthConfiguration appAuthConfig = new AppAuthConfiguration.Builder()
                .setConnectionBuilder(DefaultConnectionBuilder.INSTANCE)
                .build();
        mAuthService = new AuthorizationService(this, appAuthConfig);

        setContentView(2131558548);

        SharedPreferences mPrefs = getSharedPreferences("", MODE_PRIVATE);
        mEditor = mPrefs.edit();

        mProgressbar = new TransparentProgressDialog(this, 2131231838);
        deviceid = Utility.getDeviceId(this);
        deviceName = Build.MODEL;
        deviceMan = Build.MANUFACTURER;
        regId = mPrefs.getString("RegisterId", regId);

        try {
            packageName = getApplicationContext().getPackageName();
            versionName = this.getPackageManager().getPackageInfo(packageName, 0).versionName;
            playstoreURL = "https://play.google.com/store/apps/details?id=" + packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mAboutdeviceTotal = "Android" + "," + deviceMan + "," + deviceName;

        if (savedInstanceState != null) {
            try {
                mUserInfoJson.set(new JSONObject(savedInstanceState.getString("userInfo")));
            } catch (JSONException ex) {
                Log.e(TAG, "Failed to parse saved user info JSON, discarding", ex);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
        }

        if (mStateManager.getCurrent().isAuthorized()) {
            displayAuthorized();
            getUserInfo();
            return;
        }
        AuthorizationResponse response = AuthorizationResponse.fromIntent(getIntent());
        AuthorizationException ex = AuthorizationException.fromIntent(getIntent());

        if (response != null || ex != null) {
            mStateManager.updateAfterAuthorization(response, ex);
        }

        if (response != null && response.authorizationCode != null) {
            // authorization code exchange is required
            mStateManager.updateAfterAuthorization(response, ex);
            exchangeAuthorizationCode(response);
        } else if (ex != null) {
            displayNotAuthorized("You are Signed Out");
        } else {
            displayNotAuthorized("Sign In is required");
        }
    }

    private void getUserInfo() {
        // fetch the user info after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchUserInfo();
            }
        }, 500);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        if (mUserInfoJson.get() != null) {
            state.putString("userInfo", mUserInfoJson.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAuthService.dispose();
        mExecutor.shutdownNow();
    }

    private void displayNotAuthorized(String explanation) {
        Log.i(TAG, explanation);
        Utility.clearAuthSessions(context);
    }

    private void displayAuthorized() {
        AuthState state = mStateManager.getCurrent();
        String  refresh_token =  state.getRefreshToken();
        String id_token = state.getIdToken();
        String accesstoken = state.getAccessToken();
        Long accesstokenexpirationtime = state.getAccessTokenExpirationTime();


        JSONObject userInfo = mUserInfoJson.get();
        if (userInfo != null) {
            try {
                String userGUID;
                String PreferredUserName;
                if (userInfo.has("sub")){
                    userGUID = userInfo.getString("sub");
                }else {
                    userGUID = "";
                }

                if(userInfo.has("preferred_username")){
                    PreferredUserName = userInfo.getString("preferred_username");
                }else {
                    PreferredUserName = "";
                }
                //pass both to next page

                loadLoginData(userGUID,PreferredUserName);

            } catch (JSONException ex) {
                Log.e(TAG, "Failed to read userinfo JSON", ex);
            }
        }
    }

    private void loadLoginData(String userGUID, String preferredUserName) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager.getActiveNetworkInfo().isConnected()) {
            getLoginData(userGUID, preferredUserName);
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getLoginData(String userGUID, String preferredUserName) {

        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("UserGUID", userGUID);
        params.put("PreferredUserName", preferredUserName);
        params.put("device_type", mAboutdeviceTotal);
        params.put("device_id",deviceid);
        if (regId != null) {
            params.put("device_token", regId);
        }else {
            params.put("device_token", "");
        }
        params.put("usercurrentversion",versionName);
        params.put("packagename",packageName);
        params.put("apikey","YOUR_API_KEY");

        Call<LoginResponseWithUrl> call = ApiClient.getClientWithStaticHeader(getApplicationContext()).
                create(ApiInterface.class).GetParentLogin(params);

        call.enqueue(new Callback<LoginResponseWithUrl>() {
            @Override
            public void onResponse(Call<LoginResponseWithUrl> call, Response<LoginResponseWithUrl> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                if (response != null && response.body() != null) {
                    LoginResponseWithUrl loginResponseWithUrl = response.body();
                    LoginResponse loginResponse = loginResponseWithUrl.getData();

                    final int resultCode = loginResponse.getStatus();
                    String message = loginResponse.getMessage();

                    if(resultCode == 0){
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        Utility.signOut(context,activity);
                        return;
                    }else if(resultCode == -1 ){

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(TokenActivity.this, 2131952016));
                        alertDialogBuilder.setMessage("There is newer version of this application available, click OK to upgrade now?. If your play store not showing any update please clear cache of play store and check again.")
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playstoreURL));
                                                if (browserIntent.resolveActivity(getPackageManager()) != null) {
                                                    startActivity(browserIntent);
                                                }
                                                finish();
                                            }
                                        }).setCancelable(false);

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                        return;
                    }else {
                        LoginModel loginModel = loginResponse.getData();

                        if (loginModel != null) {

                            Bundle params = new Bundle();
                            params.putString("user_name",loginModel.getUsername());
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                            firebaseAnalytics.logEvent("EVENT_USER_LOGIN", params);

                            String ablyApiKey = loginModel.getAblyApiKey();
                            if (ablyApiKey == null){
                                ablyApiKey = "";
                            }
                            String schoolApiKey1 = loginModel.getSchoolApiKey();

                            int userId = loginModel.getUserId();
                            int studentEnrollmentId = loginModel.getStudentEnrollmentId();

                            mEditor.putString("AblyApiKey", ablyApiKey);
                            mEditor.putString("user_guid_key", userGUID);
                            mEditor.putString("usernamekey", loginModel.getUsername());
                            mEditor.putString("passwordkey", loginModel.getPassword());

                            mEditor.putString("UseridKey", String.valueOf(userId));
                            mEditor.putString("studentEnrollmentIdKey", String.valueOf(studentEnrollmentId));

                            mEditor.putString("main_user_id", String.valueOf(userId));
                            mEditor.putString("main_student_enrollment_id", String.valueOf(studentEnrollmentId));

                            mEditor.putString("OrganisationNameKey", loginModel.getOrgName());
                            mEditor.putString("BranchLogo", String.valueOf(loginModel.getBranchLogoPath()));

                            mEditor.putString("OAuthToken", loginModel.getoAuthToken());

                            mEditor.putString("SchoolApiKey", schoolApiKey1);

                            mEditor.putInt("CurrencyDecimalValue", loginModel.getCurrencyDecimalValue());

                            int organisationId = loginModel.getOrgId();
                            int userTypeId = loginModel.getUserTypeId();

                            mEditor.putInt("MainOrganisationId", organisationId);
                            mEditor.putString("orgnizationIdKey", String.valueOf(organisationId));
                            mEditor.putInt("MainUserTypeId", userTypeId);

                            boolean isOTPSecurityEnabled = loginModel.isOTPSecurityEnabled();
                            boolean isMaskEmail = loginModel.isMaskEmail();
                            boolean isMaskMobile = loginModel.isMaskMobile();

                            mEditor.putBoolean("MaskEmail", isMaskEmail);
                            mEditor.putBoolean("MaskMobile", isMaskMobile);

                            mEditor.putString("DatabaseURL", loginResponseWithUrl.getAppUrl());
                            mEditor.putString("RestApiURL", loginResponseWithUrl.getApiUrl());

                            mEditor.commit();


                            final int isChnagePassword = loginModel.getIsChangePassword();
                            final String dueDate = loginModel.getLastDate();

                            if (resultCode == 2) {
                                new AlertDialog.Builder(TokenActivity.this)
                                        .setMessage(message)
                                        .setCancelable(false)
                                        .setTitle("Alert")
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();

                                                        moveToNextPage(isOTPSecurityEnabled, isChnagePassword, loginModel, organisationId, isMaskEmail, isMaskMobile);
                                                    }
                                                }).show();
                            } else {
                                moveToNextPage(isOTPSecurityEnabled, isChnagePassword, loginModel, organisationId, isMaskEmail, isMaskMobile);
                            }
                        }
                    }
                }else{
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<LoginResponseWithUrl> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    private void moveToNextPage(boolean isOTPSecurityEnabled, int isChangePassword, LoginModel loginModel,
                                int organisationId, boolean isMaskEmail, boolean isMaskMobile) {

        if(LauncherActivity.activity != null) {
            LauncherActivity.activity.finish();
        }
        if (isOTPSecurityEnabled) {
            mEditor.putBoolean("IsValidUser", false);
            mEditor.commit();

            Intent loginIntent = new Intent(getApplicationContext(), ParentDetailsSelectionForLoginActivity.class);
            loginIntent.putExtra("FatherName", loginModel.getFatherName());
            loginIntent.putExtra("FatherPhone", loginModel.getFatherPhone());
            loginIntent.putExtra("FatherEmail", loginModel.getFatherEmail());
            loginIntent.putExtra("MotherName", loginModel.getMotherName());
            loginIntent.putExtra("MotherPhone", loginModel.getMotherPhone());
            loginIntent.putExtra("MotherEmail", loginModel.getMotherEmail());
            loginIntent.putExtra("UserId", loginModel.getUserId());
            loginIntent.putExtra("StudentEnrollmentId", loginModel.getStudentEnrollmentId());
            loginIntent.putExtra("OrgId", organisationId);
            loginIntent.putExtra("IsChangePassword", isChangePassword);

            loginIntent.putExtra("MaskEmail", isMaskEmail);
            loginIntent.putExtra("MaskMobile", isMaskMobile);

            startActivity(loginIntent);
            finish();
        } else {
            mEditor.putBoolean("isloggedin", true);
            mEditor.putBoolean("IsValidUser", true);
            mEditor.putBoolean("flaglogin", true);
            mEditor.commit();

            if (isChangePassword == 1) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage("Your password has expired. Please set a new password.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }).setCancelable(false);

                AlertDialog alert1 = alert.create();
                alert1.show();
            } else {
                Bundle extras = getIntent().getExtras();
                String notificationType = "";
                if (extras != null) {
                     notificationType = extras.getString("NotificationType");
                }

                Intent leadsIntent = new Intent(activity, ProfileActivity.class);
                leadsIntent.putExtra("type", notificationType);
                startActivity(leadsIntent);
                finish();
            }
        }
    }

    private void exchangeAuthorizationCode(AuthorizationResponse authorizationResponse) {
        performTokenRequest(
                authorizationResponse.createTokenExchangeRequest(),
                (tokenResponse, authException) -> handleCodeExchangeResponse(tokenResponse, authException));
    }

    private void performTokenRequest(
            TokenRequest request,
            AuthorizationService.TokenResponseCallback callback) {
        ClientAuthentication clientAuthentication;
        try {
            clientAuthentication = mStateManager.getCurrent().getClientAuthentication();
        } catch (ClientAuthentication.UnsupportedAuthenticationMethod ex) {
            Log.d(TAG, "Token request cannot be made, client authentication for the token endpoint "+"could not be constructed (%s)", ex);
            displayNotAuthorized("Client authentication method is unsupported");
            return;
        }

        mAuthService.performTokenRequest(
                request,
                clientAuthentication,
                callback);
    }

    private void handleCodeExchangeResponse(
            TokenResponse tokenResponse,
            AuthorizationException authException) {

        mStateManager.updateAfterTokenResponse(tokenResponse, authException);
        if (!mStateManager.getCurrent().isAuthorized()) {
            final String message = "Authorization Code exchange failed"
                    + ((authException != null) ? authException.error : "");

            runOnUiThread(() -> displayNotAuthorized(message));
        } else {
            runOnUiThread(() -> displayAuthorized());
        }
        getUserInfo();
    }

   // Userinfo
    private void fetchUserInfo() {
        mStateManager.getCurrent().performActionWithFreshTokens(mAuthService, this::fetchUserInfo);
    }

    private void fetchUserInfo(String accessToken, String idToken, AuthorizationException ex) {
        if (ex != null) {
            Log.e(TAG, "Token refresh failed when fetching user info");
            mUserInfoJson.set(null);
            Utility.signOut(context,this.activity);
            return;
        }

        AuthorizationServiceDiscovery discovery =
                mStateManager.getCurrent()
                        .getAuthorizationServiceConfiguration()
                        .discoveryDoc;

        URL userInfoEndpoint;
        try {
            userInfoEndpoint = new URL(discovery.getUserinfoEndpoint().toString());
        } catch (MalformedURLException urlEx) {
            Log.e(TAG, "Failed to construct user info endpoint URL", urlEx);
            mUserInfoJson.set(null);
            runOnUiThread(() -> displayAuthorized());
            return;
        }

        mExecutor.submit(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) userInfoEndpoint.openConnection();
                conn.setRequestProperty("Authorization", "Bearer " + accessToken);
                conn.setInstanceFollowRedirects(false);
                String response = Okio.buffer(Okio.source(conn.getInputStream()))
                        .readString(Charset.forName("UTF-8"));
                mUserInfoJson.set(new JSONObject(response));
               } catch (IOException ioEx) {
                Log.e(TAG, "Network error when querying userinfo endpoint", ioEx);
                showSnackbar("Could not get User information");
            } catch (JSONException jsonEx) {
                Log.e(TAG, "Failed to parse userinfo response");
                showSnackbar("Invalid User Information");
            }

            runOnUiThread(() -> displayAuthorized());
        });
    }

    private void showSnackbar(String message) {
        Snackbar.make(findViewById(com.folioreader.R.id.coordinator),
                message,
                Snackbar.LENGTH_SHORT)
                .show();
    }

}
