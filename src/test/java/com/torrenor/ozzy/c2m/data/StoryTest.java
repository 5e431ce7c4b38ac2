package com.torrenor.ozzy.c2m.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Stories arrive as server JSON, are kept as getJSONObject's JSON (story lists of follow items)
 * and are read back with the JSON constructor.
 */
public class StoryTest {

    private static JSONObject serverStory() throws Exception {
        return new JSONObject()
                .put("story_id", 42).put("url", "http://stories/42.mp4").put("type", Story.TYPE_VIDEO)
                .put("story_date", 1700000000L).put("thumb_url", "http://stories/42.jpg")
                .put("source", "discover").put("like_count", 3).put("active_story_promote", 2)
                .put("display_type", Story.DISPLAY_TYPE_IN_CHAT)
                .put("survey", new JSONObject().put("q", "yes?"));
    }

    @Test
    public void storyKeptAsJsonReadsBackTheSame() throws Exception {
        Story story = new Story(serverStory());

        Story again = new Story(story.getJSONObject());

        assertEquals(42, again.getStoryId());
        assertEquals("http://stories/42.mp4", again.getUrl());
        assertTrue(again.isVideo());
        assertEquals(1700000000L, again.getTime());
        assertEquals("http://stories/42.jpg", again.getThumb());
        assertEquals("discover", again.getSource());
        assertEquals(3, again.getLikeCount());
        assertEquals(Story.DISPLAY_TYPE_IN_CHAT, again.getDisplayType());
        assertEquals("yes?", again.getSurvey().getString("q"));
        // The promote flag comes from the server only; the kept JSON does not carry it.
        assertTrue(story.isPromoted());
        assertFalse(again.isPromoted());
    }

    @Test
    public void unknownDisplayTypeAndMissingFieldsFallBack() throws Exception {
        Story odd = new Story(serverStory().put("display_type", "fancy").put("active_story_promote", 0));
        assertEquals(Story.DISPLAY_TYPE_NORMAL, odd.getDisplayType());
        assertFalse(odd.isPromoted());

        // A story without thumb_url stops reading there: later fields keep their defaults.
        JSONObject noThumb = serverStory();
        noThumb.remove("thumb_url");
        Story partial = new Story(noThumb);
        assertEquals(1700000000L, partial.getTime());
        assertNull(partial.getSource());
        assertEquals(0, partial.getLikeCount());
        assertEquals(Story.DISPLAY_TYPE_NORMAL, partial.getDisplayType());
    }
}
