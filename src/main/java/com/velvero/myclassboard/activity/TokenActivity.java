/*
 * Completes an OpenID Connect sign-in with AppAuth, then logs the user into the app's backend.
 * onStart either reuses an AuthState that is already authorized or reads the authorization result
 * from the launching intent and exchanges its code for tokens. A user info fetch is then
 * scheduled. It obtains a fresh access token, queries the userinfo endpoint on a single-thread
 * executor and stores the parsed JSON in an atomic reference. Control returns to the UI thread,
 * where displayAuthorized reads the sub and preferred_username claims and posts them, with device
 * details, to the backend through Retrofit.
 */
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
    /**
     * Holds the application context set in onCreate. Because it is static, it is shared by every
     * instance of this activity and is what displayNotAuthorized and the sign-out path receive.
     */
    private static Context context;
    private Activity activity;

    private TransparentProgressDialog mProgressbar;
    private String regId;

    /**
     * Written on the executor thread and read on the main thread, so the atomic reference makes
     * the new value visible across threads. Null means no user info has been loaded yet, which is
     * how onStart decides whether to fetch.
     */
    private final AtomicReference<JSONObject> mUserInfoJson = new AtomicReference<>();
    private ExecutorService mExecutor;
    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread.
     * onDestroy removes its pending callbacks.
     */
    private final Handler mHandler = new Handler();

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
        // Builds the authorization service with AppAuth's default connection builder. The service
        // performs token requests and is disposed in onDestroy.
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
        // Uses the field's current value, still null here, as the default, so regId is null when
        // no id is stored; getLoginData then sends an empty device_token.
        regId = mPrefs.getString("RegisterId", regId);

        // If the package lookup fails, versionName and playstoreURL keep their empty defaults and
        // setup continues.
        try {
            packageName = getApplicationContext().getPackageName();
            versionName = this.getPackageManager().getPackageInfo(packageName, 0).versionName;
            playstoreURL = "https://play.google.com/store/apps/details?id=" + packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Produces a value such as "Android,<manufacturer>,<model>", sent later as device_type.
        mAboutdeviceTotal = "Android" + "," + deviceMan + "," + deviceName;

        // Restoring the user info saved by onSaveInstanceState lets onStart skip a new userinfo
        // request after the activity is recreated.
        if (savedInstanceState != null && savedInstanceState.getString("userInfo") != null) {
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
        // onDestroy shuts the executor down, so a new one is created before any fetch can submit
        // work to it.
        if (mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
        }

        // When tokens already exist, any cached user info is used at once and fetched only if
        // missing. The early return keeps the intent's authorization response from being processed
        // a second time.
        if (mStateManager.getCurrent().isAuthorized()) {
            displayAuthorized();
            if (mUserInfoJson.get() == null) {
                getUserInfo();
            }
            return;
        }
        // Both helpers read extras from the intent that launched this activity, so at most one of
        // them is normally non-null.
        AuthorizationResponse response = AuthorizationResponse.fromIntent(getIntent());
        AuthorizationException ex = AuthorizationException.fromIntent(getIntent());

        if (response != null || ex != null) {
            mStateManager.updateAfterAuthorization(response, ex);
        }

        // A code exchange happens only when a code is present; an error or an empty intent ends in
        // the not-authorized path with a different log message.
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

    /**
     * Waits 500 ms on the main handler before starting the fetch, and the delay is cancelled if
     * the activity is destroyed first.
     */
    private void getUserInfo() {
        // fetch the user info after a short delay
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchUserInfo();
            }
        }, 500);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // AtomicReference.toString prints the held JSON object, so the stored string can be parsed
        // back in onCreate.
        if (mUserInfoJson.get() != null) {
            state.putString("userInfo", mUserInfoJson.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending callbacks are removed before the service is disposed, so a delayed fetch cannot
        // run against a disposed authorization service.
        mHandler.removeCallbacksAndMessages(null);
        mAuthService.dispose();
        mExecutor.shutdownNow();
    }

    private void displayNotAuthorized(String explanation) {
        Log.i(TAG, explanation);
        Utility.clearAuthSessions(context);
    }

    /**
     * Does nothing until user info is available. Missing sub or preferred_username claims are sent
     * as empty strings rather than failing the login.
     */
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
        // getActiveNetworkInfo returns null when no network is active, so it is null-checked
        // before the availability and connection tests.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager.getActiveNetworkInfo().isConnected()) {
            getLoginData(userGUID, preferredUserName);
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getLoginData(String userGUID, String preferredUserName) {

        // The progress dialog is shown only once even if this is called repeatedly, and it is
        // handed to the result handler below.
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("UserGUID", userGUID);
        params.put("PreferredUserName", preferredUserName);
        params.put("device_type", mAboutdeviceTotal);
        params.put("device_id",deviceid);
        // The backend always receives a device_token key, empty when no registration id is stored.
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

        // The request runs asynchronously. LoginResultHandler receives the activity, the progress
        // dialog and the user GUID to process the outcome.
        call.enqueue(new LoginResultHandler(activity, mProgressbar, userGUID));
    }

    private void exchangeAuthorizationCode(AuthorizationResponse authorizationResponse) {
        // Builds a token request from the code and PKCE data carried in the authorization
        // response, and routes the result to handleCodeExchangeResponse.
        performTokenRequest(
                authorizationResponse.createTokenExchangeRequest(),
                (tokenResponse, authException) -> handleCodeExchangeResponse(tokenResponse, authException));
    }

    private void performTokenRequest(
            TokenRequest request,
            AuthorizationService.TokenResponseCallback callback) {
        ClientAuthentication clientAuthentication;
        try {
            // Client authentication comes from the stored AuthState. If its method is unsupported,
            // no request is sent and the sessions are cleared instead.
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

        // The state is updated before isAuthorized is checked, so the check reflects this token
        // response. The failure message appends the error code when one exists.
        mStateManager.updateAfterTokenResponse(tokenResponse, authException);
        if (!mStateManager.getCurrent().isAuthorized()) {
            final String message = "Authorization Code exchange failed"
                    + ((authException != null) ? authException.error : "");

            runOnUiThread(() -> displayNotAuthorized(message));
        } else {
            runOnUiThread(() -> displayAuthorized());
        }
        // The user info fetch is scheduled whether or not the exchange succeeded.
        getUserInfo();
    }

   // Userinfo
    private void fetchUserInfo() {
        // AppAuth refreshes the access token first if it has expired, then calls the
        // three-argument overload with the token or the error.
        mStateManager.getCurrent().performActionWithFreshTokens(mAuthService, this::fetchUserInfo);
    }

    private void fetchUserInfo(String accessToken, String idToken, AuthorizationException ex) {
        // A failed refresh discards the cached user info and signs the user out instead of
        // querying with a stale token.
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
            // The endpoint comes from the discovery document stored with the authorization
            // configuration. A malformed URL leaves user info null, so the displayAuthorized call
            // that follows does nothing.
            userInfoEndpoint = new URL(discovery.getUserinfoEndpoint().toString());
        } catch (MalformedURLException urlEx) {
            Log.e(TAG, "Failed to construct user info endpoint URL", urlEx);
            mUserInfoJson.set(null);
            runOnUiThread(() -> displayAuthorized());
            return;
        }

        mExecutor.submit(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) userInfoEndpoint.openConnection();
                conn.setRequestProperty("Authorization", "Bearer " + accessToken);
                // Redirects are not followed, so the body read is always the endpoint's own first
                // response.
                conn.setInstanceFollowRedirects(false);
                String response = Okio.buffer(Okio.source(conn.getInputStream()))
                        .readString(Charset.forName("UTF-8"));
                // The response is read as UTF-8 text and must be a JSON object; otherwise the JSON
                // error branch shows a snackbar and the stored value is left unchanged.
                mUserInfoJson.set(new JSONObject(response));
               } catch (IOException ioEx) {
                Log.e(TAG, "Network error when querying userinfo endpoint", ioEx);
                runOnUiThread(() -> showSnackbar("Could not get User information"));
            } catch (JSONException jsonEx) {
                Log.e(TAG, "Failed to parse userinfo response");
                runOnUiThread(() -> showSnackbar("Invalid User Information"));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // Runs after success and failure alike. After a failure the previous value, null or
            // restored, is what displayAuthorized sees.
            runOnUiThread(() -> displayAuthorized());
        });
    }

    private void showSnackbar(String message) {
        // The snackbar is anchored to the view with the coordinator id in the current layout.
        Snackbar.make(findViewById(com.folioreader.R.id.coordinator),
                message,
                Snackbar.LENGTH_SHORT)
                .show();
    }

}
