/*
 * Parcelable Gson model of a city read from city_name. regionCode falls back to INVALID when
 * omitted, and toString gives only the name.
 */
package com.torrenor.ozzy.c2m.data.filter

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class City(
    @SerializedName("city_name")
    var name: String,
    @SerializedName("code")
    var regionCode: String = DEFAULT_CODE
) : Parcelable {

    override fun toString(): String {
        return name
    }

    companion object {
        const val DEFAULT_CODE = "INVALID"
    }
}
