package com.torrenor.ozzy.c2m.util;

import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.data.MessageHandler;

import app.api.ApiRequests;
import app.api.EmptyCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks of message text against the spam words C2MHelper fetches, and resends of the messages
 * still waiting for delivery.
 */
public class MessageUtils {

    /**
     * The first spam word the message contains, or "" when it has none or no list is known yet.
     * The list fetched in this run wins over the copy cached by an earlier one.
     */
    public static String isMessageContainsSpamUrlReturnWord(String message) {
        String regex = C2MHelper.spamWordsRegex != null ? C2MHelper.spamWordsRegex : SharedPrefUtils.getCachedSpamWordsRegex();
        if (regex == null || message == null) {
            return "";
        }
        Matcher matcher = Pattern.compile(regex).matcher(message);
        return matcher.find() ? matcher.group() : "";
    }

    public static void sendUrlWhitelistSpamDiscardEvent(ApiRequests apiRequests, String message) {
        apiRequests.sendSpamWhitelistDiscard(message).enqueue(new EmptyCallback<>());
    }

    // Each message whose delivery is still awaited is resent once (MessageHandler.retry).
    public static void retrySendingMessages() {
        for (MessageHandler handler : C2MHelper.messageHandlers.values()) {
            handler.retry();
        }
    }
}
