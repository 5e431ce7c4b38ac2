/*
 * A RecyclerView adapter that shows discoverable stories as two kinds of row: user story rows and
 * a header row for a promotion that has ended. getItemViewType returns the item type's ordinal,
 * which onCreateViewHolder passes to StoryViewHolder.create to pick the layout, and the holder
 * looks up only the views for that type. onBindViewHolder fills those views, routes clicks to
 * itemClickListener or promoteEndedListener, and calls preloadImages, which moves the shared
 * preloadedIndex forward as it prefetches thumbnails ahead of the scroll. updateStories and
 * removeStoryByNick change storyList in place and notify the adapter, while getStoryPage and
 * computePageStart cut the same list into pages of 100.
 */
package com.torrenor.ozzy.c2m.screen.main.storydiscover

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.storydiscover.DiscoverableStory
import com.torrenor.ozzy.c2m.data.storydiscover.UserStory
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.StoryPromoteUtils
import com.torrenor.ozzy.c2m.util.extensions.clickWithDebounce
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

import timber.log.Timber

class StoryDiscoverAdapter(
    private var storyList: ArrayList<DiscoverableStory>,
    private val promoteEndedListener: StoryPromoteEndedLayoutListener?,
    private var itemClickListener: (position: Int, story: DiscoverableStory, fullStoryClick: Boolean) -> Unit
) :
    RecyclerView.Adapter<StoryDiscoverAdapter.StoryViewHolder>() {

    /**
     * Items up to this index are treated as loaded by the first pass, so prefetching starts after
     * it and updateStories resets to it when the list is cleared.
     */
    private val initialLoadCount: Int = 4
    private var preloadedIndex: Int = initialLoadCount // already preloaded in initial load

    /**
     * Each view field is non-null only for the item type whose layout holds it: the first four for
     * USER rows and the last three for HEADER rows.
     */
    class StoryViewHolder(view: View, itemType: Int) : RecyclerView.ViewHolder(view) {

        val storyPreviewView = if (itemType == DiscoverableStory.ItemType.USER.ordinal) {
            view.findViewById<SimpleDraweeView>(
                R.id.story_preview
            )
        } else {
            null
        }
        val ownerProfileView = if (itemType == DiscoverableStory.ItemType.USER.ordinal) {
            view.findViewById<SimpleDraweeView>(
                R.id.story_owner_profile_pic
            )
        } else {
            null
        }
        val ownerFrameView = if (itemType == DiscoverableStory.ItemType.USER.ordinal) {
            view.findViewById<SimpleDraweeView>(
                R.id.story_owner_frame_pic
            )
        } else {
            null
        }
        val ownerNameView = if (itemType == DiscoverableStory.ItemType.USER.ordinal) {
            view.findViewById<TextView>(
                R.id.story_owner_name
            )
        } else {
            null
        }

        val restartButtonLayout = if (itemType == DiscoverableStory.ItemType.HEADER.ordinal) {
            view.findViewById<RelativeLayout>(
                R.id.promote_ended_restart_button
            )
        } else {
            null
        }
        val storyThumbView = if (itemType == DiscoverableStory.ItemType.HEADER.ordinal) {
            view.findViewById<SimpleDraweeView>(
                R.id.promote_ended_story_thumb
            )
        } else {
            null
        }
        val closeButtonView = if (itemType == DiscoverableStory.ItemType.HEADER.ordinal) {
            view.findViewById<ImageView>(
                R.id.promote_ended_close_button
            )
        } else {
            null
        }

        companion object {

            /**
             * The USER ordinal inflates list_item_story and any other value inflates the header
             * layout. attachToRoot is false because the RecyclerView attaches the row itself.
             */
            fun create(
                parent: ViewGroup,
                itemType: Int
            ): StoryViewHolder {
                return when (itemType) {
                    DiscoverableStory.ItemType.USER.ordinal -> {
                        val layoutInflater = LayoutInflater
                            .from(parent.context)
                            .inflate(R.layout.list_item_story, parent, false)
                        StoryViewHolder(
                            layoutInflater,
                            itemType
                        )
                    }
                    else -> {
                        val layoutInflater = LayoutInflater
                            .from(parent.context)
                            .inflate(R.layout.story_promote_ended_header, parent, false)
                        StoryViewHolder(
                            layoutInflater,
                            itemType
                        )
                    }
                }
            }
        }
    }

    /**
     * With a video preview URL, a Fresco controller plays it as an autoplaying animation and falls
     * back to the still thumbnail if loading fails. Without one, only the thumbnail is set.
     */
    private fun loadStoryPreview(view: SimpleDraweeView, story: UserStory) {
        story.videoPreviewUrl?.let { videoPreviewUrl ->
            val request = ImageUtils.getImageRequest(story.videoPreviewUrl)
            val controller =
                Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setAutoPlayAnimations(true)
                    .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                        override fun onFailure(id: String, throwable: Throwable) {
                            // load preview as image
                            ImageUtils.setImageURL(view, story.thumbUrl)
                        }
                    }).build()
            view.controller = controller
        } ?: run {
            ImageUtils.setImageURL(view, story.thumbUrl)
        }
    }

    /**
     * Prefetches up to 8 thumbnails past preloadedIndex once the bound row is within 2 of it.
     * Example: with preloadedIndex 4, binding row 2 gives 4 - 2 = 2, so rows 5..12 are fetched and
     * the index becomes 12. Row 3 then gives 9 and fetches nothing. Row 10 gives 2 again, so rows
     * 13..20 are fetched.
     */
    private fun preloadImages(position: Int) {
        val loadCount = 8
        val loadLimit = preloadedIndex + loadCount // start index + 8 images ahead
        // start preloading only when the bound position is close to the preloaded index:
        if (preloadedIndex - position <= (loadCount / 4)) {
            for (i in (preloadedIndex + 1)..loadLimit) {
                // Stops at the end of the list, so preloadedIndex never goes past the last
                // existing item.
                if (i < itemCount && i <= loadLimit) {
                    try {
                        val story: DiscoverableStory = storyList[i]
                        val request =
                            ImageUtils.getImageRequest(story.stories.first().thumbUrl)
                        // This throws if the item has an empty stories list, which the catch logs.
                        Fresco.getImagePipeline().prefetchToBitmapCache(request, null);
                    } catch (e: Exception) {
                        // Something unexpected has happened
                        Timber.e(e)
                    }
                    // The index moves forward even after a failed prefetch, so that item is not
                    // tried again.
                    preloadedIndex = i
                }
            }
        }
    }

    /**
     * Returns a copy of one page of up to 100 items, starting at computePageStart. When 100 to 200
     * items remain past index, the page runs to the end of the list. Example: index 250 and size
     * 400 leave 150, so the page is 200..399. With size 500 it is 200..299. With size 260 it is
     * 200..259.
     */
    fun getStoryPage(
        index: Int,
        endedStoryPromoteCount: Int
    ): ArrayList<DiscoverableStory> {

        val offset = computePageStart(index, endedStoryPromoteCount)
        var recommendedStartIndex = offset + 100
        if (storyList.size - index in 100..200) {
            recommendedStartIndex = storyList.size
        }
        val endIndex = if (storyList.size < recommendedStartIndex) {
            storyList.size
        } else {
            recommendedStartIndex
        }
        // subList throws if offset is larger than the list size. The copy keeps the page apart
        // from later changes to storyList.
        val filteredAllStories = ArrayList(storyList.subList(offset, endIndex))
        return filteredAllStories
    }

    /**
     * Returns the id of the first story of the last item, or -1 when the list or that item's
     * stories are empty.
     */
    fun getLastStoryId(): Long {
        try {
            return storyList.last().stories.first().storyId
        } catch (e: Exception) {
            Timber.e("Getting last id failed: %s", e.message)
        }
        return -1
    }

    /**
     * Removes only the first item whose nick matches. The non-local return ends the iteration
     * right after removeAt, before the iterator can see the changed list.
     */
    fun removeStoryByNick(removeUserNick: String) {
        storyList.forEachIndexed { index, story ->
            if (story.nick == removeUserNick) {
                storyList.removeAt(index)
                notifyDataSetChanged()
                return
            }
        }
    }

    /**
     * With cleared set, the list is replaced and prefetching starts again near the top. Otherwise
     * the new items are appended.
     */
    fun updateStories(list: List<DiscoverableStory>, cleared: Boolean) {
        if (cleared) {
            storyList.clear()
            preloadedIndex = initialLoadCount
        }
        storyList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Rounds index down to a multiple of 100. On the first page, ended promotions move the start
     * past them. Example: index 57 with count 1 gives 1, and index 157 gives 100.
     */
    fun computePageStart(index: Int, endedStoryPromoteCount: Int): Int {
        val offset = index / 100 * 100
        return if (endedStoryPromoteCount > 0 && offset == 0) {
            endedStoryPromoteCount
        } else {
            offset
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder {
        return StoryViewHolder.create(parent, viewType)
    }

    override fun getItemCount() = storyList.size

    override fun getItemViewType(position: Int): Int {
        val story = storyList[position]
        return story.itemType.ordinal
    }

    override fun onBindViewHolder(holder: StoryViewHolder, index: Int) {
        // holder.adapterPosition gives the current position. The click lambdas read it again when
        // the click happens, so they report the position at that time.
        val story: DiscoverableStory = storyList[holder.adapterPosition]

        when (story.itemType) {
            DiscoverableStory.ItemType.USER -> {
                // Clicks are debounced by 500 ms. The first callback reports fullStoryClick false
                // and the second reports true.
                holder.itemView.clickWithDebounce(
                    500L,
                    {
                        itemClickListener.invoke(
                            holder.adapterPosition,
                            story,
                            false
                        )
                    },
                    {
                        itemClickListener.invoke(
                            holder.adapterPosition,
                            story,
                            true
                        )
                    })

                holder.ownerNameView?.let {
                    it.text = story.nick
                }

                // A first story ending in .mp4 takes the video preview path. USER items are
                // assumed to have at least one story and a preview view.
                if (story.stories.first().url.endsWith(".mp4")) {
                    loadStoryPreview(holder.storyPreviewView!!, story.stories.first())
                } else {
                    // no video, load picture
                    ImageUtils.setImageURL(
                        holder.storyPreviewView,
                        story.stories.first().thumbUrl
                    )
                }

                // USER items must carry images, or the !! throws.
                ImageUtils.setImageURL(holder.ownerProfileView, story.images!!.lowRes)

                // Visibility is set in both branches because recycled holders keep the last state.
                // INVISIBLE keeps the frame's space in the layout.
                story.profileFrame?.let { frameUrl ->
                    holder.ownerFrameView?.visibility = View.VISIBLE
                    ImageUtils.setImageURL(holder.ownerFrameView, frameUrl)
                } ?: run {
                    holder.ownerFrameView?.visibility = View.INVISIBLE
                }

                preloadImages(holder.adapterPosition)
            }
            DiscoverableStory.ItemType.HEADER -> {
                // header
                holder.closeButtonView?.setOnClickListener {
                    // hide promote ended story
                    story.promoteEndedStory?.let { endedStory ->
                        StoryPromoteUtils.popPromoteEndedStory(
                            endedStory.storyId
                        )
                    }
                    // The listener is told about the close even when the item has no ended story
                    // to pop.
                    promoteEndedListener?.onCloseButtonClicked()
                }

                if (story.promoteEndedStory != null && story.promoteEndedStory!!.thumbnail != null) {
                    // load promote ended preview thumb
                    ImageUtils.setImageURL(
                        holder.storyThumbView,
                        story.promoteEndedStory?.thumbnail
                    )
                }
                // Restart does nothing unless both an ended story and a listener are present.
                holder.restartButtonLayout?.setOnClickListener {
                    // start promotion for ended story
                    story.promoteEndedStory?.let { endedStory ->
                        promoteEndedListener?.let {
                            promoteEndedListener.onRestartButtonClicked(endedStory)
                        }
                    }
                }
            }
            else -> {
            }
        }
    }
}
