/*
 * Model of one user entry in a story discovery list. It is read from JSON through the Gson key
 * names and can be passed between Android components as a Parcelable.
 */
package com.torrenor.ozzy.c2m.data.storydiscover

import android.os.Parcelable
import com.torrenor.ozzy.c2m.data.storypromote.PromotedStory
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor, and Gson keeps these
 * defaults for keys missing from the JSON.
 */
@Parcelize
data class DiscoverableStory(
    @SerializedName("nick") val nick: String = "",
    @SerializedName("is_promoted") val isPromoted: Boolean = false,
    @SerializedName("images") val images: UserImage? = null,
    @SerializedName("stories") val stories: ArrayList<UserStory> = arrayListOf(),
    @SerializedName("profile_frame") val profileFrame: String? = null,
    var itemType: ItemType = ItemType.USER,
    var promoteEndedStory: PromotedStory? = null
) : Parcelable {
    /**
     * Marks an entry as USER or HEADER; itemType is USER unless set otherwise.
     */
    enum class ItemType {
        USER,
        HEADER
    }
}
