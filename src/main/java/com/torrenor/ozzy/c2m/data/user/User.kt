/*
 * User profile read from JSON through its SerializedName keys, plus a mutable frameInfo that those
 * keys do not set. Calling initFrameInfo derives frameInfo from stories and the last story view
 * date that SharedPrefUtils keeps for this nick, so call it before reading frameInfo.
 */
package com.torrenor.ozzy.c2m.data.user

import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.google.gson.annotations.SerializedName

data class User(
        @SerializedName("created_at")
        val createdAt: String,
        @SerializedName("nick")
        val nick: String,
        @SerializedName("idle")
        val idle: Int,
        @SerializedName("plus")
        val plus: Boolean,
        @SerializedName("bio")
        val bio: String?,
        @SerializedName("images")
        val images: UserImage?,
        @SerializedName("stories")
        val stories: List<UserStory>,
        @SerializedName("connected_count")
        val connectedCount: Int,
        @SerializedName("is_followed")
        val isFollowed: Boolean,
        var frameInfo: FrameInfo = FrameInfo.HIDE_FRAME) {
    enum class FrameInfo {
        DISPLAY_NEW_STORY_FRAME, DISPLAY_STORY_WATCHED_FRAME, HIDE_FRAME
    }

    fun initFrameInfo() {
        frameInfo = if (stories.isNotEmpty()) {
            val lastViewDate = SharedPrefUtils.findLastStoryViewDate(nick)
            // The comparison is strict: if the last story's date and the stored view date are both
            // 1000, the frame shows as watched, and 1001 would show as new.
            if (stories.last().storyDate > lastViewDate) FrameInfo.DISPLAY_NEW_STORY_FRAME
            else FrameInfo.DISPLAY_STORY_WATCHED_FRAME
        } else FrameInfo.HIDE_FRAME
    }
}
