/*
 * Keeps one process-wide app-lock flag that starts true when a passcode is stored and can only be
 * true while one exists.
 */
package com.torrenor.ozzy.c2m.util;

public class AppLockUtil {
    private static boolean isLocked;

    public static boolean getIsLocked() {
        return isLocked;
    }

    public static void setIsLocked(boolean isLocked) {
        AppLockUtil.isLocked = isPasscodeExist() && isLocked;
    }

    static {
        isLocked = isPasscodeExist();
    }

    public static boolean isPasscodeExist() {
        String passcode = SharedPrefUtils.getApplockPasscode();
        return passcode != null;
    }
}
