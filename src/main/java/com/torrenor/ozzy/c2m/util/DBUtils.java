package com.torrenor.ozzy.c2m.util;

import android.app.NotificationManager;
import android.content.Context;

import com.orm.SugarRecord;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.data.UserReferrer;

import java.util.List;

/**
 * Queries on the Sugar tables that several screens share. Column names follow the field names
 * (mUnreadCount is M_UNREAD_COUNT), and values are passed as query arguments.
 */
public class DBUtils {

    /**
     * Remembers where the user found nick (a Referrers label, with its detail after ":"); a later
     * call for the same nick replaces it.
     */
    public static void addUserReferrer(String nick, String referrer) {
        List<UserReferrer> referrers = SugarRecord.find(UserReferrer.class, "NICK = ?", nick);
        UserReferrer userReferrer = referrers.isEmpty() ? new UserReferrer() : referrers.get(0);
        userReferrer.setNick(nick);
        userReferrer.setReferrer(referrer);
        userReferrer.setTimestamp(System.currentTimeMillis());
        userReferrer.save();
    }

    /**
     * The referrer stored for nick, or "" when there is none.
     */
    public static String findUserReferrer(String nick) {
        List<UserReferrer> referrers = SugarRecord.find(UserReferrer.class, "NICK = ?",
                new String[]{nick}, null, "TIMESTAMP DESC", "1");
        if (referrers.isEmpty() || referrers.get(0).getReferrer() == null)
            return "";
        return referrers.get(0).getReferrer();
    }

    /**
     * The unread messages of all of the user's conversations together.
     */
    public static int getUnreadMessageCount() {
        int count = 0;
        for (Conversation conversation : Conversation.getOnlyUnreadConversations())
            count += conversation.getUnreadCount();
        return count;
    }

    public static boolean hasMessageFromMe(long conversationId) {
        return SugarRecord.count(Message.class, "M_CONVERSATION_ID = ? AND M_FROM_ME = 1",
                new String[]{String.valueOf(conversationId)}) > 0;
    }

    /**
     * How many of the user's conversations have a last message more than olderThanMillis before
     * now: the ones the delete-conversations screen removes.
     */
    public static int getWillDeleteCount(long olderThanMillis, long now) {
        return (int) SugarRecord.count(Conversation.class, "M_MY_JID = ? AND M_LAST_MESSAGE_TIME < ?",
                new String[]{SharedPrefUtils.getUserName() + C2MHelper.xmppDomainSuffix,
                        String.valueOf(now - olderThanMillis)});
    }

    /**
     * Deletes the conversation with its messages, its pin and its notification. Null does
     * nothing.
     */
    public static void deleteConversation(Context context, Conversation conversation) {
        if (conversation == null || conversation.getId() == null)
            return;
        if (SharedPrefUtils.isPinnedConversation(conversation.getFrom()))
            SharedPrefUtils.removePinnedConversationNick(conversation.getFrom());
        SugarRecord.deleteAll(Message.class, "M_CONVERSATION_ID = ?", Long.toString(conversation.getId()));
        conversation.delete();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel(conversation.getFrom(), 0);
    }
}
