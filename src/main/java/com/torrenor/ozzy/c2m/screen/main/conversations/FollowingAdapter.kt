/*
 * Shows the followed users in a RecyclerView and binds each row through data binding, passing the
 * item and a last-seen flag shared by all rows. updateFollowList swaps in a new list, reads the
 * flag again and may open one pending story. Tapping a row's profile overlay opens either a run of
 * story items built by getStoryDisplayInfo or the user's profile. A long press on it opens a
 * dialog instead.
 */
package com.torrenor.ozzy.c2m.screen.main.conversations

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.FollowItem
import com.torrenor.ozzy.c2m.databinding.ListItemFollowingConversationBinding
import com.torrenor.ozzy.c2m.screen.main.conversations.interfaces.FollowingsInterface
import com.torrenor.ozzy.c2m.util.SharedPrefUtils

class FollowingAdapter(
        private val followingsInterface: FollowingsInterface,
        private var storyOwnerUsername: String? = null
) : RecyclerView.Adapter<FollowingAdapter.StoryViewHolder>() {

    /**
     * Replaced as a whole by updateFollowList. It holds the caller's list itself, not a copy.
     */
    private var followingList = arrayListOf<FollowItem>()
    private var isAllowedLastSeen = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder {
        val followingBinding = ListItemFollowingConversationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return StoryViewHolder(followingBinding)
    }

    override fun getItemCount(): Int {
        return followingList.size
    }

    override fun onBindViewHolder(holder: StoryViewHolder, position: Int) {
        val followItem = followingList[position]
        holder.setup(followItem, isAllowedLastSeen)
    }

    fun updateFollowList(followItemsList: ArrayList<FollowItem>) {
        followingList = followItemsList
        // Read again on every update and applied to all rows on the next bind.
        isAllowedLastSeen = SharedPrefUtils.isLastSeenAllowed()
        // Because the whole list is replaced, every row is redrawn.
        notifyDataSetChanged()

        if (storyOwnerUsername != null) {
            val followItem = followingList.firstOrNull { storyOwnerUsername == it.followNick }
                    ?: return

            // If storyItems is null or empty, no story opens, but the pending name is still
            // cleared.
            if (followItem.storyItems?.isNotEmpty() == true) followingsInterface.openSingleStory(followItem)
            storyOwnerUsername = null
        }
    }

    /**
     * Keeps only the new-story items, in list order, and gives the selected one's index in that
     * filtered list. Example: [A new, B other, C new] with C selected gives [A, C] and index 1. An
     * item that is not a new-story item or is not in the list gives -1. Items are matched by
     * followNick, so when nicks repeat, the last match wins.
     */
    internal fun getStoryDisplayInfo(selectedFollowItem: FollowItem): Map<String, Any?> {
        val info = mutableMapOf<String, Any?>()
        val storyList = ArrayList<FollowItem>()
        var selectedStoryPosition = -1
        for (position in 0 until followingList.size) {
            val followItem = followingList[position]

            if (followItem.frameInfo == FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME) {
                storyList.add(followItem)
                if (selectedFollowItem.followNick == followItem.followNick) selectedStoryPosition = storyList.size - 1
            }
        }

        info[STORY_INDEX_KEY] = selectedStoryPosition
        info[STORY_LIST_KEY] = storyList

        return info
    }

    inner class StoryViewHolder(private val dataBinding: ViewDataBinding) : RecyclerView.ViewHolder(dataBinding.root) {

        fun setup(followItem: FollowItem, allowedLastSeen: Boolean) {
            // Binding variable ids: 2 is the follow item, 1 the last-seen flag
            dataBinding.setVariable(2, followItem)
            dataBinding.setVariable(1, allowedLastSeen)
            dataBinding.executePendingBindings()
            // Returning true consumes the long press, so the click listener does not also fire.
            itemView.findViewById<ImageView>(R.id.followingProfilePicOverlay)!!.setOnLongClickListener {
                followingsInterface.openDialog(followItem.followNick)
                true
            }

            itemView.findViewById<ImageView>(R.id.followingProfilePicOverlay)!!.setOnClickListener {
                if (followItem.frameInfo == FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME) {
                    val storyInfo = getStoryDisplayInfo(followItem)
                    // These casts depend on getStoryDisplayInfo storing an Int and an ArrayList
                    // under these keys.
                    val selectedStoryPosition = storyInfo[STORY_INDEX_KEY] as Int
                    val storyList = storyInfo[STORY_LIST_KEY] as ArrayList<FollowItem>
                    // Sets the row's progress bar to indeterminate; nothing here resets it.
                    itemView.findViewById<ProgressBar>(R.id.followingProgressBar)!!.isIndeterminate = true
                    followingsInterface.openStory(selectedStoryPosition, storyList, followItem.followNick)
                } else {
                    followingsInterface.openProfile(followItem.followNick)
                }
            }
        }
    }

    companion object {
        const val STORY_INDEX_KEY = "story_index"
        const val STORY_LIST_KEY = "story_list"
    }
}
