/*
 * Describes one purchasable promote option: an id with its duration in minutes, fixed at
 * construction, plus price, currency and display text set afterwards. The duration constants 5, 15
 * and 30 match the number in each id prefix. The PROMOTE_ID fields start equal to the prefixes but
 * are non-final, so code can reassign them at runtime.
 */
package com.torrenor.ozzy.c2m.data;

import java.math.BigDecimal;

public class PromoteProduct {

    public static final String PROMOTE_PREFIX_5 = "shuffle5";
    public static final String PROMOTE_PREFIX_15 = "shuffle15";
    public static final String PROMOTE_PREFIX_30 = "shuffle30";

    public static final int PROMOTE_DURATION_5 = 5;
    public static final int PROMOTE_DURATION_15 = 15;
    public static final int PROMOTE_DURATION_30 = 30;

    public static String PROMOTE_ID_5 = PROMOTE_PREFIX_5;
    public static String PROMOTE_ID_15 = PROMOTE_PREFIX_15;
    public static String PROMOTE_ID_30 = PROMOTE_PREFIX_30;

    /**
     * Null until setPrice is called; mCurrency is likewise null until set.
     */
    private BigDecimal mPrice;
    private int mMins;
    private String mId;
    private String mCurrency;

    /**
     * getPriceText returns "..." until setPriceText stores the real text.
     */
    private String mPriceText = "...";

    public PromoteProduct(String id, int mins) {
        mId = id;
        mMins = mins;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getId() {
        return mId;
    }

    public int getMins() {
        return mMins;
    }

    public BigDecimal getPrice() {
        return mPrice;
    }

    public void setCurrency(String currency) {
        this.mCurrency = currency;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setPrice(BigDecimal price) {
        this.mPrice = price;
    }

    public String getPriceText() {
        return mPriceText;
    }

    public void setPriceText(String text) {
        mPriceText = text;
    }

}
