/*
 * Holds the text view that shows a section title row's content string.
 */
package com.torrenor.ozzy.c2m.screen.story.emojigif

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrenor.ozzy.c2m.R

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleText: TextView = view.findViewById(R.id.title_text)
}
