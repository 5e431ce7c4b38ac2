/*
 * Handles the notification and end-of-call steps of a voice call whose state is stored through
 * SharedPrefUtils. setVoiceCall stores the call and broadcasts a fetch-info signal.
 * displayVoiceCallNotification posts an ongoing notification that reopens VoiceCallActivity.
 * endVoiceCall can log the call to analytics and record it as a conversation summary plus an info
 * message; it then clears the stored call and the notification and broadcasts disconnect and close
 * signals through LocalBroadcastManager.
 */
package com.torrenor.ozzy.c2m.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.data.VoiceCall;
import com.torrenor.ozzy.c2m.screen.voice_call.VoiceCallActivity;

import java.util.List;
import java.util.Random;

public class VoiceCallUtils {

    /**
     * Stays true while endVoiceCall runs, so a call to it made during that time returns without
     * acting.
     */
    private static boolean IS_VOICE_CALL_END_IN_PROGRESS = false;

    public static String lastCallUsername = "";
    /**
     * Minus one until a call has been saved; afterwards the answered length in seconds, or zero
     * for an unanswered call.
     */
    public static long lastCallDuration = -1;
    /**
     * Set only by saveLastActiveActivity.
     */
    public static String lastActivity = "";

    public static void displayVoiceCallNotification() {
        Intent intent = new Intent(C2MApplication.getInstance(), VoiceCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A random request code, combined with FLAG_UPDATE_CURRENT, builds the PendingIntent that
        // opens the call screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(C2MApplication.getInstance(),
                new Random().nextInt(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // "Information" is the channel id; setOngoing keeps the notification from being swiped
        // away while the call lasts.
        Notification notification = new NotificationCompat.Builder(C2MApplication.getInstance(), "Information")
                .setTicker(C2MApplication.getInstance().getString(R.string.voice_call))
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle("chatapp.example")
                .setContentText(C2MApplication.getInstance().getString(R.string.voice_call))
                .setColor(Color.parseColor("#5C60B8"))
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(C2MApplication.getInstance().getString(R.string.voice_call)))
                .build();

        NotificationManager notificationManager = (NotificationManager) C2MApplication.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The tag and id pair must match the one used in removeVoiceCallNotification for the
        // cancel to find this notification.
        notificationManager.notify("c2m_voice_call", 312, notification);
    }

    private static void removeVoiceCallNotification() {
        NotificationManager notificationManager = (NotificationManager) C2MApplication.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.cancel("c2m_voice_call", 312);
    }

    public static void endVoiceCall(boolean disconnectFromServer) {
        // Defaults to recording the call as a recent call.
        endVoiceCall(disconnectFromServer, true);
    }

    public static void endVoiceCall(boolean disconnectFromServer, boolean saveAsRecentCall) {
        VoiceCall call = getVoiceCall();
        // With no stored call there is nothing to end, so nothing is saved or broadcast.
        if (call == null) {
            return;
        }

        if (IS_VOICE_CALL_END_IN_PROGRESS) {
            return;
        }

        IS_VOICE_CALL_END_IN_PROGRESS = true;
        if (saveAsRecentCall) {
            saveVoiceCallInfo(call);
        }

        // Clearing the stored call makes later endVoiceCall calls return at the null check above.
        SharedPrefUtils.removeVoiceCall();
        removeVoiceCallNotification();

        // Tell the call service to disconnect
        if (disconnectFromServer) {
            LocalBroadcastManager.getInstance(C2MApplication.getInstance())
                    .sendBroadcast(new Intent("c2m_call_service_disconnect_signal"));
        }

        // Close the call screen
        LocalBroadcastManager.getInstance(C2MApplication.getInstance())
                .sendBroadcast(new Intent("voice_call_close_signal"));

        IS_VOICE_CALL_END_IN_PROGRESS = false;
    }

    public static VoiceCall getVoiceCall() {
        return SharedPrefUtils.getVoiceCall();
    }

    /**
     * Broadcasts after storing, so receivers that fetch the call read the new value.
     */
    public static void setVoiceCall(VoiceCall call) {
        SharedPrefUtils.setVoiceCall(call);
        LocalBroadcastManager.getInstance(C2MApplication.getInstance())
                .sendBroadcast(new Intent("voice_call_fetch_info_signal"));
    }

    /**
     * Takes seconds and omits zero parts; 3725 gives hours 1, minutes 62 - 60 = 2 and seconds 3725
     * - 3600 - 120 = 5, so " (1h 2m 5s)" with the resource abbreviations. For 3600 the trailing
     * space is trimmed to give " (1h)", and zero or less gives an empty string.
     */
    private static String getCallDurationText(long duration) {
        if (duration <= 0) {
            return "";
        }

        long durationHours = duration / 3600;
        long durationMins = duration / 60 - durationHours * 60;
        long durationSecs = duration - durationHours * 60 * 60 - durationMins * 60;

        String durationText = (durationHours == 0 ? "" : durationHours + C2MApplication.getInstance().getString(R.string.hours_abbrev) + " ")
                + (durationMins == 0 ? "" : durationMins + C2MApplication.getInstance().getString(R.string.minutes_abbrev) + " ")
                + (durationSecs == 0 ?  "" : durationSecs  + C2MApplication.getInstance().getString(R.string.seconds_abbrev));

        return " (" + durationText.trim() + ")";
    }

    public static void saveVoiceCallInfo(VoiceCall call) {
        // Call times are in milliseconds; integer division truncates to whole seconds.
        long totalDuration = (call.getEndTime() - call.getRequestTime()) / 1000;
        long callDuration;

        if (call.getStatus() == VoiceCall.Status.ANSWERED) {
            // An answered call's length runs from answer to end; for any other status it counts as
            // zero.
            callDuration = (call.getEndTime() - call.getAnswerTime()) / 1000;
        } else {
            callDuration = 0;
        }

        lastCallDuration = callDuration;

        long missedCallDuration = totalDuration - callDuration;
        // The time before an answer, or the whole time for an unanswered call, is capped at 45000.
        missedCallDuration = missedCallDuration > 45000L ? 45000L : missedCallDuration;

        String from, to;
        // The remote side is the call's nick; the local side is the registered user name when that
        // nick starts with "anon-", otherwise the anonymous user name.
        if (call.isInitiator()) {
            to = call.getNick();
            from = to.startsWith("anon-")
                    ? SharedPrefUtils.getUserName() :
                    SharedPrefUtils.getAnonUserName();
        } else {
            from = call.getNick();
            to = from.startsWith("anon-")
                    ? SharedPrefUtils.getUserName() :
                    SharedPrefUtils.getAnonUserName();
        }

        AnalyticsUtils.logCallEnd(from, to, call.getRoomName(), call.getStatus().toString(),
                missedCallDuration, callDuration);

        String currentUser = SharedPrefUtils.getUserName();
        String jid = call.getNick();
        // Reuses the first matching conversation and raises its unread count by one; otherwise
        // builds one with unread count 1 and JIDs formed by appending DEFAULT_JID_EXTENSION.
        List<Conversation> conversations = Conversation.findConversationBetween(currentUser, jid);
        Conversation conversation;
        if (conversations.size() > 0) {
            conversation = conversations.get(0);
            conversation.setUnreadCount(conversation.getUnreadCount() + 1);
        } else {
            conversation = new Conversation();
            conversation.setMyJID(currentUser + C2M.DEFAULT_JID_EXTENSION);
            conversation.setFromJID(jid + C2M.DEFAULT_JID_EXTENSION);
            conversation.setUnreadCount(1);
        }

        String lastMsgText;
        String emoji;
        if (call.getStatus() == VoiceCall.Status.ANSWERED) {
            String callType = call.isInitiator()
                    ? C2MApplication.getInstance().getString(R.string.outgoing_call)
                    : C2MApplication.getInstance().getString(R.string.incoming_call);
            String callDurationText = getCallDurationText(callDuration);
            lastMsgText = callType + callDurationText;
            emoji = EmojiUtils.CALL;
        } else {
            String missedCallType = call.isInitiator()
                    ? C2MApplication.getInstance().getString(R.string.outgoing_missed_call)
                    : C2MApplication.getInstance().getString(R.string.incoming_missed_call);
            lastMsgText = missedCallType;
            emoji = EmojiUtils.MISSED_CALL;
        }

        // For example, the call emoji, a space, the outgoing-call text and " (2m 5s)".
        String infoMessage = emoji + " " + lastMsgText;
        conversation.setLastMessageBody(infoMessage);
        conversation.setLastMessageTime(call.getEndTime());
        conversation.setLastMessageStatus(0);
        conversation.setLastMessageFromMe(call.isInitiator());
        // Saved before the message is built, because the message reads conversation.getId().
        conversation.save();

        Message message = new Message();
        message.setConversationId(conversation.getId());
        message.setFromJID(currentUser + C2M.DEFAULT_JID_EXTENSION);
        message.setToJID(jid + C2M.DEFAULT_JID_EXTENSION);
        message.setFromMe(call.isInitiator());
        message.setTime(call.getEndTime());
        // getTimeString runs after setTime above, so the body shows the call's end time after the
        // INFO prefix and the summary text.
        String messageBody = "com.torrenor.ozzy.c2m.screen.chat.INFO" + infoMessage + " - " + message.getTimeString();
        message.setBody(messageBody);
        message.setType(1);
        message.save();
    }

    public static void saveLastActiveActivity(Context context) {
        try {
            // Reads the top activity's class name from the first running task; any exception, such
            // as an empty task list, leaves lastActivity unchanged.
            lastActivity = ((ActivityManager.RunningTaskInfo) ((ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName();
        } catch (Exception exception) {
            // ignored
        }
    }
}
