/*
 * Parcelable preview GIF entry that Gson fills from JSON fields of the same names, holding
 * dimensions, size and an optional URL.
 */
package com.torrenor.ozzy.c2m.data.giphy

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PreviewGif(
    @SerializedName("height")
    val height: Int,
    @SerializedName("size")
    val size: Int,
    @SerializedName("url")
    val url: String?,
    @SerializedName("width")
    val width: Int
) : Parcelable
