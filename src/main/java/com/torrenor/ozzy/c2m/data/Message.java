/*
 * Represents one chat message stored through Sugar ORM (SugarRecord), with static query helpers
 * that find rows by id, stanza id, body or placeholder JIDs. The content type is not stored:
 * getMessageContentType works it out from the body and mType on each call. Send status is kept as
 * an int (-1 sending, 0 sent), which getStatus and setStatus map to and from the Status enum. A
 * song is kept as Gson JSON text in mSong. isExpired uses the time elapsed since mTime, together
 * with the feature-flag timeout and retry count, to decide when a message still sending has run
 * past its retries.
 */
package com.torrenor.ozzy.c2m.data;

import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.data.mysongs.Song;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class Message extends SugarRecord {

    /**
     * Stored codes for mStatus; getStatus treats any value other than -1 as SENT, including the
     * field's default 0.
     */
    private static final int MESSAGE_STATUS_SENDING = -1;
    private static final int MESSAGE_STATUS_SENT = 0;
    public static final int MESSAGE_TYPE_CHAT = 0;
    public static final int MESSAGE_TYPE_NORMAL = 1;
    private String giftFrameId;
    private boolean giftFrameUsed;

    public enum Position {
        SINGLE,
        TOP,
        MIDDLE,
        BOTTOM
    }

    /**
     * The constructor keeps a numeric code, but getStatus and setStatus convert against the
     * private int constants, not this field.
     */
    public enum Status {
        SENDING(-1),
        SENT(0);
        private int status;

        Status(int status) {
            this.status = status;
        }
    }

    /**
     * getContentTypeString has no case for TIMED_IMAGE, TIMED_VIDEO or UNKNOWN, so all three map
     * to "unknown".
     */
    public enum ContentType {
        UNKNOWN,
        TEXT,
        IMAGE,
        VIDEO,
        AUDIO,
        INFO,
        TYPING,
        TIMED_IMAGE,
        TIMED_VIDEO
    }

    private String mBody;
    private long mTime;
    private long mConversationId;

    private String mFromJID;
    private String mToJID;
    private boolean mFromMe;
    private boolean mUrlClickable = true;
    private int mType = MESSAGE_TYPE_CHAT;
    boolean mWillDelete = false;
    /**
     * Backs isStarredMessage and setStarredMessage; despite its name, the accessors expose it only
     * as the starred flag.
     */
    private boolean mSeen = false;
    /**
     * Starts as an empty string rather than null, so a message saved without a stanza id still
     * stores a value.
     */
    private String mStanzaId = "";
    private boolean mDisplayFromLocal = false;
    @Ignore
    private boolean isStreamStarted = false;
    private boolean mSuperMessage;
    private String mVideoLinkThumbUrl;
    private String mVideoLinkTitle;
    private String mStory;
    /**
     * Gson JSON of a Song; read back by getSong and written by the setmSong overloads.
     */
    private String mSong;
    /**
     * Any non-null value, even an empty string, makes isPromoteMessage return true.
     */
    private String mPromoteTime;
    private boolean mVerifiedLink;
    private String mEmojiReaction;
    private Message mReplyMessage;
    private boolean mShareProfileMessage = false;
    private int mStatus;

    /**
     * Nullable because Sugar's findById returns null when no row has this id.
     */
    @Nullable
    public static Message findMessageById(long id) {
        return Message.findById(Message.class, id);
    }

    /**
     * The limit argument "1" caps the query at one row, so the size check only asks whether any
     * message has this stanza id; otherwise the result is null.
     */
    public static Message findMessageWithStanzaId(String stanzaId) {
        List<Message> messages = new ArrayList<>(Message.find(Message.class,
                "M_STANZA_ID = ?", new String[] {stanzaId}, null, null,
                String.valueOf(1)));
        if (messages.size() == 1) {
            return messages.get(0);
        }
        return null;
    }

    /**
     * Matches JIDs built by concatenating a null username: in Java, null + suffix gives the
     * literal text "null" followed by the suffix, which is the value searched for here.
     */
    public static List findNullMessages() {
        return Message.find(Message.class, "M_FROM_JID = ? OR M_TO_JID = ?",
                new String[] {"null" +  C2MHelper.xmppDomainSuffix, "null" +  C2MHelper.xmppDomainSuffix},
                null, null, null);
    }

    public static String getContentTypeString(ContentType type) {
        String messageContentType;
        switch (type) {
            case TEXT:
                messageContentType = "text";
                break;
            case IMAGE:
                messageContentType = "photo";
                break;
            case VIDEO:
                messageContentType = "video";
                break;
            case AUDIO:
                messageContentType = "audio";
                break;
            case INFO:
                messageContentType = "info";
                break;
            case TYPING:
                messageContentType = "typing";
                break;
            default:
                messageContentType = "unknown";
                break;
        }
        return messageContentType;
    }

    /**
     * Counts only messages received from others: M_FROM_ME is compared against "0", the stored
     * form of false.
     */
    public static boolean hasStanzaId(String stanzaId) {
        List<Message> messages = new ArrayList<>(Message.find(Message.class,
                "M_STANZA_ID = ? AND M_FROM_ME = ?", new String[] {stanzaId, String.valueOf(0)},
                null, null, String.valueOf(1)));
        return messages.size() == 1;
    }

    public void deleteSong() {
        mSong = null;
    }

    public void deleteVideoLinkTitle() {
        mVideoLinkTitle = null;
    }

    /**
     * The domain suffix is appended here, so callers pass a bare recipient name. When several rows
     * match, the last row the query returns is used; the query sets no ORDER BY.
     */
    public static Message findMessagesWithBody(String body, String jid) {
        List<Message> messages = Message.find(Message.class,
                "M_BODY = ? AND M_TO_JID = ?", new String[] {body, jid + C2MHelper.xmppDomainSuffix},
                null, null, null);

        if (messages.size() > 0) {
            return messages.get(messages.size()-1);
        } else {
            return null;
        }
    }

    /**
     * Milliseconds since mTime; the result is negative when mTime lies in the future.
     */
    public long getElapsedTime() {
        return System.currentTimeMillis() - mTime;
    }

    public ContentType getMessageContentType() {
        if (mType == MESSAGE_TYPE_CHAT) {
            // media bodies are remote media URLs, timed media or local file paths
            if (mBody.startsWith("https://media.example/") ||
                    mBody.startsWith("timed_media:") ||
                    mBody.startsWith("/storage") ||
                    mBody.startsWith("/data")) {

                String[] imageExtensions = new String[] {"jpg", "jpeg", "gif", "png", "bmp", "tmp"};
                String[] videoExtensions = new String[] {"3gp", "mp4", "ts", "mkv"};
                String[] audioExtensions = new String[] {"mp3", "m4a", "aac"};
                // Splits on a literal dot and keeps the last piece; "/storage/x/clip.final.mp4"
                // gives "mp4". A body with no dot yields the whole body, which matches no
                // extension.
                String[] parts = mBody.split("\\.");
                String ext = parts[parts.length-1];
                for (String selectedExt : imageExtensions) {
                    if (mBody.startsWith("timed_media:")) {
                        if (ext.equalsIgnoreCase(selectedExt)) {
                            return ContentType.TIMED_IMAGE;
                        }
                    } else if (ext.equalsIgnoreCase(selectedExt)) {
                        return ContentType.IMAGE;
                    }
                }
                for (String selectedExt : videoExtensions) {
                    if (mBody.startsWith("timed_media:")){
                        if (ext.equalsIgnoreCase(selectedExt)) {
                            return ContentType.TIMED_VIDEO;
                        }
                    } else if (ext.equalsIgnoreCase(selectedExt)) {
                        return ContentType.VIDEO;
                    }
                }

                // Audio has no timed variant, so "timed_media:x.mp3" is classified as plain AUDIO.
                for (String selectedExt : audioExtensions) {
                    if (ext.equalsIgnoreCase(selectedExt)) {
                        return ContentType.AUDIO;
                    }
                }
            } else {
                // A typing marker must be a chat message whose entire body equals this string.
                if (mBody.equals("com.torrenor.ozzy.c2m.screen.chat.TYPING")) {
                    return ContentType.TYPING;
                }
            }
        } else if (mType == MESSAGE_TYPE_NORMAL && mBody.startsWith("com.torrenor.ozzy.c2m.screen.chat.INFO")) {
            return ContentType.INFO;
        }

        return ContentType.TEXT;
    }

    /**
     * A null or empty mSong yields null. Otherwise Gson parses the JSON, and Gson throws if the
     * text is malformed.
     */
    public Song getSong() {
        if (mSong != null && !mSong.isEmpty()) {
            return new Gson().fromJson(mSong, Song.class);
        }
        return null;
    }

    public Status getStatus() {
        if (mStatus == MESSAGE_STATUS_SENDING) {
            return Status.SENDING;
        } else {
            return Status.SENT;
        }
    }

    public String getTimeString() {
        Date date = new Date(mTime);
        // 24-hour time in the device's default time zone; for example, 2:05 pm shows as "14:05".
        return new SimpleDateFormat("HH:mm").format(date);
    }

    public String getTimeStringWithDate() {
        long now = System.currentTimeMillis();
        GregorianCalendar nowCalendar = new GregorianCalendar();
        GregorianCalendar messageCalendar = new GregorianCalendar();
        messageCalendar.setTimeInMillis(mTime);

        Date date = new Date(mTime);
        SimpleDateFormat sdf = null;

        // When the message is from an earlier year, only the Dec 31 → Jan 1 boundary gets a
        // relative day string; any other older-year message gets a locale short date.
        if (nowCalendar.get(Calendar.YEAR) > messageCalendar.get(Calendar.YEAR)) {
            if (nowCalendar.get(Calendar.YEAR) == messageCalendar.get(Calendar.YEAR) + 1 &&
                    messageCalendar.get(Calendar.MONTH) == Calendar.DECEMBER &&
                    messageCalendar.get(Calendar.DATE) == 31 &&
                    nowCalendar.get(Calendar.MONTH) == Calendar.JANUARY &&
                    nowCalendar.get(Calendar.DATE) == 1) {
                return DateUtils.getRelativeTimeSpanString(mTime, now, DateUtils.DAY_IN_MILLIS).toString();
            } else {
                sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
                return sdf.format(date);
            }
        } else if (nowCalendar.get(Calendar.DAY_OF_YEAR) == messageCalendar.get(Calendar.DAY_OF_YEAR)){
            return new SimpleDateFormat("HH:mm").format(date);
        } else if (nowCalendar.get(Calendar.DAY_OF_YEAR) == messageCalendar.get(Calendar.DAY_OF_YEAR) + 1){
            return DateUtils.getRelativeTimeSpanString(mTime, now, DateUtils.DAY_IN_MILLIS).toString();
        } else  {
            sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
            return sdf.format(date);
        }
    }

    /**
     * Anything other than SENDING, including null, stores the SENT code 0.
     */
    public void setStatus(Status status) {
        if (status == Status.SENDING) {
            mStatus = MESSAGE_STATUS_SENDING;
        } else {
            mStatus = MESSAGE_STATUS_SENT;
        }
    }

    /**
     * Stores raw JSON as given. The Song overload below serialises instead and leaves mSong
     * unchanged when passed null; deleteSong is what clears it.
     */
    public void setmSong(String song) {
        mSong = song;
    }

    /**
     * Checks the sender first: if mFromJID matches, mToJID is not updated even if it also starts
     * with oldUsername. replaceFirst treats oldUsername as a regular expression. The record is
     * saved only when one side changed; for example, "bob@host" becomes "alice@host".
     */
    public void updateMessageUsername(String oldUsername, String newUsername) {
        if (mFromJID.startsWith(oldUsername)) {
            mFromJID = mFromJID.replaceFirst(oldUsername, newUsername);
            this.save();
        } else if (mToJID.startsWith(oldUsername)) {
            mToJID = mToJID.replaceFirst(oldUsername, newUsername);
            this.save();
        }
    }

    public void setmSong(Song song) {
        if (song == null) {
            return;
        }
        mSong = new Gson().toJson(song);
    }

    public String getBody() {
        return mBody;
    }

    public long getConversationId() {
        return mConversationId;
    }

    public boolean getDisplayFromLocal() {
        return mDisplayFromLocal;
    }

    public String getEmojiReaction() {
        return mEmojiReaction;
    }

    public String getFromJID() {
        return mFromJID;
    }

    public String getGiftFrameId() {
        return giftFrameId;
    }

    public boolean getGiftFrameUsed() {
        return giftFrameUsed;
    }

    public boolean getIsSuperMessage() {
        return mSuperMessage;
    }

    public boolean getIsVerifiedLink() {
        return mVerifiedLink;
    }

    public String getPromoteDuration() {
        return mPromoteTime;
    }

    public Message getReplayMessage() {
        return mReplyMessage;
    }

    public String getStanzaId() {
        return mStanzaId;
    }

    public String getStory() {
        return mStory;
    }

    public long getTime() {
        return mTime;
    }

    public String getToJID() {
        return mToJID;
    }
    public int getType() { return mType; }

    public String getVideoLinkThumbUrl() {
        return mVideoLinkThumbUrl;
    }

    public String getVideoLinkTitle() {
        return mVideoLinkTitle;
    }

    public String getmSong() {
        return mSong;
    }

    /**
     * Only outgoing messages still marked sending can expire. The threshold is timeout seconds ×
     * 1000 × (retries + 1); with a timeout of 10 and 2 retries, that is 30000 ms, the same span
     * MessageHandler waits before its final notice.
     */
    public boolean isExpired() {
        if (mFromMe && mStatus == MESSAGE_STATUS_SENDING) {
            long duration = getElapsedTime();
            int thresh = FeatureFlagUtils.MESSAGE_TIMEOUT.getValue().intValue() * 1000 * (FeatureFlagUtils.MAXIMUM_AUTO_RETRY.getValue().intValue() + 1);
            return  duration > thresh;
        }
        return false;
    }

    public boolean isFromMe() {
        return mFromMe;
    }

    public boolean isPromoteMessage() {
        return mPromoteTime != null;
    }

    public boolean isShareProfileMessage() {
        return mShareProfileMessage;
    }

    public boolean isStarredMessage() {
        return mSeen;
    }

    public boolean isStreamStarted() {
        return isStreamStarted;
    }

    public boolean isUrlClickable() {
        return mUrlClickable;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void setConversationId(long conversationId) {
        mConversationId = conversationId;
    }

    public void setDisplayFromLocal(boolean display) {
        mDisplayFromLocal = display;
    }

    public void setEmojiReaction(String reaction) {
        mEmojiReaction = reaction;
    }

    public void setFromJID(String fromJID) {
        mFromJID = fromJID;
    }

    public void setFromMe(boolean fromMe) {
        mFromMe = fromMe;
    }

    public void setGiftFrameId(String giftFrameId) {
        this.giftFrameId = giftFrameId;
    }

    public void setGiftFrameUsed(boolean giftFrameUsed) {
        this.giftFrameUsed = giftFrameUsed;
    }

    public void setPromoteDuration(String promoteDuration) {
        this.mPromoteTime = promoteDuration;
    }

    public void setReplayMessage(Message replyMessage) {
        mReplyMessage = replyMessage;
    }

    public void setShareProfileMessage(boolean isShareProfileMessage) {
        mShareProfileMessage = isShareProfileMessage;
    }

    public void setStanzaId(String stanzaId) {
        mStanzaId = stanzaId;
    }

    public void setStarredMessage(boolean mSeen) {
        this.mSeen = mSeen;
    }

    public void setStory(String storyJid) {
        this.mStory = storyJid;
    }

    public void setStreamStarted(boolean streamStarted) {
        isStreamStarted = streamStarted;
    }

    /**
     * Can only set true; this class offers no way to clear the flag. setVerifiedLink works the
     * same way.
     */
    public void setSuperMessage() {
        this.mSuperMessage = true;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public void setToJID(String toJID) {
        mToJID = toJID;
    }

    /**
     * Values other than MESSAGE_TYPE_CHAT or MESSAGE_TYPE_NORMAL make getMessageContentType return
     * TEXT.
     */
    public void setType(int type) { mType = type; }

    public void setUrlClickable(boolean urlClickable) {
        this.mUrlClickable = urlClickable;
    }

    public void setVerifiedLink() {
        this.mVerifiedLink = true;
    }

    public void setVideoLinkThumbUrl(String videoLinkThumbUrl) {
        mVideoLinkThumbUrl = videoLinkThumbUrl;
    }

    public void setVideoLinkTitle(String videoLinkTitle) {
        mVideoLinkTitle = videoLinkTitle;
    }

}
