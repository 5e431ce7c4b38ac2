/*
 * Builds profile and profile-photo URLs from constant parts, the feature-flag photo base URL and
 * the user name stored in SharedPrefUtils, reads the stored gender, and decides whether the
 * profile is old enough to ask for a rating. That last check also stores a creation date the first
 * time it runs with no user name and no date, and later calls measure from that date.
 */
package com.torrenor.ozzy.c2m.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class UserUtils {
    public static final String GENDER_FEMALE = "f";
    public static final String GENDER_MALE = "m";
    public static final String GENDER_OTHER = "o";
    public static final String GENDER_UNKNOWN = "";
    private static final String HI_RES_PROFILE_PHOTO_URL_SUFFIX = "_biggest.jpg?nick=";
    private static final String LOW_RES_PROFILE_PHOTO_URL_SUFFIX = "_bigger.jpg?nick=";
    private static final String PROFILE_BASE_URL = "http://profiles.example/";
    public static final String PROFILE_BASE_URL_FOR_SHARE = "profile-share.example/";
    public static final String SOURCE_ALL = "all";
    public static final String SOURCE_GALLERY = "g";
    public static final String SOURCE_INSTANT = "c";

    public static String getProfileUrl() {
        // A null stored user name is concatenated as the text "null".
        return PROFILE_BASE_URL + SharedPrefUtils.getUserName();
    }

    public static String getProfileUrlForShare() {
        return PROFILE_BASE_URL_FOR_SHARE + SharedPrefUtils.getUserName();
    }

    // True once the stored profile creation date (day.month.year) is more than two days ago.
    public static boolean isDateAvailableForAskRate() {
        String profileCreatedAtDate = SharedPrefUtils.getProfileCreatedAtDate();
        // The first-run date is written only when there is neither a user name nor a stored date;
        // profileCreatedAtDate was read before the write, so this call still sees "" and returns
        // false.
        if (SharedPrefUtils.getUserName() == null && profileCreatedAtDate.equals("")) {
            Calendar instance = Calendar.getInstance(TimeZone.getDefault());
            int year = instance.get(Calendar.YEAR);
            int month = instance.get(Calendar.MONTH) + 1;
            SharedPrefUtils.setProfileCreatedAtDate(instance.get(Calendar.DAY_OF_MONTH) + "." + month + "." + year);
        }
        if (!profileCreatedAtDate.equals("")) {
            // split takes a regex, so the dot is escaped; index 0 is the day, 1 the month and 2
            // the year.
            int intValue = Integer.valueOf(profileCreatedAtDate.split("\\.")[0]).intValue();
            int intValue2 = Integer.valueOf(profileCreatedAtDate.split("\\.")[1]).intValue() - 1;
            GregorianCalendar gregorianCalendar = new GregorianCalendar(Integer.valueOf(profileCreatedAtDate.split("\\.")[2]).intValue(), intValue2, intValue);
            // 86400000 is the number of milliseconds in a day and the integer division truncates,
            // so 2 days and 23 hours counts as 2 and returns false, while 3 whole days returns
            // true.
            if (((new GregorianCalendar().getTimeInMillis() - gregorianCalendar.getTimeInMillis()) / 86400000) > 2) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUserFemale() {
        // A null stored gender gives false rather than an exception, because equals is called on
        // the literal.
        return "f".equals(SharedPrefUtils.getUserGender());
    }

    public static String getHiResProfilePhotoUrl(String nick) {
        // The hi-res and low-res variants differ only in the size suffix; both pass the current
        // user's name as the nick query value.
        String baseUrl = FeatureFlagUtils.PROFILE_PHOTO_BASE_URL.getValue();
        return baseUrl + nick + HI_RES_PROFILE_PHOTO_URL_SUFFIX + SharedPrefUtils.getUserName();
    }

    public static String getLowResProfilePhotoOtherUserUrl(String nick) {
        String baseUrl = FeatureFlagUtils.PROFILE_PHOTO_BASE_URL.getValue();
        // Unlike getLowResProfilePhotoUrl, the nick query value here is the photo owner's nick,
        // not the stored user name.
        return baseUrl + nick + LOW_RES_PROFILE_PHOTO_URL_SUFFIX + nick;
    }

    public static String getLowResProfilePhotoUrl(String nick) {
        String baseUrl = FeatureFlagUtils.PROFILE_PHOTO_BASE_URL.getValue();
        return baseUrl + nick + LOW_RES_PROFILE_PHOTO_URL_SUFFIX + SharedPrefUtils.getUserName();
    }

    public static String getProfilePhotoUrl(String nick) {
        // Always resolves to the hi-res URL.
        return getHiResProfilePhotoUrl(nick);
    }
}
