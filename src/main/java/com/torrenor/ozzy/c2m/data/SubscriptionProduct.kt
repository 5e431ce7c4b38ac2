/*
 * Stores a subscription's product id, billing period and mutable pricing fields, and formats its
 * per-period price in a given currency.
 */
package com.torrenor.ozzy.c2m.data

import java.text.NumberFormat
import java.util.Currency

data class SubscriptionProduct(val productId: String, val period: Int, var priceText: String = "", var priceValue: Double = 0.0, var discount: Long = 0L) {

    fun getPerMountPrice(currency: String): String {
        // For example, priceValue 59.94 over period 6 gives 9.99, which is cut to 9 and shown as
        // 9.99.
        val price = priceValue/period
        var mCurrencyFormat = NumberFormat.getCurrencyInstance()
        // whole units of the monthly price, shown as an "x.99" price
        val intValue = price.toInt()
        mCurrencyFormat.maximumFractionDigits = 2
        // Currency.getInstance throws unless currency is a valid ISO 4217 code.
        mCurrencyFormat.currency = Currency.getInstance(currency)
        return mCurrencyFormat.format(intValue.toDouble() + 0.99)
    }

}
