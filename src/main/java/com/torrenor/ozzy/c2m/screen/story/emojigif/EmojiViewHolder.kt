/*
 * Holds the text view that an emoji row writes its content string into.
 */
package com.torrenor.ozzy.c2m.screen.story.emojigif

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrenor.ozzy.c2m.R

class EmojiViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val emojiText: TextView = view.findViewById(R.id.emoji_text)
}
