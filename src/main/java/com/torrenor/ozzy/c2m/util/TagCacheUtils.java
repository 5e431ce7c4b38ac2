/*
 * Keeps per-user tag lists in a process-wide static list, valid for half an hour after being
 * stored. Entries are never removed one by one: once 150 are held, the whole list is cleared
 * before the next add, and expired entries are skipped on lookup.
 */
package com.torrenor.ozzy.c2m.util;

import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.data.TagCache;

import java.util.ArrayList;
import java.util.List;

public class TagCacheUtils {
    private static List<TagCache> tagCacheList = new ArrayList<>();
    private static final long HALF_AN_HOUR = 30 * 60 * 1000;
    private static final int TAG_CACHE_LIMIT = 150;

    public static void addUserTagsToCache(String userId, ArrayList<String> tags) {
        try {
            if (tagCacheList.size() == TAG_CACHE_LIMIT) {
                tagCacheList.clear();
            }
            tagCacheList.add(new TagCache(userId, System.currentTimeMillis(), tags));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public static ArrayList<String> getUserTagsFromCache(String userId) {
        try {
            for (TagCache cache : tagCacheList) {
                // The earliest-added entry that passes these checks wins; null when none does or
                // on any exception.
                if (cache != null && cache.equals(userId) && (System.currentTimeMillis() - cache.getTimestamp() < HALF_AN_HOUR)) {
                    return cache.getTags();
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
