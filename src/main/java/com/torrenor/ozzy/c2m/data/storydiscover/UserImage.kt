/*
 * High- and low-resolution image strings, read from JSON and made Parcelable.
 */
package com.torrenor.ozzy.c2m.data.storydiscover

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserImage(
    @SerializedName("hi_res") val hiRes: String,
    @SerializedName("low_res") val lowRes: String
) : Parcelable
