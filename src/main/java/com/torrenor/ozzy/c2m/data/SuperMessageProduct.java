/*
 * Holds one purchasable product: its id, its price as a BigDecimal, a currency string and a price
 * text. Only the id is given at construction. The price, currency and text are filled in later
 * through setters.
 */
package com.torrenor.ozzy.c2m.data;

import java.math.BigDecimal;

public class SuperMessageProduct {


    /**
     * The three ID fields are not final, so they can be reassigned at run time. The _PREFIX
     * constants below start with the same values but are fixed.
     */
    public static String SUPER_MESSAGE_ID_1 = "super_message_1";
    public static String SUPER_MESSAGE_ID_2 = "super_message_2";
    public static String SUPER_MESSAGE_ID_3 = "super_message_3";
    public static final String SUPER_MESSAGE_1_PREFIX = "super_message_1";
    public static final String SUPER_MESSAGE_2_PREFIX = "super_message_2";
    public static final String SUPER_MESSAGE_3_PREFIX = "super_message_3";
    private String mId;
    /**
     * Shows "..." until setPriceText supplies a real price text.
     */
    private String mPriceText = "...";
    /**
     * mPrice and mCurrency stay null until their setters are called.
     */
    private BigDecimal mPrice;
    private String mCurrency;

    public SuperMessageProduct(String id) {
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
        mCurrency = currency;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setPrice(BigDecimal price) {
        mPrice = price;
    }

    public void setPriceText(String priceText) {
        mPriceText = priceText;
    }

}
