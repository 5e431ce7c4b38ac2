/*
 * Holds a username and password that Gson maps to the JSON keys username and password.
 */
package com.torrenor.ozzy.c2m.data

import com.google.gson.annotations.SerializedName

data class VideoCallUser(
        @SerializedName("username")
        val username: String,
        @SerializedName("password")
        val password: String
)
