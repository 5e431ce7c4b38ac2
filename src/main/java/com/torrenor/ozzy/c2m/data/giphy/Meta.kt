/*
 * Status code, message and response id from the reply's meta block, parsed by Gson.
 */
package com.torrenor.ozzy.c2m.data.giphy

import com.google.gson.annotations.SerializedName

data class Meta (
        @SerializedName("status")
        val status: Int,
        @SerializedName("msg")
        val msg: String,
        @SerializedName("response_id")
        val responseId: String
)
