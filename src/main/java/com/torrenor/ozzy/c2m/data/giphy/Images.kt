/*
 * Keeps two of Giphy's renditions for each item: the downsampled fixed-height preview and
 * fixed-width.
 */
package com.torrenor.ozzy.c2m.data.giphy

import com.google.gson.annotations.SerializedName

data class Images (
        @SerializedName("fixed_height_downsampled")
        val previewGif: Gif,
        @SerializedName("fixed_width")
        val fixedWidthGif: Gif
)
