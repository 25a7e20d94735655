/*
 * Holds the purchase fields that TestBillingActivity logs and sends to the server.
 */
package com.fentevio.appMain.inapp;

public class TransactionDetails {
    public String productId;
    public String purchaseToken;
    public boolean orderId;
}
