package com.anjlab.android.iab.v3;

/**
 * Stand-in (stubs/) for the in-app billing library's purchase record.
 */
public class PurchaseInfo {
    public final PurchaseData purchaseData;

    public PurchaseInfo(PurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }
}
