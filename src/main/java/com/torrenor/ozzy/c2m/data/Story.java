/*
 * Models one story item and converts it to and from a JSON object. The JSON constructor reads
 * server keys into fields and reduces display_type to one of the three DISPLAY_TYPE constants,
 * while getJSONObject writes the fields back under the same keys. nick and liked stay outside this
 * round trip and change only through setters. Times are whole seconds, as getElapsedTime shows by
 * comparing them with the current time in milliseconds divided by 1000.
 */
package com.torrenor.ozzy.c2m.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Story {
    private long story_id;
    private String url;
    private String thumb;
    private String type;
    private long like_count;
    private long time;
    private String source;
    private String nick;
    private JSONObject survey;
    private boolean liked;

    /**
     * Read from active_story_promote in the JSON constructor but not written back by
     * getJSONObject.
     */
    private boolean isPromoted;
    /**
     * Stays "normal" when the JSON has no display_type key, and for objects built with the empty
     * constructor.
     */
    private String displayType = DISPLAY_TYPE_NORMAL;

    public static final String DISPLAY_TYPE_NORMAL = "normal";
    public static final String DISPLAY_TYPE_IN_CHAT = "in_chat";
    public static final String DISPLAY_TYPE_NO_BUTTONS = "no_buttons";
    /**
     * isVideo compares type against this same value, written there as a literal.
     */
    public static final String TYPE_VIDEO = "v";
    public static final String TYPE_PICTURE = "p";

    public enum Source {
        UNKNOWN,
        LIST,
        SINGLE,
        SHUFFLE,
        DISCOVER,
        FOLLOWING
    }

    public Story() {
    }

    /**
     * Writes the same keys the JSON constructor reads, with story_date holding time, so passing
     * the result back to that constructor restores those fields. A null url, type, thumb, source
     * or survey leaves its key out, because org.json's put removes a key when given null.
     */
    public JSONObject getJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("story_id", story_id);
            json.put("url", url);
            json.put("type", type);
            json.put("story_date", time);
            json.put("thumb_url", thumb);
            json.put("source", source);
            json.put("like_count", like_count);
            json.put("display_type", displayType);
            json.put("survey", survey);
        } catch (JSONException e) {
            // A failing put is only logged, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * getString and getLong throw on a missing key, and the catch below swallows the error, so
     * every field read after the failing key keeps its default. For example, with no "type" key,
     * story_id and url are set but type, time, thumb and source stay null or 0, isPromoted stays
     * false, survey stays null and displayType stays normal.
     */
    public Story(JSONObject json) {
        try {
            story_id = json.optLong("story_id", 0);
            url = json.getString("url");
            type = json.getString("type");
            time = json.getLong("story_date");
            thumb = json.getString("thumb_url");
            source = json.getString("source");
            like_count = json.optLong("like_count", 0);
            // Any positive value counts as promoted. 0, a negative value or a missing key means
            // not promoted.
            isPromoted = json.optInt("active_story_promote", 0) > 0;
            survey = json.optJSONObject("survey");

            // A value outside the three known constants, such as "banner", falls back to normal.
            // When the key is absent, the field keeps its default.
            if (json.has("display_type")) {
                String property = json.getString("display_type");
                switch (property) {
                    case DISPLAY_TYPE_NO_BUTTONS:
                        displayType = DISPLAY_TYPE_NO_BUTTONS;
                        break;
                    case DISPLAY_TYPE_IN_CHAT:
                        displayType = DISPLAY_TYPE_IN_CHAT;
                        break;
                    default:
                        displayType = DISPLAY_TYPE_NORMAL;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getElapsedTime() {
        // Assumes time is Unix seconds. For example, at 5,000,000 ms the current time is 5,000 s,
        // so a story time of 4,900 gives 100. A time in the future gives a negative result.
        return (System.currentTimeMillis() / 1000) - time;
    }

    public void increaseLikeCount() {
        // Changes only the local count, which getJSONObject then writes as like_count.
        this.like_count++;
    }


    public String getDisplayType() {
        return displayType;
    }

    public long getLikeCount() {
        return this.like_count;
    }

    public String getNick() {
        return this.nick;
    }

    public String getSource() {
        return this.source;
    }

    public long getStoryId() {
        return this.story_id;
    }

    public JSONObject getSurvey() {
        return this.survey;
    }

    public String getThumb() {
        return this.thumb;
    }

    public long getTime() {
        return this.time;
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isLiked() {
        return this.liked;
    }

    public boolean isPromoted() {
        return this.isPromoted;
    }

    public boolean isVideo() {
        // Needs type to be set; the call fails on a null type.
        return this.type.equals("v");
    }

    public void setDisplayType(String displayType) {
        // Stores any string as given, without the normalisation the JSON constructor applies.
        this.displayType = displayType;
    }

    public void setLikeCount(long likeCount) {
        this.like_count = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPromoted(boolean promoted) {
        this.isPromoted = promoted;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStoryId(long storyId) {
        this.story_id = storyId;
    }

    public void setSurvey(JSONObject survey) {
        this.survey = survey;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
