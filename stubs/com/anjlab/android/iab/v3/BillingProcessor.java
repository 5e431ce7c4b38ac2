package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.android.billingclient.api.ProxyBillingActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import store.PlayStore;

/**
 * Stand-in (stubs/) for the in-app billing library's processor, a client of the Play store's
 * billing service, which is not rebuilt here. It answers from the store stand-in
 * (store.PlayStore): the listing of the products in its catalogue, the purchases it holds. A
 * purchase or subscription opens the store's purchase screen (ProxyBillingActivity); when it
 * closes unpaid, as it does unless a test's own call paid, the flow ends in a billing error
 * (user cancelled), so nothing here unlocks promote or plus by itself.
 */
public class BillingProcessor {

    /** Billing response codes of the store. */
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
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
        List<String> products = new ArrayList<>();
        for (String productId : PlayStore.ownedProducts()) {
            if ("inapp".equals(PlayStore.product(productId).optString("type"))) products.add(productId);
        }
        return products;
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId) {
        return transaction(PlayStore.ownedPurchase(productId));
    }

    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        return transaction(PlayStore.ownedPurchase(productId));
    }

    public List<SkuDetails> getPurchaseListingDetails(ArrayList<String> productIdList) {
        List<SkuDetails> details = new ArrayList<>();
        for (String productId : productIdList) {
            SkuDetails detail = getPurchaseListingDetails(productId);
            if (detail != null) details.add(detail);
        }
        return details;
    }

    public SkuDetails getPurchaseListingDetails(String productId) {
        return listing(productId, "inapp");
    }

    public SkuDetails getSubscriptionListingDetails(String productId) {
        return listing(productId, "subs");
    }

    public boolean purchase(Activity activity, String productId) {
        return launch(activity, productId, "inapp");
    }

    public boolean subscribe(Activity activity, String productId) {
        return launch(activity, productId, "subs");
    }

    public boolean consumePurchase(String productId) {
        return PlayStore.consume(productId);
    }

    private static SkuDetails listing(String productId, String type) {
        JSONObject product = PlayStore.product(productId);
        if (product == null || !type.equals(product.optString("type"))) return null;
        return new SkuDetails(productId, product.optString("price_currency_code"),
                product.optLong("price_amount_micros") / 1000000.0, product.optString("price"),
                !product.optString("freeTrialPeriod").isEmpty());
    }

    private static TransactionDetails transaction(JSONObject purchase) {
        if (purchase == null) return null;
        return new TransactionDetails(new PurchaseInfo(new PurchaseData(purchase.optString("orderId"),
                purchase.optString("productId"), purchase.optString("purchaseToken"))));
    }

    private boolean launch(Activity activity, String productId, String type) {
        if (activity == null || listing(productId, type) == null) {
            report(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
            return false;
        }
        ResultReceiver receiver = new ResultReceiver(mainHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle result) {
                if (resultCode != Activity.RESULT_OK) {
                    report(BILLING_RESPONSE_RESULT_USER_CANCELED);
                } else if (eventHandler != null) {
                    eventHandler.onProductPurchased(productId, transaction(PlayStore.ownedPurchase(productId)));
                }
            }
        };
        activity.startActivity(new Intent(activity, ProxyBillingActivity.class)
                .putExtra(ProxyBillingActivity.EXTRA_PRODUCT_ID, productId)
                .putExtra(ProxyBillingActivity.EXTRA_RESULT_RECEIVER, receiver));
        return true;
    }

    private void report(int errorCode) {
        mainHandler.post(() -> {
            if (eventHandler != null) {
                eventHandler.onBillingError(errorCode, null);
            }
        });
    }
}
