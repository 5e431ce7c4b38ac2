/*
 * Normalizes and compares hashtag-style strings: it adds or strips the leading '#', matches tags
 * case-insensitively, and reads tag lists from a JSON object's "tags" array. getProfileTags builds
 * on getMatchedTags, which builds on containsTag, to split one list into items flagged as shared
 * with a second list, placed first, followed by the rest, each given a '#' prefix. The class holds
 * no state, so the methods can be called in any order.
 */
package com.torrenor.ozzy.c2m.util;

import com.torrenor.ozzy.c2m.data.ProfileTagItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagUtils {

    /**
     * Adds at most one '#', so "a" becomes "#a" and "#a" is returned unchanged; a null tag throws
     * NullPointerException when startsWith is called.
     */
    public static String addTagPrefix(String tag) {
        return !tag.startsWith("#") ? "#" + tag : tag;
    }

    /**
     * tag must not be null. A null entry in the list never matches.
     */
    public static boolean containsTag(String tag, ArrayList<String> tags) {
        Iterator<String> it = tags.iterator();
        while (it.hasNext()) {
            String next = it.next();
            // Matching ignores case but not the prefix, so "Music" matches "music" while "#music"
            // does not match "music".
            if (tag.equalsIgnoreCase(next)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the order, casing and duplicates of tags, so tags [A, b, A] against otherTags [a]
     * gives [A, A].
     */
    public static ArrayList<String> getMatchedTags(ArrayList<String> tags, ArrayList<String> otherTags) {
        ArrayList<String> matchedTags = new ArrayList<>();
        Iterator<String> it = tags.iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (containsTag(next, otherTags)) {
                matchedTags.add(next);
            }
        }
        return matchedTags;
    }

    public static ArrayList<ProfileTagItem> getProfileTags(ArrayList<String> tags, ArrayList<String> otherTags) {
        ArrayList<String> matchedTags = getMatchedTags(tags, otherTags);
        // The matched entries are the same strings taken from tags, so removeAll drops every
        // occurrence of each one, duplicates included: tags [x, y, x] with matched [x, x] leaves
        // [y].
        ArrayList remainingTags = new ArrayList(tags);
        remainingTags.removeAll(matchedTags);
        ArrayList<ProfileTagItem> profileTagItems = new ArrayList<>();
        // Shared tags come first with the flag true, then the remaining tags with false, each in
        // its original order.
        for (String tag : matchedTags) {
            profileTagItems.add(new ProfileTagItem(addTagPrefix(tag), true));
        }
        Iterator<String> it = remainingTags.iterator();
        while (it.hasNext()) {
            profileTagItems.add(new ProfileTagItem(addTagPrefix((String) it.next()), false));
        }
        return profileTagItems;
    }

    public static ArrayList<String> getTagList(JSONObject json) {
        ArrayList<String> tags = new ArrayList<>();
        // If a JSONException is thrown partway through the array, the tags read before it are kept
        // and returned; a missing "tags" key gives an empty list.
        try {
            if (json.has("tags")) {
                JSONArray tagsJson = (JSONArray) json.get("tags");
                for (int i = 0; i < tagsJson.length(); i++) {
                    tags.add(tagsJson.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tags;
    }

    public static ArrayList<String> getTagListWithPrefix(ArrayList<String> tags) {
        ArrayList<String> prefixedTags = new ArrayList<>();
        Iterator<String> it = tags.iterator();
        while (it.hasNext()) {
            prefixedTags.add(addTagPrefix(it.next()));
        }
        return prefixedTags;
    }

    /**
     * Skips null entries and any tag of 18 or more characters; length is measured before the
     * prefix is added, so a 17-character tag is kept and becomes 18 characters long with its '#'.
     */
    public static ArrayList<String> getTagListWithPrefixForChat(ArrayList<String> tags) {
        ArrayList<String> prefixedTags = new ArrayList<>();
        Iterator<String> it = tags.iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (next != null && next.length() < 18) {
                prefixedTags.add(addTagPrefix(next));
            }
        }
        return prefixedTags;
    }

    public static String getTagWithoutPrefix(String tag) {
        if (tag == null) {
            return "";
        }
        // replace removes every '#', not only the leading one, so "#a#b" becomes "ab"; a tag
        // without a leading '#' is returned as is, inner '#' included.
        return hasTagPrefix(tag) ? tag.replace("#", "") : tag;
    }

    public static boolean hasTagPrefix(String tag) {
        // tag must not be null.
        return tag.startsWith("#");
    }
}
