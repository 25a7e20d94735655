/*
 * Declares the billing calls the test purchase screen makes, and the callback interface through
 * which purchase, error, initialization and restored-history results reach that screen.
 */
package com.fentevio.appMain.inapp;

import android.app.Activity;
import android.content.Intent;

@SuppressWarnings("CanBeFinal")
public class BillingProcessor {


    public BillingProcessor(Activity activity, Object o, TestBillingActivity listener) {

    }

    public void subscribe(TestBillingActivity billingActivity, String productId) {

    }

    /**
     * Returns false for every request, so the caller's onActivityResult always hands the result on
     * to its superclass.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

        return false;
    }

    public void release() {

    }

    /**
     * Implemented by TestBillingActivity, which is passed as the listener to the constructor.
     */
    public interface IBillingHandler {
        void onProductPurchased(String productId, @SuppressWarnings("unused") TransactionDetails details);

        @SuppressWarnings("unused")
        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();

        @SuppressWarnings("unused")
        void onPurchaseHistoryRestored();
    }
}
