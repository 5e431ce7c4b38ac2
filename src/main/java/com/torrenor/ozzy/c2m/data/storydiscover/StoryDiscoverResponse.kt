/*
 * Page of discoverable stories plus a next-page flag; userStories is nullable and may be absent.
 */
package com.torrenor.ozzy.c2m.data.storydiscover

import com.google.gson.annotations.SerializedName

data class StoryDiscoverResponse (
    @SerializedName("has_next_page") val hasNextPage: Boolean,
    @SerializedName("user_stories") val userStories: List<DiscoverableStory>?
)
