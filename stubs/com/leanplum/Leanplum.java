// Stand-in for the Leanplum marketing SDK (not used here): keeps the user id and the state it is told.
package com.leanplum;

import android.util.Log;

import java.util.Map;

public class Leanplum {
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void advanceTo(String state, Map<String, ?> params) {
        Log.d("Leanplum", userId + " advanceTo " + state + " " + params);
    }

    public static void pauseState() {
        Log.d("Leanplum", userId + " pauseState");
    }
}
