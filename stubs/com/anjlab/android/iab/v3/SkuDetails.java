package com.anjlab.android.iab.v3;

/**
 * Stand-in (stubs/) for the in-app billing library's listing of a product: the fields the app
 * reads.
 */
public class SkuDetails {
    public final String productId;
    public final String currency;
    public final Double priceValue;
    public final String priceText;
    public final boolean haveTrialPeriod;

    public SkuDetails(String productId, String currency, Double priceValue, String priceText, boolean haveTrialPeriod) {
        this.productId = productId;
        this.currency = currency;
        this.priceValue = priceValue;
        this.priceText = priceText;
        this.haveTrialPeriod = haveTrialPeriod;
    }
}
