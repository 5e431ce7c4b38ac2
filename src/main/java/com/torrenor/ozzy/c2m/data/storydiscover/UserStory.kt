/*
 * Holds one story record that Gson fills from JSON through the serialized names and that Android
 * passes between components as a Parcelable. The computed properties below work out age and media
 * kind from the stored fields on every read.
 */
package com.torrenor.ozzy.c2m.data.storydiscover

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

/**
 * Parcelize generates the parcel code; survey is marked RawValue, so it is written with the
 * parcel's generic value writing.
 */
@Parcelize
data class UserStory
(
        @SerializedName("survey")
        val survey: @RawValue Any? = null,

        @SerializedName("source")
        val source: String,

        @SerializedName("video_preview_url")
        val videoPreviewUrl: String?,

        @SerializedName("like_count")
        var likeCount: Int,

        @SerializedName("story_date")
        val storyDate: Long,

        @SerializedName("display_type")
        val displayType:String? = null,

        @SerializedName("url")
        val url: String,

        @SerializedName("story_id")
        val storyId: Long,

        @SerializedName("thumb_url")
        val thumbUrl: String,

        @SerializedName("type")
        val type: String,

        @SerializedName("view_count")
        val viewCount:Int? = null,

        @SerializedName("active_story_promote")
        val activeStoryPromote:Int? = null,

        @SerializedName("promoted_views_remaining")
        val promotedViewsRemaining:Int? = null,

        @SerializedName("is_liked")
        var isLiked: Boolean = false

) : Parcelable {

        // Treats storyDate as Unix seconds: now 1000500 s and storyDate 1000000 gives 500; a
        // future storyDate gives a negative value.
        val elapsedTime: Long
                get() = (System.currentTimeMillis() / 1000) - storyDate


        // True only for the exact string "g"; any other source, including "G", is false.
        val isFromGallery: Boolean
                get() = (source == "g")

        // Case-sensitive suffix check on url: "a.jpg" counts, but "a.JPG" or "a.jpg?x=1" does not.
        val isImage: Boolean
                get() = url.endsWith(".jpg")

        // Cannot be true together with isImage; a url ending in neither suffix is neither image
        // nor video.
        val isVideo: Boolean
                get() = url.endsWith(".mp4")

}
