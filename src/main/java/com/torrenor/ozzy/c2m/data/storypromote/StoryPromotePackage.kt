/*
 * Parcelable promotion offer whose getters turn its amount and optional price into display text.
 */
package com.torrenor.ozzy.c2m.data.storypromote

import android.os.Parcelable

import java.math.BigDecimal

import kotlinx.android.parcel.Parcelize

@Parcelize
data class StoryPromotePackage(
    val name: String,
    val amount: Int,
    var price: BigDecimal? = null,
    var currency: String? = null,
    var discount: Int = 0,
) : Parcelable {
    /**
     * Needs both price and currency, so 4.99 with USD gives 4.99 USD; if either is null it shows
     * ...
     */
    val priceText: String
        get() = price?.let { currency?.let { price.toString() + " $currency" } } ?: "..."
    val amountText: String
        get() = amount.toString()
}
