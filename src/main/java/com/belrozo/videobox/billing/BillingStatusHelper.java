package com.belrozo.videobox.billing;

/**
 * Whether a subscription purchase is still waiting to complete. Only the billing code sets it.
 */
public class BillingStatusHelper {
    private static volatile boolean purchasePending;

    public static void setPurchasePending(boolean pending) {
        purchasePending = pending;
    }

    public static boolean isPurchasePending() {
        return purchasePending;
    }
}
