/*
 * Defines the three row kinds the adapter shows. Each is a data class with an index and a content
 * string, and GIF rows also carry a Gif preview.
 */
package com.torrenor.ozzy.c2m.screen.story.emojigif

import com.torrenor.ozzy.c2m.data.giphy.Gif

sealed class EmojiGifItem(
    private val index: Int, open val content: String
) {

    data class EmojiItem(
        val index: Int,
        override val content: String,
    ) : EmojiGifItem(index, content)

    data class TitleItem(
        val index: Int,
        override val content: String,
    ) : EmojiGifItem(index, content)

    data class GifItem(
        val index: Int,
        override val content: String,
        val preview: Gif
    ) : EmojiGifItem(index, content)
}
