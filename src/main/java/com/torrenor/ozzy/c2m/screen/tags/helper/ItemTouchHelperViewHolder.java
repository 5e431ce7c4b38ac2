/*
 * Callbacks a list row receives when it becomes selected and when that selection is cleared.
 */
package com.torrenor.ozzy.c2m.screen.tags.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
