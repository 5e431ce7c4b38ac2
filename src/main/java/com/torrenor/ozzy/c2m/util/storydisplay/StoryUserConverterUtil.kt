/*
 * Builds DiscoverableStory values for story display from follow items, users, and conversation or
 * story JSON. Each story list arrives as a JSON array of UserStory that Gson parses through a
 * TypeToken. The public converters differ only in where the nick, images, stories and promotion
 * flag come from. Only the follow-item converter drops entries, and only its parser turns a null
 * result into an empty list.
 */
package com.torrenor.ozzy.c2m.util.storydisplay

import com.torrenor.ozzy.c2m.data.FollowItem
import com.torrenor.ozzy.c2m.data.User
import com.torrenor.ozzy.c2m.data.storydiscover.DiscoverableStory
import com.torrenor.ozzy.c2m.data.storydiscover.UserImage
import com.torrenor.ozzy.c2m.data.storydiscover.UserStory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StoryUserConverterUtil {

    companion object {
        @JvmStatic
        fun convertFollowItemListToDiscoverableStoryList(storyList: ArrayList<FollowItem>): ArrayList<DiscoverableStory> {
            // Entries without a nick are skipped before mapping. Each remaining item pairs its
            // hi-res and low-res pictures into a UserImage and parses its storyItems JSON.
            val storyListWithData =
                storyList.filter { it.nick != null }.map {
                    DiscoverableStory(
                        nick = it.nick,
                        isPromoted = it.isPromoted,
                        images = UserImage(
                            it.hiResPic,
                            it.lowResPic
                        ),
                        stories = getUserStoryFromFollowItem(it)
                    )
                }

            // Entries with no parsed stories are dropped. For example, three items where one lacks
            // a nick and one has storyItems "[]" yield one story.
            val filterList = storyListWithData.filter { it.stories.isNotEmpty() }

            // The result is copied into an ArrayList because filter returns a read-only List.
            return ArrayList(filterList)
        }

        /**
         * Always unpromoted; every story in the JSON list is kept.
         */
        @JvmStatic
        fun convertConversationToDiscoverable(
            userName: String,
            userImage: UserImage,
            storyList: String
        ): DiscoverableStory = DiscoverableStory(
            nick = userName,
            isPromoted = false,
            images = userImage,
            stories = getUserStoryFromConversationItem(storyList)
        )

        /**
         * Keeps only the story at position, which must be within 0 until the parsed size or
         * indexing throws.
         */
        @JvmStatic
        fun convertStoryItemToDiscoverable(
            userName: String,
            userImage: UserImage,
            storyList: String,
            position: Int
        ): DiscoverableStory {
            val myType = object : TypeToken<java.util.ArrayList<UserStory>>() {}.type
            val story = Gson().fromJson<ArrayList<UserStory>>(storyList, myType)
            // Promoted only when that story's activeStoryPromote is set and above zero, so 3 gives
            // true while 0 or null gives false.
            return DiscoverableStory(
                nick = userName,
                images = userImage,
                stories = arrayListOf(
                    story[position]
                ),
                isPromoted =
                story[position].activeStoryPromote != null
                        && story[position].activeStoryPromote!! > 0
            )
        }

        /**
         * Missing pictures become empty strings, and the user is never marked promoted.
         */
        @JvmStatic
        fun convertUserToDiscoverableStory(user: User): DiscoverableStory = DiscoverableStory(
            nick = user.nick,
            isPromoted = false,
            images = UserImage(
                user.hiResPic ?: "",
                user.lowResPic ?: ""
            ),
            stories = getUserStory(user)
        )

        private fun getUserStory(user: User): ArrayList<UserStory> {
            // The anonymous TypeToken subclass keeps the UserStory element type, so Gson builds
            // UserStory objects rather than generic maps.
            val myType = object : TypeToken<java.util.ArrayList<UserStory>>() {}.type
            return Gson().fromJson(user.stories, myType)
        }

        private fun getUserStoryFromConversationItem(stories: String): ArrayList<UserStory> {
            val myType = object : TypeToken<java.util.ArrayList<UserStory>>() {}.type
            return Gson().fromJson(stories, myType)
        }

        private fun getUserStoryFromFollowItem(followItem: FollowItem): ArrayList<UserStory> {
            val myType = object : TypeToken<java.util.ArrayList<UserStory>>() {}.type
            // Falls back to an empty list when Gson yields null for a null storyItems value.
            return Gson().fromJson(followItem.storyItems, myType) ?: arrayListOf()
        }
    }
}
