package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the in-app billing library's processor, a client of the Play store's
 * billing service, which is not rebuilt here. It answers as a store where nothing has been paid:
 * it knows no product, owns no purchase, and a purchase or subscription flow ends at once with a
 * billing error and no purchase. So nothing here unlocks promote or plus.
 */
public class BillingProcessor {

    /** Billing response code of the store: the item is not available for purchase. */
    private static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IBillingHandler eventHandler;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /**
     * Like the library, it reports that billing is initialized once connected, after the
     * constructor has returned.
     */
    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        eventHandler = handler;
        mainHandler.post(() -> {
            if (eventHandler != null) {
                eventHandler.onBillingInitialized();
            }
        });
    }

    public void release() {
        eventHandler = null;
    }

    public boolean loadOwnedPurchasesFromGoogle() {
        return true;
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<>();
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId) {
        return null;
    }

    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        return null;
    }

    public List<SkuDetails> getPurchaseListingDetails(ArrayList<String> productIdList) {
        return new ArrayList<>();
    }

    public SkuDetails getPurchaseListingDetails(String productId) {
        return null;
    }

    public SkuDetails getSubscriptionListingDetails(String productId) {
        return null;
    }

    public boolean purchase(Activity activity, String productId) {
        return failPurchase();
    }

    public boolean subscribe(Activity activity, String productId) {
        return failPurchase();
    }

    public boolean consumePurchase(String productId) {
        return false;
    }

    private boolean failPurchase() {
        mainHandler.post(() -> {
            if (eventHandler != null) {
                eventHandler.onBillingError(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, null);
            }
        });
        return false;
    }
}
