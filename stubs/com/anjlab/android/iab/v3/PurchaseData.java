package com.anjlab.android.iab.v3;

/**
 * Stand-in (stubs/) for the in-app billing library's purchase data: the fields the app sends
 * with a receipt.
 */
public class PurchaseData {
    public final String orderId;
    public final String productId;
    public final String purchaseToken;

    public PurchaseData(String orderId, String productId, String purchaseToken) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }
}
