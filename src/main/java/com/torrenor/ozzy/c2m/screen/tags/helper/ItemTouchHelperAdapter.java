/*
 * Contract for moving a list item from one index to another and for removing an item at an index.
 */
package com.torrenor.ozzy.c2m.screen.tags.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
