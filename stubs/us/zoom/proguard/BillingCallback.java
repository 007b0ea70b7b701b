// Stand-in for the Zoom SDK's billing callback (not served on Maven Central): results of billing calls.
package us.zoom.proguard;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface BillingCallback {
    void onPurchaseSuccess();

    void onPurchaseCanceled();

    void onPurchaseFailed(String message);

    void onSubscriptionActive();

    void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList);

    void onError(String message);
}
