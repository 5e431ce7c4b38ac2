package com.anjlab.android.iab.v3;

/**
 * Stand-in (stubs/) for the in-app billing library's details of a purchase.
 */
public class TransactionDetails {
    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}
