/*
 * Holds one suggested tag and its usage count, kept as the string from the suggestions response.
 */
package com.torrenor.ozzy.c2m.screen.tags;

public class TagSuggestion {
    private String tag;
    private String count;

    public TagSuggestion(String tag, String count) {
        this.tag = tag;
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public String getTag() {
        return tag;
    }
}
