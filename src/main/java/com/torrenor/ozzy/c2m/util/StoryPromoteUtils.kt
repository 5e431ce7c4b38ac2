/*
 * Keeps two lists of PromotedStory in SharedPrefUtils, one for active promotions and one for ended
 * ones, with at most one entry per storyId in each. Every change reads the whole list, edits it in
 * memory and writes the whole list back. moveOrCreateEndedStory ties the two lists together: it
 * pops the story from the active list if it is there, otherwise it builds one with the default
 * package, and then adds it to the ended list. The pop methods remove the first match and return
 * it.
 */
package com.torrenor.ozzy.c2m.util

import com.torrenor.ozzy.c2m.data.storypromote.PromotedStory
import com.torrenor.ozzy.c2m.data.storypromote.StoryPromotePackage

class StoryPromoteUtils {
    companion object {

        @JvmStatic
        fun addPromoteEndedStory(promotedStory: PromotedStory) {
            val peStories = SharedPrefUtils.getPromoteEndedStories()
            if (peStories != null) {
                for (stp in peStories) {
                    if (stp.storyId == promotedStory.storyId) return
                }
                peStories.add(promotedStory)
                SharedPrefUtils.setPromoteEndedStories(peStories)
            } else {
                val list = ArrayList<PromotedStory>()
                list.add(promotedStory)
                SharedPrefUtils.setPromoteEndedStories(list)
            }
        }

        @JvmStatic
        fun addPromotedStory(promotedStory: PromotedStory) {
            val pStories = SharedPrefUtils.getPromotedStories()
            if (pStories != null) {
                for (stp in pStories) {
                    if (stp.storyId == promotedStory.storyId) return
                }
                pStories.add(promotedStory)
                SharedPrefUtils.setPromotedStories(pStories)
            } else {
                val list = ArrayList<PromotedStory>()
                list.add(promotedStory)
                SharedPrefUtils.setPromotedStories(list)
            }
        }

        fun getEndedStoryPromoteCount(): Int {
            val promoteEndedStories = SharedPrefUtils.getPromoteEndedStories()
            // Returns 0 when nothing has been stored yet.
            return promoteEndedStories?.size ?: 0
        }

        /**
         * Popping first takes the story off the active list, so it does not end up in both lists.
         * A new story's package may be null when the flag has no packages.
         */
        private fun getOrCreatePromotedStoryWithDefaultValue(storyId: Int): PromotedStory {
            val promotedStory = popPromotedStory(storyId)
            return promotedStory ?: PromotedStory(storyId, getDefaultStoryPromotePackage())
        }

        @JvmStatic
        fun moveOrCreateEndedStory(storyId: Int) {
            addPromoteEndedStory(getOrCreatePromotedStoryWithDefaultValue(storyId))
        }

        @JvmStatic
        fun popPromoteEndedStory(storyId: Int): PromotedStory? {
            val peStories = SharedPrefUtils.getPromoteEndedStories()
            var res: PromotedStory? = null
            peStories?.let {
                for (stp in it) {
                    if (stp.storyId == storyId) {
                        res = stp
                        peStories.remove(res)
                        SharedPrefUtils.setPromoteEndedStories(peStories)
                        break
                    }
                }
            }
            return res
        }

        @JvmStatic
        fun popPromotedStory(storyId: Int): PromotedStory? {
            val pStories = SharedPrefUtils.getPromotedStories()
            var res: PromotedStory? = null
            pStories?.let {
                for (stp in it) {
                    if (stp.storyId == storyId) {
                        res = stp
                        pStories.remove(res)
                        SharedPrefUtils.setPromotedStories(pStories)
                        break
                    }
                }
            }
            return res
        }

        private fun getDefaultStoryPromotePackage(): StoryPromotePackage? {
            val packagesList = FeatureFlagUtils.STORY_PROMOTE_PACKAGES.value
            return if (packagesList.isNullOrEmpty())
                null
            else {
                // With three packages the middle one is the default
                val defaultIndex = if (packagesList.size == 3) 1 else 0
                packagesList[defaultIndex]
            }
        }

        const val STORY_PROMOTE_END = "story_promote_end:"
    }
}
