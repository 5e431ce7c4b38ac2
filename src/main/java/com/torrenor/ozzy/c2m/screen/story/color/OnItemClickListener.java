package com.torrenor.ozzy.c2m.screen.story.color;

import color.ColorItem;

/**
 * Called with the ColorItem of the item that was clicked.
 */
public interface OnItemClickListener {
    void onItemClick(ColorItem colorItem);
}
