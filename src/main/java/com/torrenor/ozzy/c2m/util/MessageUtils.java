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

    /**
     * 0 when the message may show its links as they are (no whitelist, or every link's host is on
     * it), 1 when a link's host is not on the whitelist, so the links are not made clickable.
     */
    public static int handleUrlWhiteList(String message) {
        if (C2MHelper.whiteListedDomains == null || message == null) {
            return 0;
        }
        Matcher matcher = android.util.Patterns.WEB_URL.matcher(message);
        while (matcher.find()) {
            String link = matcher.group();
            String host = android.net.Uri.parse(link.contains("://") ? link : "http://" + link).getHost();
            boolean listed = false;
            for (String domain : C2MHelper.whiteListedDomains) {
                if (host != null && (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase()))) {
                    listed = true;
                }
            }
            if (!listed) {
                return 1;
            }
        }
        return 0;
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
