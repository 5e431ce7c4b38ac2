/*
 * Holds one purchasable profile frame: an id set at construction, plus price and currency that
 * stay null until the setters fill them. The three PROFILE_FRAME_ID fields start equal to the
 * matching prefix constants but are non-final, so code can reassign them at runtime.
 */
package com.torrenor.ozzy.c2m.data;

import java.math.BigDecimal;

public class FrameProduct {

    public static final String FRAME_1_PREFIX = "profile_frame_1";
    public static final String FRAME_2_PREFIX = "profile_frame_2";
    public static final String FRAME_3_PREFIX = "profile_frame_3";

    public static String PROFILE_FRAME_ID_1 = FRAME_1_PREFIX;
    public static String PROFILE_FRAME_ID_2 = FRAME_2_PREFIX;
    public static String PROFILE_FRAME_ID_3 = FRAME_3_PREFIX;

    /**
     * Null until setPrice is called; the same holds for mCurrency.
     */
    private BigDecimal mPrice;
    private String mId;

    private String mCurrency;

    /**
     * Holds "..." until setPriceText stores the real text.
     */
    private String mPriceText = "...";

    public FrameProduct(String id) {
        mId = id;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getId() {
        return mId;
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

    public void setPriceText(String text) {
        mPriceText = text;
    }

}
