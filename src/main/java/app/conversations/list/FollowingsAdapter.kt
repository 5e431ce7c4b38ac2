/*
 * Binds a list of FollowItem entries into story-style avatar rows. The viewer's own profile shows
 * add-story, promote or upload states, and other users show story frames and idle dots.
 * setFollowItems replaces the data and may open one story automatically. Each view holder sets
 * visibility, progress drawables and click listeners on every bind, because holders are reused
 * between rows. Taps go to FollowingsInterface. Tapping a new story opens the viewer on the
 * sublist of new-story items that buildStoryMap produces.
 */
package app.conversations.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemFollowingConversationBinding
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.FollowItem
import com.torrenor.ozzy.c2m.screen.main.conversations.interfaces.FollowingsInterface
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show

class FollowingsAdapter(
    private val followingsInterface: FollowingsInterface,
    private var storyOwnerUsername: String?,
) :
    RecyclerView.Adapter<FollowingsAdapter.FollowingViewHolder>() {
    /**
     * Holds the caller's list itself rather than a copy, so later changes to that list show up
     * here.
     */
    private var followingList = ArrayList<FollowItem>()
    /**
     * This is read from preferences only in setFollowItems, so a preference change takes effect on
     * the next data update.
     */
    private var lastSeenAllowed = true

    companion object

    /**
     * storyOwnerUsername is cleared only once a matching nick is found, even if that item has no
     * stories. With no match it stays set, and a later call tries again.
     */
    fun setFollowItems(followItemsList: ArrayList<FollowItem>) {
        followingList = followItemsList
        lastSeenAllowed = SharedPrefUtils.isLastSeenAllowed()
        notifyDataSetChanged()

        // Auto open single story if storyOwnerUsername is available
        if (storyOwnerUsername == null) return
        val itemToOpen = followingList.firstOrNull {
            storyOwnerUsername == it.followNick
        } ?: return

        if (itemToOpen.storyItems != null && itemToOpen.storyItems.isNotEmpty()) {
            followingsInterface.openSingleStory(itemToOpen)
        }
        storyOwnerUsername = null
    }

    /**
     * Keeps only items with the new-story frame, in list order, and gives the tapped item's index
     * within that sublist, or -1 if it is not in it. For example, with [A new, B watched, C new],
     * tapping C gives list [A, C] and index 1.
     */
    private fun buildStoryMap(followItem: FollowItem): Map<String, Any> {
        val resultMap = mutableMapOf<String, Any>()
        val storyList = ArrayList<FollowItem>()
        var storyIndex = -1

        followingList.forEach {
            if (it.frameInfo == FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME) {
                storyList.add(it)
                if (followItem.followNick == it.followNick) {
                    storyIndex = storyList.size - 1
                }
            }
        }

        // These keys must match the lookups and casts in the click handler of bind.
        resultMap["story_index"] = storyIndex
        resultMap["story_list"] = storyList
        return resultMap
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowingViewHolder {
        val binding = ListItemFollowingConversationBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return FollowingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FollowingViewHolder, position: Int) {
        val followItem = followingList[position]
        holder.bind(followItem, lastSeenAllowed)
    }

    override fun getItemCount(): Int {
        return followingList.size
    }

    inner class FollowingViewHolder(private val binding: ListItemFollowingConversationBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The dot hides when idle is -1 or last-seen is disallowed. Otherwise it shows for idle
         * values up to 15, so 15 shows and 16 hides.
         */
        private fun updateIdleIndicator(view: View, idle: Int, lastSeenAllowed: Boolean) {
            if (idle != -1 && lastSeenAllowed) {
                if (idle <= 15) view.show() else view.hide()
            } else {
                view.hide()
            }
        }

        private fun updateProgressBar(
            progressBar: ProgressBar, frameInfo: FollowItem.FrameInfo,
        ) {
            // This resets the indeterminate spinner that a tap sets in bind, since holders are
            // recycled.
            progressBar.isIndeterminate = false
            when (frameInfo) {
                FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME -> {
                    progressBar.show()
                    progressBar.progressDrawable =
                        ContextCompat.getDrawable(
                            progressBar.context,
                            R.drawable.story_circle_new
                        )
                }

                FollowItem.FrameInfo.DISPLAY_STORY_WATCHED_FRAME -> {
                    progressBar.show()
                    progressBar.progressDrawable =
                        ContextCompat.getDrawable(
                            progressBar.context,
                            R.drawable.story_circle_watched
                        )
                }

                // Any other frame value leaves the bar's visibility and drawable as the recycled
                // holder last had them.
                FollowItem.FrameInfo.HIDE_FRAME -> progressBar.hide()
                else -> {
                    // Do nothing
                }
            }
        }

        private fun updateUploadingProgressBar(
            progressBar: ProgressBar, frameInfo: FollowItem.FrameInfo, isUploading: Boolean
        ) {
            progressBar.isIndeterminate = isUploading

            // While uploading, an indeterminate bar with the new-story drawable replaces whatever
            // frameInfo would show.
            if (isUploading) {
                progressBar.show()
                progressBar.progressDrawable =
                    ContextCompat.getDrawable(
                        progressBar.context,
                        R.drawable.story_circle_new
                    )
            } else {
                updateProgressBar(progressBar, frameInfo)
            }
        }

        fun bind(
            followItem: FollowItem,
            lastSeenAllowed: Boolean,
        ) {
            // The own-profile row uses the high-resolution picture, and its title comes from the
            // interface based on promotion, fetch and story state.
            if (followItem.isMyProfile) {
                ImageUtils.setImageURL(binding.followingProfilePic, followItem.hiResPic)
                val fetchDone = followItem.myProfileFetchDone
                val hasStory = followItem.storyItems != null && followItem.storyItems.isNotEmpty()
                val storyPromoted = followItem.myStoryPromoted
                binding.followingNicknameText.text =
                    followingsInterface.getFollowingMeTitle(storyPromoted, fetchDone, hasStory)

                if (fetchDone) {
                    updateUploadingProgressBar(
                        binding.followingProgressBar, followItem.frameInfo,
                        followItem.myStoryUploading,
                    )
                    if (hasStory) {
                        // The !! throws if the flag's value is null. With a story that is not yet
                        // promoted and the flag on, the row offers promotion instead of the idle
                        // dot.
                        if (!storyPromoted && FeatureFlagUtils.STORY_SONG_ENABLED.value!!) {
                            binding.shuffleListOnlineIndicator.visibility = View.GONE
                            binding.followingAddStory.visibility = View.GONE
                            binding.followingPromote.visibility = View.VISIBLE
                        } else {
                            // The idle dot for the viewer's own row ignores the last-seen
                            // preference by passing true.
                            updateIdleIndicator(
                                binding.shuffleListOnlineIndicator, followItem.idle, true
                            )
                            binding.followingAddStory.visibility = View.GONE
                            binding.followingPromote.visibility = View.GONE
                        }
                    } else {
                        binding.shuffleListOnlineIndicator.visibility = View.GONE
                        binding.followingAddStory.visibility = View.VISIBLE
                        binding.followingPromote.visibility = View.GONE
                    }
                } else {
                    // Until the fetch is done, the row shows only the add-story button with no
                    // progress ring.
                    binding.shuffleListOnlineIndicator.visibility = View.GONE
                    binding.followingProgressBar.hide()
                    binding.followingAddStory.visibility = View.VISIBLE
                    binding.followingPromote.visibility = View.GONE
                }

                // Profile frame
                if (followItem.profileFrame) {
                    binding.followingProfileFrame.visibility = View.VISIBLE
                    ImageUtils.setImageURL(
                        binding.followingProfileFrame, followItem.profileFramePic
                    )
                } else {
                    binding.followingProfileFrame.visibility = View.INVISIBLE
                }

                // This clears any long-click listener left from a previously bound other-user row.
                binding.followingProfilePicOverlay.setOnLongClickListener(null)
                binding.followingProfilePicOverlay.setOnClickListener {
                    // fetchDone, hasStory and storyPromoted are captured when the row is bound, so
                    // taps use that state until the next bind. Taps before the fetch completes do
                    // nothing.
                    if (fetchDone) {
                        if (hasStory) {
                            if (!storyPromoted && FeatureFlagUtils.STORY_SONG_ENABLED.value!!) {
                                followingsInterface.openMyStories()
                            } else {
                                followingsInterface.openSingleStory(followItem)
                            }
                        } else {
                            followingsInterface.addStory()
                        }
                    }
                }
            } else {
                // These buttons apply only to the own-profile row and must be hidden again on
                // recycled holders.
                binding.followingAddStory.visibility = View.GONE
                binding.followingPromote.visibility = View.GONE
                ImageUtils.setImageURL(binding.followingProfilePic, followItem.lowResPic)
                updateProgressBar(binding.followingProgressBar, followItem.frameInfo)
                updateIdleIndicator(
                    binding.shuffleListOnlineIndicator, followItem.idle, lastSeenAllowed
                )

                binding.followingNicknameText.text = followItem.followNick

                // Profile frame
                if (followItem.profileFrame) {
                    binding.followingProfileFrame.visibility = View.VISIBLE
                    ImageUtils.setImageURL(
                        binding.followingProfileFrame, followItem.profileFramePic
                    )
                } else {
                    binding.followingProfileFrame.visibility = View.INVISIBLE
                }

                // Returning true consumes the long press.
                binding.followingProfilePicOverlay.setOnLongClickListener {
                    followingsInterface.openDialog(followItem.followNick)
                    true
                }
                binding.followingProfilePicOverlay.setOnClickListener {
                    // Only new-story rows open the story viewer. Watched-story and frameless rows
                    // open the profile instead.
                    if (followItem.frameInfo == FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME) {
                        val resultMap = buildStoryMap(followItem)
                        val storyIndex = resultMap["story_index"] as Int
                        val storyList = resultMap["story_list"] as ArrayList<FollowItem>
                        // The ring spins as feedback for the tap until the row is bound again.
                        binding.followingProgressBar.isIndeterminate = true
                        followingsInterface.openStory(
                            storyIndex, storyList, followItem.followNick
                        )
                    } else {
                        followingsInterface.openProfile(followItem.followNick)
                    }

                }
            }
        }
    }
}
