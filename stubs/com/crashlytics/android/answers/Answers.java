// Stand-in for Fabric Answers (analytics SDK, not served): logs each event to logcat.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", "custom: " + event.getEventName());
    }

    public void logInvite(InviteEvent event) {
        Log.d("Answers", "invite: " + event.getMethod());
    }
}
