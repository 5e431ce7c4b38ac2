/*
 * One story entry read from JSON. User reads only storyDate, comparing the last story's value with
 * a stored view date. When Kotlin's default values apply, viewCount, activeStoryPromote and
 * promotedViewsRemaining are -1, and displayType and survey are null.
 */
package com.torrenor.ozzy.c2m.data.user

import com.google.gson.annotations.SerializedName

data class UserStory(
    @SerializedName("source")
    val source: String,
    @SerializedName("like_count")
    val likeCount: Int,
    @SerializedName("story_date")
    val storyDate: Long,
    @SerializedName("display_type")
    val displayType: String? = null,
    @SerializedName("url")
    val url: String,
    @SerializedName("story_id")
    val storyId: Int,
    @SerializedName("thumb_url")
    val thumbUrl: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("view_count")
    val viewCount: Int = -1,
    @SerializedName("survey")
    val survey: Any? = null,
    @SerializedName("active_story_promote")
    val activeStoryPromote: Int = -1,
    @SerializedName("promoted_views_remaining")
    val promotedViewsRemaining: Int = -1
)
