/*
 * Starts a Leanplum "StoryWatch" state with details of the story, and pauses it only if a start
 * was recorded. The static flag is shared by all callers, so only one watch is tracked at a time.
 */
package com.torrenor.ozzy.c2m.screen.story;

import com.torrenor.ozzy.c2m.data.Story;
import com.leanplum.Leanplum;

import java.util.HashMap;
import java.util.Map;

class StoryWatchHelper {
    private static boolean isWatching = false;

    static void startStoryWatch(Story story, String nick, long playingTime) {
        isWatching = true;
        Map<String, Object> final_args = new HashMap<>();
        // Milliseconds are truncated to whole seconds; for example, 15999 gives 15.
        int duration = (int) (playingTime / 1000);

        final_args.put("story_id", story.getStoryId());
        final_args.put("nickname", nick);
        final_args.put("media_type", story.getType());
        final_args.put("story_duration", duration);
        Leanplum.advanceTo("StoryWatch", final_args);
    }

    static void stopStoryWatch() {
        if (isWatching) {
            isWatching = false;
            Leanplum.pauseState();
        }
    }
}
