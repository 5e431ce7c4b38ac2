/*
 * Turns discoverable stories into FollowItem rows, one per story entry and in the same order. Both
 * JIDs are built by adding C2M's default JID extension: the user's own JID from the stored user
 * name, and the followed JID from the story's nick.
 */
package com.torrenor.ozzy.c2m.util

import com.torrenor.ozzy.c2m.C2M
import com.torrenor.ozzy.c2m.data.FollowItem
import com.torrenor.ozzy.c2m.data.storydiscover.DiscoverableStory
import com.torrenor.ozzy.c2m.data.storydiscover.UserStory
import com.google.gson.Gson

class StoryDiscoverUtils {

    companion object {
        @JvmStatic
        fun convertUserStoriesToFollowItem(stories: ArrayList<DiscoverableStory>): ArrayList<FollowItem> {
            val userName = SharedPrefUtils.getUserName()
            return stories.mapTo(ArrayList()) { item ->
                FollowItem().apply {
                    nick = item.nick
                    myJID = "${userName}${C2M.DEFAULT_JID_EXTENSION}"
                    followJID = "${item.nick}${C2M.DEFAULT_JID_EXTENSION}"
                    // When images is null, both picture fields are left null.
                    hiResPic = item.images?.hiRes
                    lowResPic = item.images?.lowRes
                    // The story list is stored on the item as a Gson JSON string, not as a list of
                    // objects.
                    storyItems = getStoriesAsJson(item.stories)
                    isPromoted = item.isPromoted
                    storyIndex = C2M.findStoryStartIndex(item.stories, item.nick)
                    timeInfo = FollowItem.TimeInfo.DISLAY_LAST_STORY_TIME
                }
            }
        }

        private fun getStoriesAsJson(stories: List<UserStory>): String {
            return Gson().toJson(stories)
        }
    }
}
