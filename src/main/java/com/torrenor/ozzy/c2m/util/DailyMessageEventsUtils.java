/*
 * Logs each of three named daily-message analytics events at most once per calendar day. Last-sent
 * times are read from SharedPrefUtils into a static map when the lazy singleton is first built.
 * Before logging, the stored time is compared with today; after logging, the new time is written
 * to both the preferences and the map. Any event other than the activity event also fires the
 * activity event, so sending or receiving a message counts as daily activity.
 */
package com.torrenor.ozzy.c2m.util;

import java.util.Calendar;
import java.util.HashMap;

public class DailyMessageEventsUtils {

    private static DailyMessageEventsUtils instance;
    private static final long INVALID_TIME = -1;

    /**
     * Keyed by event name; only the three names put by the constructor have entries, so any other
     * name looks up null and is never logged.
     */
    private static HashMap<String, Long> dailyMessageLastSentMap = new HashMap<>();

    private DailyMessageEventsUtils() {
        dailyMessageLastSentMap.put("Daily Message Activity", SharedPrefUtils.getDailyMessageActivityTime());
        dailyMessageLastSentMap.put("Daily Message Received", SharedPrefUtils.getDailyMessageReceivedTime());
        dailyMessageLastSentMap.put("Daily Message Sent", SharedPrefUtils.getDailyMessageSentTime());
    }

    public static DailyMessageEventsUtils instance() {
        if (instance == null) {
            instance = new DailyMessageEventsUtils();
        }
        return instance;
    }

    public void sendDailyMessageEvent(String messageEventName) {
        Long eventLastSentTime = dailyMessageLastSentMap.get(messageEventName);

        // Logs only when an entry exists and falls on a different calendar day than now.
        if (eventLastSentTime != null && !isSameDay(eventLastSentTime)) {
            AnalyticsUtils.logDailyMessageEvent(messageEventName, SharedPrefUtils.getUserGender());

            long lastSentTime = saveEventTime(messageEventName);
            // INVALID_TIME comes back only for names outside the three known ones; the map is left
            // unchanged in that case.
            if (lastSentTime != INVALID_TIME) {
                dailyMessageLastSentMap.put(messageEventName, lastSentTime);
            }

            //since each one of these activities should count as daily activity
            if (!"Daily Message Activity".equals(messageEventName)) {
                // Recursion is at most one level deep, because the activity event never triggers
                // itself.
                sendDailyMessageEvent("Daily Message Activity");
            }
        }
    }

    private long saveEventTime(String messageEventName) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if ("Daily Message Activity".equals(messageEventName)) {
            SharedPrefUtils.setDailyMessageActivityTime(currentTimeMillis);
        } else if ("Daily Message Received".equals(messageEventName)) {
            SharedPrefUtils.setDailyMessageReceivedTime(currentTimeMillis);
        } else if ("Daily Message Sent".equals(messageEventName)) {
            SharedPrefUtils.setDailyMessageSentTime(currentTimeMillis);
        } else {
            return INVALID_TIME;
        }

        return currentTimeMillis;
    }

    /**
     * Compares day of year and year in the default time zone; day 45 of two different years is not
     * the same day, and two times an hour apart on either side of midnight are different days.
     */
    private boolean isSameDay(long interval) {
        Calendar lastTime = Calendar.getInstance();
        Calendar nowTime = Calendar.getInstance();
        lastTime.setTimeInMillis(interval);
        return lastTime.get(Calendar.DAY_OF_YEAR) == nowTime.get(Calendar.DAY_OF_YEAR)
                && lastTime.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR);
    }
}
