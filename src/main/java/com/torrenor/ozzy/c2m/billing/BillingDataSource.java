package com.torrenor.ozzy.c2m.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import store.PlayStore;

/**
 * Stands in for Play Billing, a store service of the host that is not rebuilt here. It lists the
 * store's details of the products the app asks for (BillingSkus), from the store stand-in's
 * catalogue (store.PlayStore). A purchase flow opens the store's purchase screen
 * (ProxyBillingActivity) and ends when it closes: nothing is bought unless a test's own call paid
 * for the product, so nothing here unlocks plus, promote, frames or super messages by itself.
 * Restoring hands on the purchases the store holds.
 */
public class BillingDataSource {

    private final Map<String, SkuDetails> skuDetails = new LinkedHashMap<>();

    // The store is reachable; it is ready to sell once it has listed the products.
    private final MutableLiveData<Boolean> connected = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> ready = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> billingFlowInProcess = new MutableLiveData<>(false);

    // A purchase is posted only when a flow ends paid, or when the store's are restored.
    private final MutableLiveData<Purchase> newPurchase = new MutableLiveData<>();

    public BillingDataSource(Context context) {
        List<String> asked = new ArrayList<>(BillingSkus.skus);
        asked.addAll(BillingSkus.INAPP_SKUS);
        asked.addAll(BillingSkus.SUBS_SKUS);
        asked.addAll(BillingSkus.STORY_PROMOTE_SKUS);
        for (String sku : asked) {
            JSONObject product = PlayStore.product(sku);
            if (product != null) {
                try {
                    skuDetails.put(sku, new SkuDetails(product.toString()));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        ready.postValue(!skuDetails.isEmpty());
    }

    public boolean isBillingReady() {
        return Boolean.TRUE.equals(ready.getValue());
    }

    public LiveData<Boolean> getBillingReady() {
        return ready;
    }

    public LiveData<Boolean> getSkuDetailsReady() {
        return ready;
    }

    public LiveData<Boolean> getReadyLiveData() {
        return ready;
    }

    public LiveData<Boolean> getCanPurchase() {
        return ready;
    }

    public LiveData<Boolean> getConnectionLiveData() {
        return connected;
    }

    public LiveData<Boolean> getBillingFlowInProcess() {
        return billingFlowInProcess;
    }

    public LiveData<Boolean> getPurchaseInProgress() {
        return billingFlowInProcess;
    }

    public LiveData<Purchase> getNewPurchase() {
        return newPurchase;
    }

    public LiveData<Purchase> getPurchaseLiveData() {
        return newPurchase;
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    /**
     * The details of those skus the store knows, in the order asked; unknown skus are left out.
     */
    public List<SkuDetails> getSkuDetails(List<String> skus) {
        ArrayList<SkuDetails> details = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails detail = skuDetails.get(sku);
            if (detail != null) {
                details.add(detail);
            }
        }
        return details;
    }

    public List<SkuDetails> getSkuDetailsList(List<String> skus) {
        return getSkuDetails(skus);
    }

    /**
     * Opens the store's purchase screen for a listed product; an unknown one opens nothing. When
     * the screen closes, the flow ends: a paid purchase is posted, and the flow is no longer in
     * process.
     */
    public void launchBillingFlow(Activity activity, String sku) {
        if (activity == null || !skuDetails.containsKey(sku)) {
            return;
        }
        billingFlowInProcess.setValue(true);
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle result) {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        newPurchase.setValue(new Purchase(result.getString(ProxyBillingActivity.EXTRA_PURCHASE)));
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                billingFlowInProcess.setValue(false);
            }
        };
        activity.startActivity(new Intent(activity, ProxyBillingActivity.class)
                .putExtra(ProxyBillingActivity.EXTRA_PRODUCT_ID, sku)
                .putExtra(ProxyBillingActivity.EXTRA_RESULT_RECEIVER, receiver));
    }

    public void launchPurchase(Activity activity, String sku) {
        launchBillingFlow(activity, sku);
    }

    // The purchases the store holds are handed on again, as a flow that ends paid hands on its own.
    public void restorePurchases() {
        for (String sku : PlayStore.ownedProducts()) {
            try {
                newPurchase.setValue(new Purchase(PlayStore.ownedPurchase(sku).toString()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void consumePurchase(String sku) {
        PlayStore.consume(sku);
    }

    public void consumeSku(String sku) {
        PlayStore.consume(sku);
    }

    public void finishPurchase(String sku) {
        PlayStore.consume(sku);
    }
}
