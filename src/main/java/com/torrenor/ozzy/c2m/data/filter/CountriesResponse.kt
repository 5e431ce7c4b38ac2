/*
 * Gson-mapped list of countries; status defaults to OK for Kotlin callers.
 */
package com.torrenor.ozzy.c2m.data.filter

import com.google.gson.annotations.SerializedName

data class CountriesResponse(
    @SerializedName("status")
    val status: String = "OK",
    @SerializedName("countries")
    val countries: List<Country>
)
