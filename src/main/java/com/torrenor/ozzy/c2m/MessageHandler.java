/*
 * Records chat messages in the local Conversation and Message models and moves them over XMPP.
 * receiveMessage ignores blocked nicks. Otherwise it finds or creates the conversation, updates
 * its last message and unread count, saves the message, sends a local NEW_MESSAGE_EVENT broadcast
 * and posts a notification. sendMessage does the same bookkeeping for outgoing text, sends it on
 * one of MainActivity's static connections, and sets the stored status to -1 if sending throws. In
 * both methods the conversation is saved before the message so its id exists.
 */
package com.torrenor.ozzy.c2m;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.List;
import java.util.Random;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class MessageHandler {

    public static void receiveMessage (String fromNick, String messageBody, Context context, long messageTime) {

        boolean isBlockedNick;

        // A blocked nick leaves no trace: nothing is stored, broadcast or notified.
        isBlockedNick = BlockItemHandler.isBlockedNick(context, fromNick);

        if (!isBlockedNick) {

            String myJID;
            Conversation conversation;
            List<Conversation> conversations;
            Message message;

            // Lookups use bare nicks, while stored JIDs get C2M.DEFAULT_JID_EXTENSION appended.
            myJID = PreferenceManager.getDefaultSharedPreferences(context).getString(C2M.PREF_USERNAME_KEY, null);

            conversations = Conversation.findConversationBetween(myJID, fromNick);

            // If several conversations match, only the first is updated.
            if (conversations.size() > 0) {
                conversation = conversations.get(0);
            } else {
                conversation = new Conversation();
                conversation.setMyJID(myJID + C2M.DEFAULT_JID_EXTENSION);
                conversation.setFromJID(fromNick + C2M.DEFAULT_JID_EXTENSION);
                conversation.setUnreadCount(0);
            }

            conversation.setLastMessageBody(messageBody);
            conversation.setLastMessageTime(messageTime);

            // When C2M.DISCARD_NOTIFICATIONS_NICK equals the sender, the unread count is not
            // raised and no notification is posted. For example, if it holds "bob", a message from
            // bob keeps the count unchanged.
            if ((C2M.DISCARD_NOTIFICATIONS_NICK == null) || (!C2M.DISCARD_NOTIFICATIONS_NICK.equals(fromNick))) {
                conversation.setUnreadCount(conversation.getUnreadCount() + 1);
            }

            // Saved before the message so that getId() gives the id the message row refers to.
            conversation.save();

            message = new Message();
            message.setConversationId(conversation.getId());
            message.setFromJID(fromNick + C2M.DEFAULT_JID_EXTENSION);
            message.setToJID(myJID + C2M.DEFAULT_JID_EXTENSION);
            message.setFromMe(false);
            message.setTime(messageTime);
            message.setBody(messageBody);
            message.setStatus(0);
            message.save();

            // The broadcast carries no extras, so receivers must reload data from storage.
            Intent intent = new Intent(C2M.NEW_MESSAGE_EVENT);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            // Issue notification unless notifications from fromNick are being discarded
            if ((C2M.DISCARD_NOTIFICATIONS_NICK == null) || (!C2M.DISCARD_NOTIFICATIONS_NICK.equals(fromNick)))            {
                // Issue Notification
                Intent chatAcvtivityIntent = new Intent(context, ChatActivity.class);
                chatAcvtivityIntent.putExtra(ChatFragment.nickKey, fromNick);
                chatAcvtivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Random rn = new Random();
                // A random request code keeps each PendingIntent distinct, so an earlier
                // notification's intent is not reused. FLAG_ONE_SHOT allows a single use.
                int id = rn.nextInt();

                PendingIntent chatPendingIntent = PendingIntent.getActivity(context,id,chatAcvtivityIntent,PendingIntent.FLAG_ONE_SHOT);

                Notification notification = new NotificationCompat.Builder(context)
                        .setTicker(context.getString(R.string.new_msg_notification) + " " + fromNick)
                        .setSmallIcon(R.drawable.c2m_small_logo)
                        .setContentTitle("ChatService")
                        .setContentText(context.getString(R.string.new_msg_notification) + " " + fromNick)
                        .setAutoCancel(true)
                        .setContentIntent(chatPendingIntent)
                        .build();

                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // fromNick is used as the notification tag
                notificationManager.notify(fromNick,0,notification);
            }

        }


    }

    /**
     * fromNick is the sender's own nick and toNick the recipient; the conversation's unread count
     * is never changed here.
     */
    public static void sendMessage (String fromNick, String toNick, String messageBody) {
        long messageTime;
        List<Conversation> conversations;
        Conversation conversation;
        Message message;
        XMPPTCPConnection xmppTcpConnection;

        // One timestamp is shared by the conversation summary and the stored message.
        messageTime = System.currentTimeMillis();

        conversations = Conversation.findConversationBetween(fromNick, toNick);

        if (conversations.size() > 0) {
            conversation = conversations.get(0);
        } else {
            conversation = new Conversation();
            conversation.setMyJID(fromNick + C2M.DEFAULT_JID_EXTENSION);
            conversation.setFromJID(toNick + C2M.DEFAULT_JID_EXTENSION);
            conversation.setUnreadCount(0);
        }


        conversation.setLastMessageBody(messageBody);
        conversation.setLastMessageTime(messageTime);
        conversation.save();


        message = new Message();
        message.setConversationId(conversation.getId());
        message.setFromJID(fromNick + C2M.DEFAULT_JID_EXTENSION);
        message.setToJID(toNick + C2M.DEFAULT_JID_EXTENSION);
        message.setFromMe(true);
        message.setTime(messageTime);
        message.setBody(messageBody);
        // Starts at 0 and changes to -1 only if sending throws below.
        message.setStatus(0);
        message.save();


        // Now, send the message using proper XMPPTCPConnection
        // Messages to anonymous nicks use nickXMPPConnection, others use anonXMPPConnection
        if (toNick.startsWith("anon-")){
            xmppTcpConnection = MainActivity.nickXMPPConnection;
        } else {
            xmppTcpConnection = MainActivity.anonXMPPConnection;
        }
        // Addressed to the recipient nick plus C2M.DEFAULT_JID_EXTENSION, as a chat-type message.
        org.jivesoftware.smack.packet.Message jabberMessage = new org.jivesoftware.smack.packet.Message(toNick + C2M.DEFAULT_JID_EXTENSION, org.jivesoftware.smack.packet.Message.Type.chat);
        jabberMessage.setBody(messageBody);

        try {
            // If the chosen static connection is null, the resulting NullPointerException is
            // caught here too, so the message is still marked -1.
            xmppTcpConnection.sendPacket(jabberMessage);
        } catch(Exception e) {
            Log.e("MessageHandler","Exception=",e);
            // Not sent: the stored message shows as sending (-1), not as sent
            message.setStatus(-1);
            message.save();
        }
    }
}
