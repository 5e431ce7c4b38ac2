/*
 * Collects static helpers: recursive file copy and delete, time and size formatting, relative-time
 * labels, content URI path lookup, local broadcasts that drive the UI, device and network checks,
 * theming and launcher badge updates. Several helpers also write through SharedPrefUtils alongside
 * their main effect (the unread bubble count, the theme, the badge count). Broadcast helpers reach
 * only receivers registered with LocalBroadcastManager for the same action string.
 */
package com.torrenor.ozzy.c2m.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;

import badge.BadgeHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class Utils {
    /**
     * Copies a single file through a 1024-byte buffer, creating its parent directories first; for
     * a directory it creates the target and recurses into each child. It throws IOException when a
     * needed directory cannot be created.
     */
    public static void copyDirectory(File file, File file2) throws IOException {
        if (!file.isDirectory()) {
            File parentFile = file2.getParentFile();
            if (parentFile == null || parentFile.exists() || parentFile.mkdirs()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                FileOutputStream fileOutputStream = new FileOutputStream(file2);
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(bArr);
                    // read returns -1 at end of stream, so any value of 0 or less ends the copy.
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
                fileInputStream.close();
                fileOutputStream.close();
                return;
            }
            throw new IOException("Cannot create dir " + parentFile.getAbsolutePath());
        } else if (file2.exists() || file2.mkdirs()) {
            for (String child : file.list()) {
                copyDirectory(new File(file, child), new File(file2, child));
            }
        } else {
            throw new IOException("Cannot create dir " + file2.getAbsolutePath());
        }
    }

    /**
     * Deletes depth-first, because File.delete does not remove a non-empty directory; the results
     * of delete are ignored, so anything that cannot be removed stays in place without error.
     */
    public static void deleteDirectory(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                for (File file2 : listFiles) {
                    if (file2.isDirectory()) {
                        deleteDirectory(file2);
                    } else {
                        file2.delete();
                    }
                }
            }
            file.delete();
        }
    }

    public static String formatTimeDisplay(int seconds) {
        // Minutes are not capped at 59, so 125 gives "02:05" and 3725 gives "62:05".
        int minutes = seconds / 60;
        int remainingSeconds = seconds % 60;
        StringBuilder sb = new StringBuilder();
        sb.append(minutes < 10 ? "0" + minutes : String.valueOf(minutes));
        sb.append(":");
        sb.append(remainingSeconds < 10 ? "0" + remainingSeconds : String.valueOf(remainingSeconds));
        return sb.toString();
    }

    public static String getAppVersion() {
        return "3.325.1822299761";
    }

    public static String getAvailableNotificationContentText(String text, String appName) {
        // Every occurrence of the placeholder is replaced by appName.
        return text.contains("anon-notice") ? text.replace("anon-notice", appName) : text;
    }

    public static String getDeviceId() {
        // Reads Settings.Secure.ANDROID_ID through the application's content resolver.
        return Settings.Secure.getString(C2MApplication.getInstance().getContentResolver(), "android_id");
    }

    public static String getElapsedTime(Context context, long minutes) {
        // Past one day (1440 minutes), it rounds down to whole days, e.g. 1500 becomes
        // 1440, so the label shows days, not hours.
        if (minutes > 1440) {
            minutes -= minutes % 1440;
        }
        if (minutes == 0) {
            return context.getString(R.string.now);
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Stepping back minutes*60*1000 from now gives the span; from 10080 minutes (one week) the
        // minimum resolution is a week, so the label is in weeks, and below that it can go down to
        // minutes.
        return DateUtils.getRelativeTimeSpanString(currentTimeMillis - (minutes * 60 * 1000), currentTimeMillis, minutes >= 10080 ? DateUtils.WEEK_IN_MILLIS : DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL).toString();
    }

    public static String getLastSeenText(Context context, long minutes) {
        // Uses the same rounding as getElapsedTime, e.g. 1500 becomes 1440, but wraps the span in
        // the last_seen string and shows last_seen_online for zero.
        if (minutes > 1440) {
            minutes -= minutes % 1440;
        }
        if (minutes == 0) {
            return context.getString(R.string.last_seen_online);
        }
        long currentTimeMillis = System.currentTimeMillis();
        return context.getString(R.string.last_seen, DateUtils.getRelativeTimeSpanString(currentTimeMillis - (minutes * 60 * 1000), currentTimeMillis, minutes >= 10080 ? DateUtils.WEEK_IN_MILLIS : DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL).toString());
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        Cursor query = null;
        try {
            String[] strArr = {"_data"};
            // Reads the "_data" column of the first row; any exception, including a null cursor or
            // a missing column, returns "", and the cursor is closed in finally in every case.
            query = context.getContentResolver().query(uri, strArr, null, null, null);
            int columnIndexOrThrow = query.getColumnIndexOrThrow("_data");
            query.moveToFirst();
            return query.getString(columnIndexOrThrow);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    public static void highlightConversationTab(Context context) {
        // The unread count is raised before the broadcast, so receivers that read it see the new
        // value.
        SharedPrefUtils.addUnreadBubbleCount();
        Intent intent = new Intent("conversations_tab_highlight");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static String humanReadableByteCount(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double d = (double) bytes;
        // The base-1024 logarithm selects the unit, and charAt(log - 1) picks its letter: 1536
        // gives log 1 and "1.50 kB", 1048576 gives log 2 and "1.00 MB". String.format uses the
        // default locale, so the decimal separator may be a comma.
        int log = (int) (Math.log(d) / Math.log(1024.0d));
        return String.format("%.2f %sB", new Object[]{Double.valueOf(d / Math.pow(1024.0d, (double) log)), "kMGTPE".charAt(log - 1)});
    }

    public static String intToStringWithGroupingSeparator(int value) {
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        // Builds the pattern "#,###" from US symbols, so 1234567 formats as "1,234,567" whatever
        // the device locale is.
        decimalFormat.applyPattern("#" + DecimalFormatSymbols.getInstance(Locale.US).getGroupingSeparator() + "###");
        return decimalFormat.format((long) value);
    }

    public static boolean isNetworkAvailable(Context context) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; with no active network
        // getActiveNetworkInfo returns null and the method returns false.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static Boolean isProbablyRunningOnEmulator() {
        String fingerprint = Build.FINGERPRINT;
        // Returns TRUE if any one of several Build property heuristics matches; a device that
        // matches none is reported as FALSE, so the result is a guess rather than a proof.
        if ((fingerprint.startsWith("google/sdk_gphone_") && fingerprint.endsWith(":user/release-keys") && Build.MANUFACTURER.equals("Google") && Build.PRODUCT.startsWith("sdk_gphone_") && Build.BRAND.equals("google") && Build.MODEL.startsWith("sdk_gphone_")) || fingerprint.startsWith("generic") || fingerprint.startsWith("unknown") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86") || (("QC_Reference_Phone".equals(Build.BOARD) && !"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) || Build.MANUFACTURER.contains("Genymotion") || Build.HOST.equals("Build2") || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) || Build.PRODUCT.equals("google_sdk") || "1".equals(System.getProperties().getProperty("ro.kernel.qemu")))) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public static double roundDouble(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        // BigDecimal.valueOf starts from the double's decimal string form, so 2.675 rounded to 2
        // places with HALF_UP gives 2.68.
        BigDecimal scale = BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP);
        return scale.doubleValue();
    }

    public static void setLightStatusBar(View view, Activity activity, boolean light) {
        // Below API 23 nothing changes, including the status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUiVisibility = view.getSystemUiVisibility();
            if (light) {
                // OR sets the light-status-bar flag and AND with its complement clears it, leaving
                // all other visibility flags untouched; the color is set to white in both cases.
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            view.setSystemUiVisibility(systemUiVisibility);
            activity.getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    public static void setTheme(int nightMode) {
        // Applies the night mode to the whole app, then persists it so it can be reapplied later.
        AppCompatDelegate.setDefaultNightMode(nightMode);
        SharedPrefUtils.setAppTheme(nightMode);
    }

    public static void showProgressIndicator(Context context, boolean show) {
        // One method drives both states by choosing between two action strings.
        Intent intent = new Intent(show ? "show_progress_indicator" : "hide_progress_indicator");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void updateShortcutBadge(Context context) {
        // The count comes from the database and is applied to the launcher badge and then stored,
        // so the stored value matches what was shown.
        int unreadMessageCount = DBUtils.getUnreadMessageCount();
        BadgeHelper.from(context).applyCount(unreadMessageCount);
        SharedPrefUtils.setShortcutBadgeCount(unreadMessageCount);
    }

    public static int dpToPx(int dp) {
        // Uses the system display density and truncates, so 16 dp at density 2.0 gives 32 px and 3
        // dp at 1.5 gives 4 px.
        return (int) (((float) dp) * Resources.getSystem().getDisplayMetrics().density);
    }
}
