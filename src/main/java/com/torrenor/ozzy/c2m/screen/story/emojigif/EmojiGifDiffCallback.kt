/*
 * Tells ListAdapter how to match and compare EmojiGifItem entries when a new list is submitted.
 */
package com.torrenor.ozzy.c2m.screen.story.emojigif

import android.annotation.SuppressLint

import androidx.recyclerview.widget.DiffUtil

internal object EmojiGifDiffCallback : DiffUtil.ItemCallback<EmojiGifItem>() {
    override fun areItemsTheSame(
        oldItem: EmojiGifItem,
        newItem: EmojiGifItem,
    ): Boolean {
        // Identity is the content string alone, even across subtypes.
        return oldItem.content == newItem.content
    }

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(
        oldItem: EmojiGifItem,
        newItem: EmojiGifItem,
    ): Boolean {
        // Data-class equality also checks subtype, index and the GIF preview.
        return oldItem == newItem
    }
}
