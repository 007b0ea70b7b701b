/*
 * Holds one process-wide AuthState and mirrors every change into SharedPreferences as JSON under
 * "AuthState". getCurrent loads the state lazily on first use. replace is the single write path:
 * it swaps the in-memory copy and commits the JSON. The two update methods fold an authorization
 * or token response into the current state and then replace it, all under the instance lock so
 * reads and writes do not interleave.
 */
package com.velvero.myclassboard.auth;

import android.content.Context;
import android.content.SharedPreferences;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/**
 * Keeps the OpenID sign-in state (AppAuth's AuthState) in the app's preferences, so it outlives
 * restarts.
 */
public class AuthStateManager {
    private static final String KEY_STATE = "AuthState";
    private static AuthStateManager instance;
    private final SharedPreferences prefs;
    private AuthState current;

    private AuthStateManager(Context context) {
        // The application context is used so the singleton holds no Activity.
        prefs = context.getApplicationContext().getSharedPreferences("", Context.MODE_PRIVATE);
    }

    public static synchronized AuthStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthStateManager(context);
        }
        return instance;
    }

    public synchronized AuthState getCurrent() {
        if (current == null) {
            // If no JSON is stored, or the stored JSON fails to parse, this fresh empty AuthState
            // stays current.
            current = new AuthState();
            String json = prefs.getString(KEY_STATE, null);
            if (json != null) {
                try {
                    current = AuthState.jsonDeserialize(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return current;
    }

    public synchronized void replace(AuthState state) {
        current = state;
        // commit writes synchronously, so the JSON is on disk when replace returns.
        prefs.edit().putString(KEY_STATE, state.jsonSerializeString()).commit();
    }

    public synchronized void updateAfterAuthorization(AuthorizationResponse response, AuthorizationException ex) {
        AuthState state = getCurrent();
        state.update(response, ex);
        replace(state);
    }

    public synchronized void updateAfterTokenResponse(TokenResponse response, AuthorizationException ex) {
        AuthState state = getCurrent();
        state.update(response, ex);
        replace(state);
    }
}
