package com.torrenor.ozzy.c2m.screen.story.color;

/**
 * Called with the ImageEditColor of the item that was clicked.
 */
public interface OnItemClickListener {
    void onItemClick(ImageEditColor colorItem);
}
