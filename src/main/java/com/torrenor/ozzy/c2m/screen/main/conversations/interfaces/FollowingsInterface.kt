/*
 * Declares the callbacks for a followings list: opening profiles, stories and dialogs, adding a
 * story, and building the title text from three flags for promotion, fetch completion and content.
 */
package com.torrenor.ozzy.c2m.screen.main.conversations.interfaces

import com.torrenor.ozzy.c2m.data.FollowItem

import java.util.ArrayList

interface FollowingsInterface {
    fun openProfile(userName: String)
    fun openStory(position: Int, stories: ArrayList<FollowItem>, storyType: String)
    fun openMyStories()
    fun addStory()
    fun getFollowingMeTitle(hasPromotedStory: Boolean, isFetchDone: Boolean, hasStories: Boolean): String
    fun openDialog(userName: String)
    fun openSingleStory(item: FollowItem)
}
