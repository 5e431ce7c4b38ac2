/*
 * Stored summary of one chat between the local account and a partner: last-message details, unread
 * and seen state, and gift-frame and profile-frame flags. The static finders query rows through
 * SugarRecord and build the local JID from the saved user name plus the XMPP domain suffix, so
 * their results follow whichever name is currently saved. getLastMessageTimeString turns the
 * last-message time into a localized relative label. When the seen setting is on and the partner
 * saw the last message, it uses the seen time instead.
 */
package com.torrenor.ozzy.c2m.data;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.orm.SugarRecord;

import java.util.Date;
import java.util.List;

public class Conversation extends SugarRecord {
    /**
     * The query strings below name columns derived from these field names (mFromJID as
     * M_FROM_JID), so renaming a field breaks those queries.
     */
    private String mAlias;
    private String mFromJID;
    private String mMyJID;
    private String mLastMessageBody;
    private String mLastMessageId;
    private long mLastMessageTime;
    private long mLastSuperMessageTime;
    /**
     * -1 means no online value has been recorded yet.
     */
    private int mLastOnline = -1;
    private int mLastMessageStatus;
    /**
     * getOnlyUnreadConversations selects rows where this is positive.
     */
    private int mUnreadCount;
    private boolean mLastMessageFromMe;
    private boolean mSuperMessage;
    private boolean isLastMessageGiftFrame;
    private boolean mIsUnreadGiftFrame;
    private int mPrivacyMode;
    /**
     * Id and time of the last message the partner saw. The time is used for the label only when
     * this id equals mLastMessageId.
     */
    private String mSeenMessageId;
    private long mSeenMessageTime;
    private String mStories;
    private long mUnreadGiftFrameTime;
    private boolean mProfileFrame;
    private String mProfileFramePic;
    private String mReferrer;


    /**
     * fromJID must be a bare name like the saved user name, since the domain suffix is appended to
     * it again.
     */
    public static List findConversationFrom(String fromJID) {
        return findConversationBetween(SharedPrefUtils.getUserName(), fromJID);
    }

    /**
     * Both names are bare; the XMPP domain suffix is appended to each here. The partner's name
     * matches in any case, as the chat server's names do.
     */
    public static List findConversationBetween(String myName, String fromName) {
        // COLLATE NOCASE binds only to the M_FROM_JID comparison, so the local JID must match case
        // exactly.
        return Conversation.find(Conversation.class, "M_MY_JID = ? AND M_FROM_JID = ? COLLATE NOCASE", myName + C2MHelper.xmppDomainSuffix, fromName + C2MHelper.xmppDomainSuffix);
    }

    public static List<Conversation> findMyConversations() {
        // Returns only the current user's rows, newest last message first.
        return Conversation.find(Conversation.class, "M_MY_JID = ?", new String[]{SharedPrefUtils.getUserName() + C2MHelper.xmppDomainSuffix}, null, "m_last_message_time DESC", null);
    }

    public static List<Conversation> getOnlyUnreadConversations() {
        // Orders by the most unread messages first, not by recency.
        return Conversation.find(Conversation.class, "M_MY_JID = ? AND M_UNREAD_COUNT > 0", new String[]{SharedPrefUtils.getUserName() + C2MHelper.xmppDomainSuffix}, null, "m_unread_count DESC", null);
    }

    public static List findMyConversations(int limit) {
        // Same as findMyConversations() but capped by the limit string, e.g. 20 returns the 20
        // most recent rows.
        return Conversation.find(Conversation.class, "M_MY_JID = ?", new String[]{SharedPrefUtils.getUserName() + C2MHelper.xmppDomainSuffix}, null, "m_last_message_time DESC", String.valueOf(limit));
    }

    public static List findNullConversations() {
        // Matches rows saved while the user name was null, since Java concatenates a null name as
        // the text "null" before the suffix.
        return Conversation.find(Conversation.class, "M_MY_JID = ?", new String[]{"null" + C2MHelper.xmppDomainSuffix}, null, null, null);
    }

