// Stand-in for Firebase Crashlytics (crash reporting, not served): writes to logcat.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Crashlytics would upload this as non-fatal; here only logged.
     */
    public void recordException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal", throwable);
    }

    public void log(String message) {
        Log.d("Crashlytics", message);
    }

    public void setUserId(String id) {
        Log.d("Crashlytics", "user " + id);
    }
}
