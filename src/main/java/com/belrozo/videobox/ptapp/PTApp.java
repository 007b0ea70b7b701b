package com.belrozo.videobox.ptapp;

/**
 * Holds the receiver that is told when a purchase has completed.
 */
public class PTApp {
    private static PTApp instance;

    private final BillingDataReceiver billingDataReceiver = new BillingDataReceiver();

    private PTApp() {
    }

    public static synchronized PTApp getInstance() {
        if (instance == null) {
            instance = new PTApp();
        }
        return instance;
    }

    public BillingDataReceiver getBillingDataReceiver() {
        return billingDataReceiver;
    }

    /**
     * Passes a completed purchase on to the listener set by the screen that waits for it.
     */
    public static class BillingDataReceiver {
        private Runnable onPurchased;

        public void setOnPurchasedListener(Runnable onPurchased) {
            this.onPurchased = onPurchased;
        }

        public void notifyPurchased() {
            if (onPurchased != null) {
                onPurchased.run();
            }
        }
    }
}
