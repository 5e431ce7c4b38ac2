/*
 * Gson-mapped list of cities; status defaults to OK for Kotlin callers.
 */
package com.torrenor.ozzy.c2m.data.filter

import com.google.gson.annotations.SerializedName

data class CitiesResponse(
    @field:SerializedName("status")
    val status: String = "OK",
    @field:SerializedName("cities")
    val cities: List<City>
)
