/*
 * Gson model of a country. code falls back to INVALID when omitted in Kotlin, and toString yields
 * countryName alone.
 */
package com.torrenor.ozzy.c2m.data.filter

import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("country_name")
    var countryName: String,
    @SerializedName("code")
    var code: String = DEFAULT_CODE
) {

    override fun toString(): String {
        return countryName
    }

    companion object {
        const val DEFAULT_CODE = "INVALID"
    }
}
