// Stand-in for the GrayQuest payment SDK (not served on Maven Central): the payment result callback.
package com.grayquest.android.payment.sdk;

import org.json.JSONObject;

public interface GQPaymentSDKListener {
    void onSuccess(JSONObject response);

    void onFailed(JSONObject response);

    void onCancel(JSONObject response);
}
