/*
 * Gson maps one item of a Giphy list reply onto Data: its identifiers, page and embed links, and
 * nested image renditions.
 */
package com.torrenor.ozzy.c2m.data.giphy

import com.google.gson.annotations.SerializedName

data class Data (
        @SerializedName("type")
        val type: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("url")
        val url: String,
        @SerializedName("slug")
        val slug: String,
        @SerializedName("embed_url")
        val embedUrl: String,
        @SerializedName("images")
        val images: Images
)
