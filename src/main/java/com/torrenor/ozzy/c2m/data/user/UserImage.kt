/*
 * Holds the high- and low-resolution image strings for a user.
 */
package com.torrenor.ozzy.c2m.data.user

import com.google.gson.annotations.SerializedName

data class UserImage(
    @SerializedName("hi_res")
    val hiRes: String,
    @SerializedName("low_res")
    val lowRes: String
)
