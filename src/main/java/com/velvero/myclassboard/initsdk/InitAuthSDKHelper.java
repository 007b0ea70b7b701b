/*
 * Starts the Zoom SDK once and relays its initialization result to the caller. initSDK stores the
 * caller's callback, fills init params from the given key and secret, and passes this helper to
 * the SDK as its listener. The SDK later calls onZoomSDKInitializeResult, which logs both codes
 * and forwards them to that stored callback, so initSDK must run first.
 */
package com.velvero.myclassboard.initsdk;

import android.content.Context;
import android.util.Log;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;
import us.zoom.sdk.ZoomSDKRawDataMemoryMode;

public class InitAuthSDKHelper implements ZoomSDKInitializeListener {
    private ZoomSDK mZoomSDK;
    private static InitAuthSDKHelper mInitAuthSDKHelper;
    private InitAuthSDKCallback mInitAuthSDKCallback;

    private InitAuthSDKHelper() {
        this.mZoomSDK = ZoomSDK.getInstance();
    }

    public static synchronized InitAuthSDKHelper getInstance() {
        // Each call builds a fresh helper and replaces the stored one, so a callback kept by an
        // earlier instance stays with that instance.
        mInitAuthSDKHelper = new InitAuthSDKHelper();
        return mInitAuthSDKHelper;
    }

     public void initSDK(Context context, InitAuthSDKCallback callback, String key, String secret) {
        // When the SDK is already initialized nothing happens: the callback is neither stored nor
        // ever called.
        if (!mZoomSDK.isInitialized()) {
            mInitAuthSDKCallback = callback;
            ZoomSDKInitParams params = new ZoomSDKInitParams();
            params.appKey = key;
            params.appSecret = secret;
            params.enableLog = true;
            params.logSize=50;
            params.domain = "zoom.us";
            params.videoRawDataMemoryMode = ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeStack;
             mZoomSDK.initialize(context, this, params);
        }
    }

    /**
     * InitAuthSDK的Callback.
     */
    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        Log.i("InitAuthSDKHelper", "onZoomSDKInitializeResult, errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);
        // Null until initSDK has stored a callback, in which case the result is only logged.
        if (this.mInitAuthSDKCallback != null) {
            this.mInitAuthSDKCallback.onZoomSDKInitializeResult(errorCode, internalErrorCode);
        }
    }

    @Override
    public void onZoomAuthIdentityExpired() {
        Log.e("InitAuthSDKHelper", "onZoomAuthIdentityExpired in init");
    }
}
