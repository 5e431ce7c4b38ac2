/*
 * A song record whose fields Gson maps from JSON keys and which can be passed between Android
 * components as a Parcelable. Two songs are treated as the same whenever their ids match.
 */
package com.torrenor.ozzy.c2m.data.mysongs

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Song(
    @SerializedName("spotify_id") val id: String = "",
    @SerializedName("track_name") val name: String = "",
    @SerializedName("preview_url") val previewUrl: String? = null,
    @SerializedName("duration_ms") val durationMs: Long,
    @SerializedName("artists") val artists: String? = null,
    @SerializedName("cover") val coverUrl: String? = null,
    var isAdded: Boolean? = false,
    var inSearchResult: Boolean? = true,
    var isPlaying: Boolean = false
) : Parcelable {
    /**
     * Only the id is compared, so songs with differing flags or metadata still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Song) {
            other.id == this.id
        } else {
            super.equals(other)
        }
    }

    /**
     * Hashes only the id, matching equals.
     */
    override fun hashCode(): Int = id.hashCode()

    /**
     * Artists "A" and name "N" give "A - N", and null artists give just "N".
     */
    val songString: String get() = if (artists != null) "$artists - $name" else name
}
