package com.torrenor.ozzy.c2m.billing;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for Play Billing, a store service of the host that is not rebuilt here. It answers as
 * a store where nothing has been paid: it holds no purchases, knows no product until a test's own
 * setSkuDetails call lists some, and a purchase flow ends without buying anything. So nothing
 * here unlocks plus, promote, frames or super messages.
 */
public class BillingDataSource {

    private final Map<String, SkuDetails> skuDetails = new LinkedHashMap<>();

    // The store is reachable; it is ready to sell only once it knows products.
    private final MutableLiveData<Boolean> connected = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> ready = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> billingFlowInProcess = new MutableLiveData<>(false);

    // No purchase is ever posted.
    private final MutableLiveData<Purchase> newPurchase = new MutableLiveData<>();

    public BillingDataSource(Context context) {
    }

    /**
     * For tests only: the products this store offers.
     */
    public void setSkuDetails(List<SkuDetails> details) {
        skuDetails.clear();
        for (SkuDetails detail : details) {
            skuDetails.put(detail.getSku(), detail);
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
     * No payment can be made here, so the flow ends at once with no purchase.
     */
    public void launchBillingFlow(Activity activity, String sku) {
        billingFlowInProcess.postValue(false);
    }

    public void launchPurchase(Activity activity, String sku) {
        launchBillingFlow(activity, sku);
    }

    // The store holds no purchases, so there is nothing to restore, consume or finish.
    public void restorePurchases() {
    }

    public void consumePurchase(String sku) {
    }

    public void consumeSku(String sku) {
    }

    public void finishPurchase(String sku) {
    }
}