    public static List findSuperConversations() {
        // Not filtered by the local account, so it returns super-message rows of every stored
        // owner.
        return Conversation.find(Conversation.class, "M_SUPER_MESSAGE = 1", null, null, "m_last_message_time DESC", null);
    }

    public static List findUnreadGiftFrameConversations() {
        // Also unfiltered by account, ordered by last-message time rather than
        // mUnreadGiftFrameTime.
        return Conversation.find(Conversation.class, "M_IS_UNREAD_GIFT_FRAME = 1", null, null, "m_last_message_time DESC", null);
    }

    public String getAlias() {
        // A missing alias comes back as an empty string.
        return (mAlias == null) ? "" : mAlias;
    }

    public String getFrom() {
        // Text before the first "@", e.g. "u1@host" gives "u1".
        return getFromJID().split("@")[0];
    }

    public String getFromJID() {
        return mFromJID;
    }

    public boolean getIsLastMessageGiftFrame() {
        return isLastMessageGiftFrame;
    }

    public boolean getIsSuperMessage() {
        return mSuperMessage;
    }

    public boolean getIsUnreadGiftFrame() {
        return mIsUnreadGiftFrame;
    }

    public String getLastMessageBody() {
        return mLastMessageBody;
    }

    public boolean getLastMessageFromMe() {
        return mLastMessageFromMe;
    }

    public String getLastMessageId() {
        return mLastMessageId;
    }

    public int getLastMessageStatus() {
        return mLastMessageStatus;
    }

    public long getLastMessageTime() {
        return mLastMessageTime;
    }

    public String getLastMessageTimeString() {
        long millis = System.currentTimeMillis();
        Date date = new Date(mLastMessageTime);
        Date dateNow = new Date(millis);
        // seen becomes true only when the setting is enabled and the seen id equals the last
        // message id. The age is then measured from the seen time.
        boolean seen = false;

        if (SharedPrefUtils.getSettingsSeen()) {
            if (getLastMessageId() != null && getLastMessageId().equals(getSeenMessageId())) {
                date = new Date(mSeenMessageTime);
                seen = true;
            }
        }

        // Each unit truncates by integer division. For example, 10740 seconds gives 179 minutes,
        // then 2 hours, so the label shows 2 with the hour string.
        long seconds = (dateNow.getTime() - date.getTime()) / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        long weeks = days / 7;

        // The first matching bucket wins: up to 60 seconds is "now", then minutes under 60, hours
        // under 24, days under 7, and weeks otherwise. A future timestamp gives negative seconds
        // and also lands here.
        if (seconds <= 60) {
            // Only the "now" bucket uses whole distinct strings. The later buckets prefix the seen
            // or sent word and a space for my messages, and show just the number and unit for the
            // partner's.
            if (getLastMessageFromMe()) {
                if (seen)
                    return C2MHelper.getLocalizedStringResource(R.string.conversation_seen_now);
                else
                    return C2MHelper.getLocalizedStringResource(R.string.conversation_sent_now);
            } else
                return C2MHelper.getLocalizedStringResource(R.string.conversation_now);
        } else if (minutes < 60) {
            if (getLastMessageFromMe()) {
                if (seen)
                    return C2MHelper.getLocalizedStringResource(R.string.conversation_seen) + " " + minutes + C2MHelper.getLocalizedStringResource(R.string.conversation_minute);
                else
                    return C2MHelper.getLocalizedStringResource(R.string.conversation_sent) + " " + minutes + C2MHelper.getLocalizedStringResource(R.string.conversation_minute);
            } else
                return minutes + C2MHelper.getLocalizedStringResource(R.string.conversation_minute);
        } else if (hours < 24) {
            if (getLastMessageFromMe()) {
                if (seen)
                    return C2MHelper.getLocalizedStringResource(R.string.conversation_seen) + " " + hours + C2MHelper.getLocalizedStringResource(R.string.conversation_hour);
                else
                    return C2MHelper.getLocalizedStringResource(R.string.conversation_sent) + " " + hours + C2MHelper.getLocalizedStringResource(R.string.conversation_hour);
            } else
                return hours + C2MHelper.getLocalizedStringResource(R.string.conversation_hour);
        } else if (days < 7) {
            if (getLastMessageFromMe()) {
                if (seen)
                    return C2MHelper.getLocalizedStringResource(R.string.conversation_seen) + " " + days + C2MHelper.getLocalizedStringResource(R.string.conversation_day);
                else
                    return C2MHelper.getLocalizedStringResource(R.string.conversation_sent) + " " + days + C2MHelper.getLocalizedStringResource(R.string.conversation_day);
            } else
                return days + C2MHelper.getLocalizedStringResource(R.string.conversation_day);
        } else {
            // Weeks have no upper bound, e.g. 400 days shows 57 weeks.
            if (getLastMessageFromMe()) {
                if (seen)
                    return C2MHelper.getLocalizedStringResource(R.string.conversation_seen) + " " + weeks + C2MHelper.getLocalizedStringResource(R.string.conversation_week);
                else
                    return C2MHelper.getLocalizedStringResource(R.string.conversation_sent) + " " + weeks + C2MHelper.getLocalizedStringResource(R.string.conversation_week);
            } else
                return weeks + C2MHelper.getLocalizedStringResource(R.string.conversation_week);
        }
    }

