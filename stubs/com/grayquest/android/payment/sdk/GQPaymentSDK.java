// Stand-in for the GrayQuest payment SDK (not served on Maven Central): no payment service; answers unpaid.
package com.grayquest.android.payment.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GQPaymentSDK {
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";
    public static final String CANCEL = "cancel";

    private static String nextOutcome;
    private static JSONObject nextResponse;

    /**
     * Answers the activity (which must implement GQPaymentSDKListener) on the main thread, after
     * this call returns: onCancel, or the answer a test set with setNextResult (used once).
     */
    public static void initiate(Activity activity, JSONObject request, JSONObject prefill) {
        final String outcome = nextOutcome == null ? CANCEL : nextOutcome;
        final JSONObject response = nextResponse == null ? cancelled() : nextResponse;
        nextOutcome = null;
        nextResponse = null;
        if (!(activity instanceof GQPaymentSDKListener)) {
            return;
        }
        final GQPaymentSDKListener listener = (GQPaymentSDKListener) activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (SUCCESS.equals(outcome)) {
                    listener.onSuccess(response);
                } else if (FAILED.equals(outcome)) {
                    listener.onFailed(response);
                } else {
                    listener.onCancel(response);
                }
            }
        });
    }

    /** For tests only: the answer of the next initiate call (SUCCESS, FAILED or CANCEL). */
    public static void setNextResult(String outcome, JSONObject response) {
        nextOutcome = outcome;
        nextResponse = response;
    }

    private static JSONObject cancelled() {
        try {
            return new JSONObject().put("type", "cancel")
                    .put("data", new JSONObject().put("event", "cancelled"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
