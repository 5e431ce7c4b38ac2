/*
 * Gson's top-level shape of a Giphy list reply: result items plus metadata.
 */
package com.torrenor.ozzy.c2m.data.giphy

import com.google.gson.annotations.SerializedName

data class GiphyListResponse (
        @SerializedName("data")
        val data: List<Data>,
        @SerializedName("meta")
        val meta: Meta
)
