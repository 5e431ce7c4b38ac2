package com.torrenor.ozzy.c2m.util;

import com.torrenor.ozzy.c2m.data.ProfileTagItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tag helpers. A tag's prefix is "#", and tag matching ignores case.
 */
public class TagUtils {

    public static String addTagPrefix(String str) {
        return !str.startsWith("#") ? "#" + str : str;
    }

    /**
     * str must not be null. A null entry in the list never matches.
     */
    public static boolean containsTag(String str, ArrayList<String> arrayList) {
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (str.equalsIgnoreCase(next)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the first list's order and duplicates, returning its own spelling of each tag that
     * also appears in the second list.
     */
    public static ArrayList<String> getMatchedTags(ArrayList<String> arrayList, ArrayList<String> arrayList2) {
        ArrayList<String> arrayList3 = new ArrayList<>();
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (containsTag(next, arrayList2)) {
                arrayList3.add(next);
            }
        }
        return arrayList3;
    }

    public static ArrayList<ProfileTagItem> getProfileTags(ArrayList<String> arrayList, ArrayList<String> arrayList2) {
        ArrayList<String> matchedTags = getMatchedTags(arrayList, arrayList2);
        // removeAll compares case-sensitively, but matchedTags holds the first list's own strings,
        // so every matched entry and its duplicates is removed. Example: ["Music","art"] against
        // ["music"] gives matched ["Music"] and rest ["art"].
        ArrayList arrayList3 = new ArrayList(arrayList);
        arrayList3.removeAll(matchedTags);
        ArrayList<ProfileTagItem> arrayList4 = new ArrayList<>();
        // Matched tags come first and are flagged true. The remaining tags follow, flagged false.
        for (String tag : matchedTags) {
            arrayList4.add(new ProfileTagItem(addTagPrefix(tag), true));
        }
        Iterator<String> it = arrayList3.iterator();
        while (it.hasNext()) {
            arrayList4.add(new ProfileTagItem(addTagPrefix((String) it.next()), false));
        }
        return arrayList4;
    }

    /**
     * A missing "tags" key yields an empty list. A JSONException keeps the items read before it.
     */
    public static ArrayList<String> getTagList(JSONObject jSONObject) {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            if (jSONObject.has("tags")) {
                JSONArray jSONArray = (JSONArray) jSONObject.get("tags");
                for (int i = 0; i < jSONArray.length(); i++) {
                    arrayList.add(jSONArray.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public static ArrayList<String> getTagListWithPrefix(ArrayList<String> arrayList) {
        ArrayList<String> arrayList2 = new ArrayList<>();
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(addTagPrefix(it.next()));
        }
        return arrayList2;
    }

    public static ArrayList<String> getTagListWithPrefixForChat(ArrayList<String> arrayList) {
        ArrayList<String> arrayList2 = new ArrayList<>();
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            String next = it.next();
            // Nulls and tags of 18 or more characters are dropped. Length is measured before the
            // prefix is added, so a 17-character tag becomes 18 characters.
            if (next != null && next.length() < 18) {
                arrayList2.add(addTagPrefix(next));
            }
        }
        return arrayList2;
    }

    public static String getTagWithoutPrefix(String str) {
        if (str == null) {
            return "";
        }
        // replace removes every "#", not only the leading one: "#a#b" becomes "ab".
        return hasTagPrefix(str) ? str.replace("#", "") : str;
    }

    public static boolean hasTagPrefix(String str) {
        // str must not be null.
        return str.startsWith("#");
    }
}
