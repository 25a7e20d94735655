/*
 * Shows a test purchase screen whose buy button subscribes to the "beginner" product. The activity
 * is also the billing callback handler: the button appears only once initialization is reported,
 * and a purchase is logged and its product id and token sent to the server. Toasts report the
 * purchase, billing errors and the server's answer. Activity results go to the billing processor
 * first, and the processor is released before the activity is destroyed.
 */
package com.fentevio.appMain.inapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentevio.appMain.baseActivities.ModalFragmentActivity;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

public class TestBillingActivity extends ModalFragmentActivity
        implements BillingProcessor.IBillingHandler {
    /**
     * Log tag for every message this screen writes.
     */
    public static final String TEST_BILLING = "test_billing";
    BillingProcessor bp;
    private View buyTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_billing);

        buyTest = findViewById(R.id.buyTest);
        // Kept hidden until onBillingInitialized shows it, so no tap can reach subscribe before
        // billing reports ready.
        buyTest.setVisibility(View.GONE);

        // This activity is both the host and the IBillingHandler that receives the callbacks.
        bp = new BillingProcessor(this, null, this);

        buyTest.setOnClickListener(view -> purchaseTest());
    }

    private void purchaseTest() {
        bp.subscribe(this, "beginner");
    }

    @Override
    public void onBillingInitialized() {
        buyTest.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees the result only when the billing processor did not consume it.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Guards against destruction happening before onCreate assigned the processor.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails transactionDetails) {
        Utils.makeTaost("Product Purchased");

        MLog.i(TEST_BILLING, "__productId_" + productId + "__orderId_" + transactionDetails.orderId + "||to backend we send _ productId and _purchaseToken||");
        MLog.i(TEST_BILLING, "another_info_about_transaction" + transactionDetails.toString());

        // The backend request is built only when product id and purchase token are both present;
        // otherwise nothing is sent.
        if (transactionDetails != null && transactionDetails.productId != null && transactionDetails.purchaseToken != null)
            new TypedRequests.UserInAppPurchaseAndroid()
                    .setProductId(transactionDetails.productId).setPurchaseToken(transactionDetails.purchaseToken)
                    .getObservable()
                    .subscribe(parser -> Utils.makeTaost("success data from server")
                            , throwable -> Utils.makeTaost("fail data from server")
                    );
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Utils.makeTaost("Purchase error");
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }
}
