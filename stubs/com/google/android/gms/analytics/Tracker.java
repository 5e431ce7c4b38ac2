package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Google Analytics Tracker, which no registry here serves. An analytics service
 * is not rebuilt: each hit is written to the log under the tracker's name and goes nowhere else.
 */
public class Tracker {

    private final String name;

    public Tracker(String name) {
        this.name = name;
    }

    public void send(Map<String, String> params) {
        Log.i("Tracker", name + " " + params);
    }
}
