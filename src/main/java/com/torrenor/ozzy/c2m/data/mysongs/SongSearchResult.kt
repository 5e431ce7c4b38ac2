/*
 * Wraps a song search response holding its tracks and a status string.
 */
package com.torrenor.ozzy.c2m.data.mysongs

import com.google.gson.annotations.SerializedName

data class SongSearchResult(
    @SerializedName("status") val status: String?,
    @SerializedName("tracks") val tracks: ArrayList<Song>
) {
    /**
     * A null status, or any status other than "OK", counts as a failure.
     */
    val isSuccessful get() = status == "OK"
}
