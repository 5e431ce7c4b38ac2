/*
 * String constants naming referral sources. SEARCH, FILTER and TAG end in a colon, unlike the
 * others, and every field is a non-final static that code can reassign.
 */
package com.torrenor.ozzy.c2m.data;

public class Referrers {

    public static String FOLLOWER = "follower";
    public static String PROMOTE = "promote";
    public static String SHORTCUT = "shortcut";
    public static String WEB = "web";
    public static String PLUS = "plus";
    public static String SHUFFLE = "shuffle";
    public static String SEARCH = "searchWord:";
    public static String FILTER = "filter:";
    public static String STORY = "story";
    public static String STORY_PROMOTE = "storyPromote";
    public static String DEEP_LINK = "deeplink";
    public static String TAG = "tag:";

}
