/*
 * Static helpers around the how-it-works message: its timestamp, unread count, whether it is
 * shown, and its id and body resource. Each helper reads or writes that state through
 * SharedPrefUtils.
 */
package com.torrenor.ozzy.c2m.util;

import com.torrenor.ozzy.c2m.R;

import java.util.Calendar;

public class HowItWorksUtil
{
    public static final String HIW_TYPE = "HIW_TYPE";
    public static final String HIW_TYPE_STORY = "STORY";
    public static final String HIW_TYPE_CHAT = "CHAT";
    public static final String HIW_TYPE_SEARCH = "SEARCH";
    public static final String HIW_TYPE_NONE = "NONE";

    public static final String C2M_TEAM_NAME = "Connected2Me Team";

    public static long getLastMessageTime()
    {
        long lastTime = SharedPrefUtils.getMessageTimeForHIW();

        // A stored 0 means no time has been saved yet. The first call stamps the current time and
        // saves it, so every later call returns that same value.
        if (lastTime == 0)
        {
            Calendar instance = Calendar.getInstance();
            lastTime = instance.getTimeInMillis();

            SharedPrefUtils.setMessageTimeForHIW(lastTime);
        }

        return lastTime;
    }

    public static int getUnreadMessageCount()
    {
        return SharedPrefUtils.getUnreadMessageCountForHIW();
    }

    public static void messageRead()
    {
        SharedPrefUtils.setUnreadMessageCountForHIW(0);
    }

    public static void deleteMessage()
    {
        SharedPrefUtils.disableHIW();
    }

    public static boolean isEnable()
    {
        // Shown only when the preference allows it and VariableUtil.how_it_works_message is not
        // HIW_TYPE_NONE; equals is called on that field, so it must not be null.
        return SharedPrefUtils.isHowItWorksEnabled() &&
                !VariableUtil.how_it_works_message.equals(HIW_TYPE_NONE);
    }

    public static final long HIW_MESSAGE_ID = -1;
    public static final int HIW_MESSAGE_BODY = R.string.how_it_works_message_body;
}
