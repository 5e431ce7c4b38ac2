/*
 * A message persisted through Sugar ORM's SugarRecord. It records the body, the time, the
 * conversation id, the sender and recipient JIDs, a status code and whether the message is from
 * this user, all exposed through plain getters and setters.
 */
package com.torrenor.ozzy.c2m;

import com.orm.SugarRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Message extends SugarRecord {

    String mBody;
    /**
     * Milliseconds since the epoch, as java.util.Date expects in getTimeString.
     */
    long mTime;
    long mConversationId;
    boolean mFromMe;
    int mStatus;
    String mFromJID;
    String mToJID;

    public boolean isFromMe() {
        return mFromMe;
    }

    public void setFromMe(boolean isMine) {
        this.mFromMe = isMine;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public long getConversationId() {
        return mConversationId;
    }

    public void setConversationId(long conversationId) {
        this.mConversationId = conversationId;
    }

    public String getFromJID() {
        return mFromJID;
    }

    public void setFromJID(String fromJID) {
        this.mFromJID = fromJID;
    }

    public String getToJID() {
        return mToJID;
    }

    public void setToJID(String toJID) {
        this.mToJID = toJID;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public String getTimeString() {

        Date date = new Date(mTime);
        // Formats the time in the device's default time zone as 24-hour hours and minutes, without
        // the date; for example, 9:05 pm local time gives "21:05".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);

    }
}
