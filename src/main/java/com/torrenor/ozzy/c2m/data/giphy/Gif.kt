/*
 * Gson fills Gif with one rendition's dimensions, byte size and link, and @Parcelize lets it pass
 * through Intents and Bundles.
 */
package com.torrenor.ozzy.c2m.data.giphy

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Gif (
        @SerializedName("height")
        val height: Int,
        @SerializedName("size")
        val size: Int,
        @SerializedName("url")
        val url: String?,
        @SerializedName("width")
        val width: Int
): Parcelable {
    /**
     * Width 200 and height 100 give "$url&width=200&height=100".
     */
    val urlWithSize: String
        get() = "$url&width=$width&height=$height"
}
