package auth;

import android.util.Log;

// Stand-in for the call SDK's logger (outside code, not served): writes to the Android log.
public final class Log2 {
    private static final String TAG = "Melbevex";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
