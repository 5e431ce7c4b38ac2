/*
 * Sends the unread count as a badge broadcast aimed at the app's own launch activity. from wraps a
 * context, and each applyCount call builds and sends a new intent.
 */
package badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Puts the unread count on the launcher icon through the launcher badge broadcast that
 * launchers with count badges listen for. A count of 0 clears the badge.
 */
public final class BadgeHelper {

    static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    static final String EXTRA_BADGE_COUNT = "badge_count";
    static final String EXTRA_PACKAGE_NAME = "badge_count_package_name";
    static final String EXTRA_CLASS_NAME = "badge_count_class_name";

    private final Context context;

    private BadgeHelper(Context context) {
        // Keeps the application context when there is one, so the helper does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static BadgeHelper from(Context context) {
        return new BadgeHelper(context);
    }

    public void applyCount(int count) {
        // The target is the package's launch activity; an app with no launch intent, or no
        // component in it, sends nothing.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launchIntent != null ? launchIntent.getComponent() : null;
        if (launcher == null)
            return;
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        // Negative counts are clamped, so -3 is sent as 0 and clears the badge.
        intent.putExtra(EXTRA_BADGE_COUNT, Math.max(count, 0));
        intent.putExtra(EXTRA_PACKAGE_NAME, launcher.getPackageName());
        intent.putExtra(EXTRA_CLASS_NAME, launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
