/*
 * Shows a mixed list of section titles, emoji and animated GIFs in a RecyclerView and forwards
 * taps on emoji and GIFs to a click listener. Each EmojiGifItem subtype maps to a ViewType whose
 * ordinal RecyclerView hands back to onCreateViewHolder to choose a layout and holder.
 * onBindViewHolder then casts that holder to match the item. ListAdapter diffs list updates with
 * EmojiGifDiffCallback.
 */
package com.torrenor.ozzy.c2m.screen.story.emojigif

import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo

class EmojiGifAdapter : ListAdapter<EmojiGifItem, RecyclerView.ViewHolder>(EmojiGifDiffCallback) {

    /**
     * This is read only inside the click handlers, so a tap before setClickListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clickListener: EmojiAndStickerDialogFragment.EmojiClickListener

    private enum class ViewType {
        Title,
        Emoji,
        Gif,
    }

    fun setClickListener(clickListener: EmojiAndStickerDialogFragment.EmojiClickListener) {
        this.clickListener = clickListener
    }

    override fun getItemViewType(position: Int): Int {
        // The ordinal is the view type id. For example, a GifItem yields Gif, ordinal 2, which
        // onCreateViewHolder turns back into Gif and inflates list_item_sticker for.
        return when (getItem(position)) {
            is EmojiGifItem.TitleItem -> ViewType.Title
            is EmojiGifItem.EmojiItem -> ViewType.Emoji
            is EmojiGifItem.GifItem -> ViewType.Gif
        }.ordinal
    }

    /**
     * The casts hold because the holder was created for this position's view type. Title rows get
     * no click handler.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (item is EmojiGifItem.TitleItem) {
            bindTitleItem(holder as TitleViewHolder, item)
        } else if (item is EmojiGifItem.EmojiItem) {
            bindEmojiItem(holder as EmojiViewHolder, item)
        } else if (item is EmojiGifItem.GifItem) {
            bindGifItem(holder as GifViewHolder, item)
        }
    }

    private fun bindTitleItem(holder: TitleViewHolder, item: EmojiGifItem.TitleItem) {
        holder.titleText.text = item.content
    }

    private fun bindEmojiItem(holder: EmojiViewHolder, item: EmojiGifItem.EmojiItem) {
        // The handler is set again on every bind, so a recycled holder reports the item it now
        // shows.
        holder.itemView.setOnClickListener { clickListener.onEmojiClickListener(item.content) }
        holder.emojiText.text = item.content
    }

    private fun bindGifItem(holder: GifViewHolder, item: EmojiGifItem.GifItem) {
        // A tap passes the Gif preview object, while the picture shown is loaded from the content
        // string.
        holder.itemView.setOnClickListener { clickListener.onGifClickListener(item.preview) }
        val request = ImageUtils.getImageRequest(item.content, ImageUtils.fullScreenResizeOptions())
        // A new controller is built on each bind and replaces the old one on the recycled view.
        // Animations start as soon as they load.
        val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
            .setImageRequest(request)
            .setAutoPlayAnimations(true)
            .setControllerListener(GifLoadListener())
            .build()
        holder.gifView.controller = controller
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This indexes values() with the ordinal from getItemViewType, so both sides must use this
        // same enum.
        return when (ViewType.values()[viewType]) {
            ViewType.Title -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_title, parent, false)
                TitleViewHolder(view)
            }
            ViewType.Emoji -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_emoji, parent, false)
                EmojiViewHolder(view)
            }
            ViewType.Gif -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_sticker, parent, false)
                GifViewHolder(view)
            }
        }
    }

    class GifLoadListener : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            // Nothing to do once the image is set.
        }
    }

}
