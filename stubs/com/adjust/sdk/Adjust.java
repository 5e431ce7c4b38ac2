// Stand-in for the Adjust attribution SDK (not served): logs events and the push token to logcat.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

public class Adjust {

    public static void trackEvent(AdjustEvent event) {
        Log.d("Adjust", "event " + event);
    }

    public static void setPushToken(String token, Context context) {
        Log.d("Adjust", "push token " + token);
    }
}