    public long getLastSuperMessageTime() {
        return mLastSuperMessageTime;
    }

    public String getMyJID() {
        return mMyJID;
    }

    public int getLastOnline() {
        return mLastOnline;
    }

    public boolean getProfileFrame() {
        return mProfileFrame;
    }

    public String getProfileFramePic() {
        return mProfileFramePic;
    }

    public String getReferrer() {
        return mReferrer;
    }

    public String getSeenMessageId() {
        return mSeenMessageId;
    }

    public long getSeenMessageTime() {
        return mSeenMessageTime;
    }

    public String getStories() {
        return mStories;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public long getUnreadGiftFrameTime() {
        return mUnreadGiftFrameTime;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public void setFromJID(String fromJID) {
        mFromJID = fromJID;
    }

    public void setIsLastMessageGiftFrame(boolean isGiftFrame) {
        isLastMessageGiftFrame = isGiftFrame;
    }

    public void setIsUnreadGiftFrame(boolean isUnreadGiftFrame) {
        mIsUnreadGiftFrame = isUnreadGiftFrame;
    }

    public void setLastMessageBody(String lastMessageBody) {
        mLastMessageBody = lastMessageBody;
    }

    public void setLastMessageFromMe(boolean lastMessageFromMe) {
        mLastMessageFromMe = lastMessageFromMe;
    }

    public void setLastMessageId(String id) {
        mLastMessageId = id;
    }

    public void setLastMessageStatus(int lastMessageStatus) {
        mLastMessageStatus = lastMessageStatus;
    }

    public void setLastMessageTime(long lastMessageTime) {
        mLastMessageTime = lastMessageTime;
    }

    public void setLastSuperMessageTime(long mLastSuperMessageTime) {
        this.mLastSuperMessageTime = mLastSuperMessageTime;
    }

    public void setMyJID(String myJID) {
        mMyJID = myJID;
    }

    public void setLastOnline(int lastOnline) {
        mLastOnline = lastOnline;
    }

    public void setProfileFrame(boolean showFrame) {
        mProfileFrame = showFrame;
    }

    public void setProfileFramePic(String frameURL) {
        mProfileFramePic = frameURL;
    }

    public void setReferrer(String referrer) {
        mReferrer = referrer;
    }

    public void setSeenMessageId(String messageId) {
        mSeenMessageId = messageId;
    }

    public void setSeenMessageTime(long messageTime) {
        mSeenMessageTime = messageTime;
    }

    public void setStories(String stories) {
        mStories = stories;
    }

    public void setSuperMessage(boolean isSuperMessage) {
        mSuperMessage = isSuperMessage;
    }

    public void setUnreadCount(int count) {
        mUnreadCount = count;
    }

    public void setUnreadGiftFrameTime(long unreadGiftFrameTime) {
        mUnreadGiftFrameTime = unreadGiftFrameTime;
    }
}
