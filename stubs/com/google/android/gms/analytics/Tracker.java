// Stand-in for the Google Analytics tracker (analytics SDK, not served): logs each hit to logcat.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> params) {
        Log.d("Tracker", String.valueOf(params));
    }
}
