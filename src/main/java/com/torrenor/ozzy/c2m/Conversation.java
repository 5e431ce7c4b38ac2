package com.torrenor.ozzy.c2m;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.orm.SugarContext;
import com.orm.SugarDb;
import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Persisted by Sugar ORM. The queries in this file name the columns M_MY_JID, M_FROM_JID,
 * M_UNREAD_COUNT and M_LAST_MESSAGE_TIME, so renaming a field means updating those strings too.
 */
public class Conversation extends SugarRecord {

    String mAlias;
    String mFromJID;
    int mUnreadCount;
    long mLastMessageTime;
    String mLastMessageBody;
    boolean mLastMessageFromMe;
    int mLastMessageStatus;
    String mMyJID;

    /**
     * Never returns null: a missing alias comes back as an empty string.
     */
    public String getAlias() {
        return(mAlias != null ? mAlias : "");
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public String getFromJID() {
        return mFromJID;
    }

    public void setFromJID(String fromJID) {
        mFromJID = fromJID;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        mUnreadCount = unreadCount;
    }

    public long getLastMessageTime() {
        return mLastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        mLastMessageTime = lastMessageTime;
    }

    public String getLastMessageBody() {
        return mLastMessageBody;
    }

    public void setLastMessageBody(String lastMessageBody) {
        mLastMessageBody = lastMessageBody;
    }

    public boolean getLastMessageFromMe() {
        return mLastMessageFromMe;
    }

    public void setLastMessageFromMe(boolean lastMessageFromMe) {
        mLastMessageFromMe = lastMessageFromMe;
    }

    public int getLastMessageStatus() {
        return mLastMessageStatus;
    }

    public void setLastMessageStatus(int lastMessageStatus) {
        mLastMessageStatus = lastMessageStatus;
    }

    /**
     * Text before the first "@", e.g. "x@host" gives "x". The whole JID comes back if it has no
     * "@", and this throws if mFromJID is null.
     */
    public String getFrom() {
        return mFromJID.split("@")[0];
    }

    public String getMyJID() {
        return mMyJID;
    }

    public void setMyJID(String myJID) {
        mMyJID = myJID;
    }

    /**
     * Label for the last message, in the device's default time zone. A message from today shows as
     * HH:mm, one from yesterday as a day-resolution relative span, and anything older as the
     * locale's short date.
     */
    public String getLastMessageTimeString() {
        long now = System.currentTimeMillis();
        long oneDay = 24*60*60*1000;
        GregorianCalendar nowGC = new GregorianCalendar();
        GregorianCalendar lastMsgGC = new GregorianCalendar();
        lastMsgGC.setTimeInMillis(mLastMessageTime);
        Date mDate = new Date(mLastMessageTime);
        String dateString = "";
        // Handled apart because the day-of-year check below cannot see yesterday across a year
        // boundary; a message from Dec 31 seen on Jan 1 still counts as yesterday.
        if(nowGC.get(Calendar.YEAR) > lastMsgGC.get(Calendar.YEAR)) {  //not this year
            if((nowGC.get(Calendar.YEAR) == lastMsgGC.get(Calendar.YEAR) + 1) &&
                    (lastMsgGC.get(Calendar.MONTH) == 11 && lastMsgGC.get(Calendar.DAY_OF_MONTH) == 31) &&
                    (nowGC.get(Calendar.MONTH) == 0 && nowGC.get(Calendar.DAY_OF_MONTH) == 1)) { //New Year
                dateString = DateUtils.getRelativeTimeSpanString(mLastMessageTime, now, oneDay).toString();
            } else {  //not this year & not yesterday
                SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT);
                dateString = sdf.format(mDate);
            }
        } else {
            // Comparing days of the year is only meaningful here because the years are known not
            // to differ in the older direction.
            if(nowGC.get(Calendar.DAY_OF_YEAR) == lastMsgGC.get(Calendar.DAY_OF_YEAR)) { //Today
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                dateString = sdf.format(mDate);
            } else if(nowGC.get(Calendar.DAY_OF_YEAR) == lastMsgGC.get(Calendar.DAY_OF_YEAR) + 1) { //Yesterday
                dateString = DateUtils.getRelativeTimeSpanString(mLastMessageTime, now, oneDay).toString();
            } else { //this year & not today && not yesterday
                SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT);
                dateString = sdf.format(mDate);
            }
        }
        return dateString;
    }

    /**
     * JIDs are stored as nickname plus DEFAULT_JID_EXTENSION, so both nicknames get the extension
     * before matching.
     */
    public static List findConversationBetween(String myNick, String fromNick) {
        return Conversation.find(Conversation.class,
                "M_MY_JID = ? AND M_FROM_JID = ?", myNick + C2M.DEFAULT_JID_EXTENSION, fromNick + C2M.DEFAULT_JID_EXTENSION);
    }

    /**
     * If no username is saved, myNick is null and the query looks for the literal text "null"
     * followed by the extension.
     */
    public static List findConversationFrom(Context context, String fromNick) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String myNick = prefs.getString(C2M.PREF_USERNAME_KEY, null);
        return findConversationBetween(myNick, fromNick);
    }

    public static List findMyConversations(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String myNick = prefs.getString(C2M.PREF_USERNAME_KEY, null);
        // Newest first. DeleteConversationsFragment depends on this order to stop at the first
        // recent conversation.
        return find(Conversation.class, "M_MY_JID = ?", new String[]{myNick + C2M.DEFAULT_JID_EXTENSION}, null, "m_last_message_time DESC", null);
    }

    public static List findMyConversations(Context context, int maxResults) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String myNick = prefs.getString(C2M.PREF_USERNAME_KEY, null);
        // maxResults becomes the LIMIT of the query.
        return find(Conversation.class, "M_MY_JID = ?", new String[]{myNick + C2M.DEFAULT_JID_EXTENSION}, null, "m_last_message_time DESC", String.valueOf(maxResults));
    }

    /**
     * Total unread across the current user's conversations. Stays 0 if the reflective lookup fails
     * or no row comes back.
     */
    public static int getUnreadMessageCount(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String myNick = prefs.getString(C2M.PREF_USERNAME_KEY, null);

        int unreadCount = 0;
        Cursor cursor = null;
        try
        {
            // SugarContext does not expose its database, so read the private field
            Field f = SugarContext.getSugarContext().getClass().getDeclaredField("sugarDb");
            // The field is private, so reading it fails without this.
            f.setAccessible(true);
            SugarDb sugarDb = (SugarDb)f.get(SugarContext.getSugarContext());
            SQLiteDatabase db = sugarDb.getDB();
            cursor = db.rawQuery("Select SUM(M_UNREAD_COUNT) as s from CONVERSATION where M_MY_JID = ?",
                    new String[]{myNick + C2M.DEFAULT_JID_EXTENSION});

            if(cursor.moveToFirst()) {
                unreadCount = cursor.getInt(cursor.getColumnIndex("s"));
            }
        }
        catch(NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch(IllegalAccessException iae)
        {
            iae.printStackTrace();
        }
        finally {
            // Closed on every path, including when reflection throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return  unreadCount;
    }
}
