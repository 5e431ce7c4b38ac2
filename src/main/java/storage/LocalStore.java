/*
 * Keeps one process-wide wrapper around the private preferences file "local_store", created on the
 * first getInstance call.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's local key-value store, one preferences file. Logout clears it.
 */
public class LocalStore {

    private static LocalStore instance;

    private final SharedPreferences preferences;

    private LocalStore(Context context) {
        // Uses the application context so that the singleton never keeps the caller's activity
        // alive.
        preferences = context.getApplicationContext().getSharedPreferences("local_store", Context.MODE_PRIVATE);
    }

    public static synchronized LocalStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStore(context);
        }
        return instance;
    }

    public void clear() {
        // apply() clears the preferences in memory at once and writes the change to disk
        // asynchronously.
        preferences.edit().clear().apply();
    }
}
