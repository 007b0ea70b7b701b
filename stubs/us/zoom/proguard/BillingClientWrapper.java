// Stand-in for the Zoom SDK's billing wrapper (not served on Maven Central): hands on to Play Billing.
package us.zoom.proguard;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class BillingClientWrapper {
    private BillingClient billingClient;

    public void initialize(Context context, PurchasesUpdatedListener listener) {
        billingClient = BillingClient.newBuilder(context).setListener(listener)
                .enablePendingPurchases().build();
    }

    public boolean isReady() {
        return billingClient.isReady();
    }

    public void endConnection() {
        billingClient.endConnection();
    }

    public void startConnection(BillingClientStateListener listener) {
        billingClient.startConnection(listener);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        billingClient.querySkuDetailsAsync(params, listener);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return billingClient.launchBillingFlow(activity, params);
    }

    /** Subscriptions only: the manager checks for an active subscription. */
    public void queryPurchasesAsync(PurchasesResponseListener listener) {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, listener);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        billingClient.acknowledgePurchase(params, listener);
    }
}
