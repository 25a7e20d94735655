/*
 * Checks that when the billing service never becomes ready, the test billing screen keeps its buy
 * button hidden and no in-app purchase request reaches the server.
 */
package com.fentevio.appMain.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.fentevio.appMain.AppTest;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TestBillingActivityTest extends AppTest {

    @Test
    public void theBillingServiceNeverGetsReadySoNothingCanBeBought() {
        signIn("70000000001", "secret1", "Ann Lee");

        TestBillingActivity shop = (TestBillingActivity) start(new Intent(RuntimeEnvironment.getApplication(), TestBillingActivity.class));
        // Two seconds of idling give any late setup the time to show the button or call the server
        // before the checks run.
        idle(2000);

        assertEquals(View.GONE, shop.findViewById(R.id.buyTest).getVisibility());
        assertNull(server.lastRequest("user:in_app_purchase_android"));
    }
}
