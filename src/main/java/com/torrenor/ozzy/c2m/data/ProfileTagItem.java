/*
 * Immutable pair of a tag's text and its hasOwn flag; toString returns only the text.
 */
package com.torrenor.ozzy.c2m.data;

public class ProfileTagItem {

    private String tagText;
    private boolean hasOwn;

    public ProfileTagItem(String text, boolean hasOwn) {
        this.tagText = text;
        this.hasOwn = hasOwn;
    }

    public String getTagText() {
        return tagText;
    }

    public boolean hasOwn() {
        return hasOwn;
    }

    @Override
    public String toString() {
        return tagText;
    }

}
