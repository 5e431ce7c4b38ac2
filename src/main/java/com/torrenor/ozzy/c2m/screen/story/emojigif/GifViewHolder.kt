/*
 * Holds the Fresco view into which a GIF row's animated image loads.
 */
package com.torrenor.ozzy.c2m.screen.story.emojigif

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.torrenor.ozzy.c2m.R
import com.facebook.drawee.view.SimpleDraweeView

class GifViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val gifView: SimpleDraweeView = view.findViewById(R.id.gif)
}
