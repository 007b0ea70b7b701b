/*
 * Starts an OpenID authorization-code sign-in through AppAuth. onCreate builds the
 * AuthorizationService and wires the button to startSignIn. startSignIn fetches the provider's
 * discovery document from ISSUER_URL, stores a fresh AuthState, and hands AppAuth a PendingIntent
 * that opens TokenActivity with the answer. The static activity reference lets LoginResultHandler
 * close this screen once sign-in goes on, and onDestroy clears it.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.auth.AuthStateManager;
import com.velvero.myclassboard.utils.Utility;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

/**
 * The OpenID sign-in screen: starts an authorization request at the school's OpenID provider,
 * whose answer comes back to TokenActivity through the redirect URI.
 */
public class LauncherActivity extends AppCompatActivity {
    /**
     * Set in onCreate and nulled in onDestroy, so it is non-null only while this screen exists.
     * LoginResultHandler.moveToNextPage checks it before calling finish().
     */
    public static Activity activity;

    /** The OpenID provider and this app's client id there: settings, this machine by default. */
    public static String ISSUER_URL = "https://127.0.0.1:8443/";
    public static String CLIENT_ID = "myclassboard-parent";
    public static final String REDIRECT_URI = "com.velvero.myclassboard.activity://oauth";

    private AuthorizationService mAuthService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_launcher);
        mAuthService = new AuthorizationService(this, new AppAuthConfiguration.Builder()
                .setConnectionBuilder(DefaultConnectionBuilder.INSTANCE)
                .build());
        findViewById(R.id.launcher_sign_in).setOnClickListener(v -> startSignIn());
    }

    private void startSignIn() {
        // The discovery fetch is asynchronous. On failure config is null and ex carries the cause;
        // the user gets a retry message and nothing is stored.
        AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(ISSUER_URL), (config, ex) -> {
            if (config == null) {
                Utility.showInfoDialog(this, "Sign In is not available now. Please try again later.");
                return;
            }
            // replace discards any earlier AuthState, so the state TokenActivity later reads
            // belongs to this provider configuration.
            AuthStateManager.getInstance(this).replace(new AuthState(config));
            AuthorizationRequest request = new AuthorizationRequest.Builder(config, CLIENT_ID,
                    ResponseTypeValues.CODE, Uri.parse(REDIRECT_URI))
                    .setScope("openid profile")
                    .build();
            // From Android 12 a PendingIntent must declare its mutability. AppAuth adds the
            // authorization response to this intent when it fires, so the intent must be mutable
            // there; older versions take 0.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            mAuthService.performAuthorizationRequest(request,
                    PendingIntent.getActivity(this, 0, new Intent(this, TokenActivity.class), flags));
        }, DefaultConnectionBuilder.INSTANCE);
    }

    @Override
    protected void onDestroy() {
        // Releases AppAuth's browser resources before the reference is dropped; any sign-in still
        // in flight can no longer use this service.
        mAuthService.dispose();
        activity = null;
        super.onDestroy();
    }
}
