/*
 * Callback for a tap on a tag, given the tag text and its position in the list.
 */
package com.torrenor.ozzy.c2m.screen.tags;

public interface TagListener {

    void onTagItemClick(String tag, int position);

}
