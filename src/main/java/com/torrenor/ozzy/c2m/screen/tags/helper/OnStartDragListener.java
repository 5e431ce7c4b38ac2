/*
 * Single callback asking a listener to begin dragging a given RecyclerView row.
 */
package com.torrenor.ozzy.c2m.screen.tags.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder holder);
}
