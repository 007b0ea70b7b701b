/*
 * Drives subscription billing through a wrapped Play Billing client: purchases, upgrades, checks
 * for an active subscription and product-detail lookups. Each public request is wrapped in a
 * Runnable. executeServiceRequest runs it at once when the connected flag is set, or after
 * startServiceConnection2 finishes setup with an OK result. Results arrive asynchronously, from
 * query lambdas or from onPurchasesUpdated, and go to the BillingCallback held in the callback
 * field. The latest subscribe, upgrade or getSubscriptionDetails call replaces that callback, and
 * destroy clears it. The context field must be an Activity whenever a billing flow is launched,
 * because both launch paths cast it.
 */
package com.belrozo.videobox.billing.google;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProrationMode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.belrozo.videobox.billing.BillingStatusHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.proguard.BillingClientWrapper;
import us.zoom.proguard.BillingCallback;

/**
 * The two-argument constructor registers this object with the wrapper as the purchases-updated
 * listener. acknowledgePurchase passes it as the acknowledgment listener.
 */
public class GoogleBillingManager implements AcknowledgePurchaseResponseListener,
    PurchasesUpdatedListener {
    private static final String TAG = "GoogleBillingManagerController";

    /**
     * checkSubscription and getSubscriptionDetails replace this value, and both billing-flow
     * launches cast it to Activity.
     */
    private Context context;
    private final BillingClientWrapper billingWrapper;
    /**
     * True only between an OK setup result and the next disconnect. It starts false, so the first
     * request always opens a connection first.
     */
    private boolean connected;
    /**
     * A single shared slot, so a newer request's callback overrides one an earlier request is
     * still waiting on.
     */
    private BillingCallback callback;

    /**
     * Uses a fresh wrapper and delegates to the two-argument constructor.
     */
    public GoogleBillingManager(Context context2) {
        this(new BillingClientWrapper(), context2);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
            List<Purchase> purchases) {
        if (billingResult == null) {
            return;
        }
        ZMLog.i(TAG, "onPurchasesUpdated() - getResponseCode " + billingResult.getResponseCode());

        // An OK code with a null list does not count as success. It falls through to the last
        // branch and is reported as onPurchaseFailed.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            ZMLog.i(TAG, "onPurchasesUpdated() purchases : " + purchases.toString());
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            if (callback != null) {
                callback.onPurchaseCanceled();
            }
            ZMLog.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            if (callback != null) {
                callback.onPurchaseFailed("onPurchasesUpdated() got unknown resultCode: " + billingResult);
            }
            ZMLog.i(TAG, "onPurchasesUpdated() failed resultCode: " + billingResult);
        }
    }

    // The acknowledgement result is not evaluated.
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }

    /**
     * Initialization hands this object to the wrapper, so onPurchasesUpdated receives the results
     * of billing flows launched later.
     */
    public GoogleBillingManager(BillingClientWrapper billingClientWrapper, Context context2) {
        billingWrapper = billingClientWrapper;
        context = context2;
        billingClientWrapper.initialize(context2, this);
    }

    /**
     * Handles a new purchase: once it is in the purchased state, notifies the callback,
     * records the subscription and acknowledges the purchase.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        // Purchases in any other state are only logged, and they are handled if a later update
        // reports them as PURCHASED.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            ZMLog.i(TAG, "Purchase not completed yet, state: " + purchase.getPurchaseState());
            return;
        }
        ZMLog.i(TAG, "Got a verified purchase: " + purchase);
        // The success bookkeeping (preference flag set, pending flag cleared, receiver notified)
        // runs only while a callback is set, for example not after destroy. The acknowledgment
        // below runs either way.
        if (callback != null) {
            callback.onPurchaseSuccess();
            PreferenceUtil.saveBooleanValue("IS_IN_APP_SUBSCRIPTION_PURCHASED", true);
            BillingStatusHelper.setPurchasePending(false);
            PTApp.getInstance().getBillingDataReceiver().notifyPurchased();
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            acknowledgePurchase(purchase);
        }
    }

    /**
     * Parses an ISO 8601 style trial period into days. Example: "P1W3D" becomes "1W3D", giving 1*7
     * = 7, then str = "W3D" and 3 more, for 10. "P7D" gives 7, and "P1M" has neither W nor D, so
     * it gives 0. A non-numeric part such as "PXW" returns -1.
     */
    public int getFreeTrialDays(SkuDetails skuDetails) {
        String str = skuDetails.getFreeTrialPeriod().replaceFirst("P", "");
        int daysCount = 0;
        if (str.contains("W")) {
            try {
                daysCount += Integer.parseInt(str.substring(0, str.indexOf("W")));
                daysCount = daysCount * 7;
                // Keeping the text from 'W' onward lets the day parse below read the digits
                // between 'W' and 'D'.
                str = str.substring(str.indexOf("W"));
            } catch (NumberFormatException exception) {
                return -1;
            }
        }
        if (str.contains("D")) {
            try {
                if (str.contains("W")) {
                    daysCount += Integer.parseInt(str.substring(str.indexOf("W") + 1, str.indexOf("D")));
                } else {
                    daysCount += Integer.parseInt(str.substring(0, str.indexOf("D")));
                }
            } catch (NumberFormatException exception) {
                return -1;
            }
        }
        return daysCount;
    }

    /**
     * Converts micro-units to currency units, so 4990000 micros gives 4.99.
     */
    public float getPrice(SkuDetails skuDetails) {
        return ((float) skuDetails.getPriceAmountMicros()) / 1000000;
    }

    /**
     * Looks up the currency by the product's ISO 4217 code and returns its symbol in the default
     * locale.
     */
    public String getCurrencySymbol(SkuDetails skuDetails) {
        Currency currency = Currency.getInstance(skuDetails.getPriceCurrencyCode());
        if (currency == null) {
            return "";
        } else {
            return currency.getSymbol();
        }
    }

    public void destroy() {
        ZMLog.i(TAG, "Destroying the manager.");

        // Ends the connection only if the client reports ready.
        if (billingWrapper.isReady()) {
            billingWrapper.endConnection();
        }
        // With the callback cleared, any asynchronous results that still arrive reach no listener.
        callback = null;
    }

    /**
     * Queries details for the single requested subscription SKU, then launches the purchase flow
     * for the entry whose SKU matches. The final outcome arrives later in onPurchasesUpdated.
     */
    public void subscribe(final String skuSelected, final String userId, BillingCallback callback) {
        ZMLog.i(TAG, "subscribe skuSelected " + skuSelected);
        this.callback = callback;
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> skuList = new ArrayList<>();
                skuList.add(skuSelected);
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                billingWrapper.querySkuDetailsAsync(builder.build(), (billingResult, skuDetailsLst) -> {
                    ZMLog.i(TAG, "subscribe() getResponseCode " + billingResult.getResponseCode());

                    // A failed query or a null list ends here silently, and no callback method is
                    // called.
                    if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsLst != null) {
                        ZMLog.i(TAG, "subscribe() querySkuDetailsAsync " + skuDetailsLst.toString());
                        for (SkuDetails skuDetails : skuDetailsLst) {
                            if (ZmStringUtils.isSameString(skuDetails.getSku(), skuSelected)) {
                                launchBillingFlow(skuDetails, userId);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Like subscribe, but the flow replaces the subscription identified by purchaseToken with
     * skuSelected.
     */
    public void upgrade(final String skuSelected, final String userId, final String purchaseToken, BillingCallback callback) {
        ZMLog.i(TAG, "upgrade skuSelected " + skuSelected);
        this.callback = callback;
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> skuList = new ArrayList<>();
                skuList.add(skuSelected);
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                billingWrapper.querySkuDetailsAsync(builder.build(), (billingResult, skuDetailsLst) -> {
                    ZMLog.i(TAG, "upgrade() querySkuDetailsAsync " + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsLst != null) {
                        ZMLog.i(TAG, "upgrade() querySkuDetailsAsync " + skuDetailsLst.toString());
                        for (SkuDetails skuDetails : skuDetailsLst) {
                            if (ZmStringUtils.isSameString(skuDetails.getSku(), skuSelected)) {
                                // The old purchase token tells the flow which subscription to
                                // replace. The change applies immediately with time proration, and
                                // a null userId becomes an empty account id.
                                BillingFlowParams params = BillingFlowParams.newBuilder().setSubscriptionUpdateParams(
                                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                                .setOldSkuPurchaseToken(purchaseToken)
                                                .setReplaceSkusProrationMode(ProrationMode.IMMEDIATE_WITH_TIME_PRORATION).build())
                                        .setObfuscatedAccountId(userId == null ? "" : userId)
                                        .setSkuDetails(skuDetails).build();

                                // The context must be an Activity here, or the cast throws
                                // ClassCastException.
                                BillingResult response = billingWrapper.launchBillingFlow((Activity) context, params);
                                if (response != null) {
                                    ZMLog.i(TAG, "upgrade() launchBillingFlow billingResult: " + response.getResponseCode());
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    public Context getContext() {
        return context;
    }

    /**
     * Unlike getSubscriptionDetails, this does not store the callback in the field. It goes only
     * to queryActivePurchases, so a setup failure during this check is reported to whichever
     * callback the field already holds.
     */
    public void checkSubscription(Context context, BillingCallback callback) {
        ZMLog.i(TAG, "checkSubscription sku ");
        this.context = context;
        queryActivePurchases(callback);
    }

    public void getSubscriptionDetails(Context context, List<String> list, BillingCallback callback) {
        ZMLog.i(TAG, "getSubscriptionDetails sku ");
        this.context = context;
        this.callback = callback;
        querySkuDetails(list, callback);
    }

    /**
     * Calls onSubscriptionActive once, for the first PURCHASED entry. If no entry is purchased,
     * the list is empty or the code is not OK, the callback gets nothing, and of those cases only
     * ERROR is logged.
     */
    private void queryActivePurchases(BillingCallback callback) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ZMLog.i(TAG, "getCheckSubscriptionRunnable run");
                PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                            List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
                            for (Purchase purchase : purchases) {
                                if (purchase != null && purchase.getPurchaseState() == PurchaseState.PURCHASED) {
                                    ZMLog.i(TAG, "getCheckSubscriptionRunnable run sku = " + purchase.getSkus());

                                    if (callback != null) {
                                        callback.onSubscriptionActive();
                                    }
                                    break;
                                }
                            }
                        } else if (billingResult.getResponseCode() == BillingResponseCode.ERROR) {
                            ZMLog.i(TAG, "getCheckSubscriptionRunnable query failed: " + billingResult);
                        }
                    }
                };
                billingWrapper.queryPurchasesAsync(purchasesResponseListener);
            }

        });
    }

    /**
     * Skips purchases that are already acknowledged. The wrapper reports the result to
     * onAcknowledgePurchaseResponse on this object.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingWrapper.acknowledgePurchase(acknowledgePurchaseParams, this);
        }
    }

    private void querySkuDetails(List<String> skuList, BillingCallback callback) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

                // The callback passed for this request is captured here, so the result goes to it
                // rather than to the field.
                billingWrapper.querySkuDetailsAsync(builder.build(), (billingResult, skuDetailsList) -> onQueryInventoryFinished(billingResult, skuDetailsList, callback));
            }
        });
    }

    /**
     * On OK the list is passed on as given, which may be null; any other code goes to onError.
     * With no callback, the result is only logged.
     */
    private void onQueryInventoryFinished(BillingResult billingResult, List<SkuDetails> skuDetailsList, BillingCallback callback) {

        ZMLog.i(TAG, "Query inventory finished. Response code: " + billingResult.getResponseCode());
        if (callback == null) {
            return;
        }
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            if (skuDetailsList != null) {
                ZMLog.i(TAG, "Query inventory: onSkuDetailsLoaded subscription count# " + skuDetailsList.size() + ",  " + skuDetailsList.toString());
            }
            callback.onSkuDetailsLoaded(skuDetailsList);
        } else {
            callback.onError("onQueryInventoryFinished() failed resultCode: " + billingResult);
            ZMLog.i(TAG, "Query inventory: onSkuDetailsLoadFailure");
        }
    }

    /**
     * Package-private and called from subscribe's query result. A null accountID is sent as an
     * empty string.
     */
    void launchBillingFlow(SkuDetails skuDetails, final String accountID) {
        ZMLog.i(TAG, "launchBillingFlow sku: " + skuDetails.getSku());

        BillingFlowParams params = BillingFlowParams.newBuilder().setObfuscatedAccountId(accountID == null ? "" : accountID)
                .setSkuDetails(skuDetails).build();

        // Requires the stored context to be an Activity, as in upgrade.
        BillingResult response = billingWrapper.launchBillingFlow((Activity) context, params);
        if (response != null) {
            ZMLog.i(TAG, "launchBillingFlow billingResult: " + response.getResponseCode());
        }
    }

    /**
     * Starts a new connection. onBillingSetupFinished runs the pending request only on OK.
     * Otherwise the request is dropped, and only the stored callback, if any, receives onError.
     */
    private void startServiceConnection2(Runnable executeOnSuccess) {
        billingWrapper.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                ZMLog.i(TAG, "Service Disconnected");
                // Clearing the flag makes the next executeServiceRequest reconnect before running
                // its request.
                connected = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                ZMLog.i(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    connected = true;
                    ZMLog.i(TAG, "Service Connected");
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else if (callback != null) {
                    callback.onError("startServiceConnection() failed resultCode: " + billingResult);
                    ZMLog.i(TAG, "startServiceConnection() failed resultCode: " + billingResult);
                }
            }
        });
    }

    private void executeServiceRequest(Runnable runnable) {
        ZMLog.i(TAG, "executeServiceRequest connected: " + connected);
        if (connected) {
            runnable.run();
        } else {
            // Not connected: connect first and run the request once setup succeeds.
            startServiceConnection2(runnable);
        }
    }

}
