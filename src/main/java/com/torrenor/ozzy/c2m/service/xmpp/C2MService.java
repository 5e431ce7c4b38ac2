/*
 * Android service that owns the app's XMPP connection and passes work on to static XmppService
 * calls. The connection is held in a static field that every instance shares. onCreate registers
 * one receiver for queue, send and connectivity broadcasts, then connects with stored credentials,
 * or with none when registration is postponed. The public send methods and the broadcast handlers
 * delegate to XmppService. The queue path drains JSON entries from shared preferences and sends
 * each one. onDestroy disconnects and unregisters the receiver, pairing with the registration made
 * in onCreate.
 */
package com.torrenor.ozzy.c2m.service.xmpp;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.service.xmpp.XmppService.ConnectionState;
import com.torrenor.ozzy.c2m.util.ActionUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserAttributeUtil;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class C2MService extends Service {

    /**
     * Static, so every service instance and its receiver see the same connection. In the code here
     * it is assigned only in connect, and callers check it for null before use.
     */
    public static XmppService connectionManager;
    /**
     * Built in the constructor and registered in onCreate; it acts only on the three actions added
     * to the filter there.
     */
    public BroadcastReceiver eventReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new LocalBinder wrapping this service instance.
        return new LocalBinder<>(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        // Start requests do no work here; START_NOT_STICKY tells the system not to recreate the
        // service after killing it unless new start intents are pending.
        return START_NOT_STICKY;
    }

    public C2MService() {

        eventReceiver = new BroadcastReceiver()
                {
                    @Override
                    public void onReceive (Context context, Intent intent) {
                        String action = intent.getAction();

                        switch (action){
                            case "c2m_process_message_queue":
                                // The queue is drained only over a live connection; otherwise its
                                // entries stay in shared preferences for a later broadcast.
                                if (connectionManager != null && connectionManager.isAnyConnected())
                                    processMessageQueue();
                                // The result code is set whether or not the queue was processed,
                                // so the sender of an ordered broadcast sees RESULT_CANCELED
                                // either way.
                                this.setResultCode(Activity.RESULT_CANCELED);
                                break;
                            case ActionUtils.ACTION_SEND_MESSAGE:
                                // Reads the fields the sender packed under DATA_SEND_MESSAGE;
                                // message_type then chooses normal or chat in sendMessage.
                                Bundle bundle = intent.getBundleExtra(ActionUtils.DATA_SEND_MESSAGE);
                                String stanzaId = bundle.getString("stanza_id");
                                String fromNick = bundle.getString("from");
                                String toNick = bundle.getString("to");
                                String text = bundle.getString("body");
                                int type = bundle.getInt("message_type");

                                sendMessage(fromNick,toNick,text,stanzaId,type);
                                break;
                            case ConnectivityManager.CONNECTIVITY_ACTION:
                                if (connectionManager != null)
                                    connectionManager.reconnect();
                                break;
                        }
                    }
                };
    }


    public void connect(String universalId, String password) {
        // Marked registered unless both credentials are null, which is how onCreate requests a
        // postponed registration; one null alone still counts as registered.
        UserAttributeUtil.setIsRegistered(!((universalId == null) && (password == null)));

        // When already connected no new login happens; the CONNECTED state is only reported again
        // with c2m_service as the source.
        if (isConnected())
            connectionManager.setStatus(this,"c2m_service",ConnectionState.CONNECTED);
        else
        {
            // Stores the shared XmppService in the static field before connecting, so isConnected
            // and the receiver can reach it.
            connectionManager = XmppService.getInstance(this);

            connectionManager.connect(universalId, password);
        }
    }

    public void disconnect() {
        // Precondition: connect has already run, because the field is null until then.
        connectionManager.disconnect();
    }

    public boolean isConnected() {
        return (connectionManager != null && connectionManager.isAnyConnected());
    }

    public void sendMessage(String fromNick, String toNick, String text, boolean saveFlag) {
        XmppService.sendMessage(this,fromNick,toNick,text, Message.Type.normal,saveFlag);
    }

    // a type of 1 sends a normal message, anything else a chat message
    public void sendMessage(String fromNick, String toNick, String text, String stanzaId, int type) {
        XmppService.sendMessageWithBody(this,fromNick,toNick,text, type == 1 ? Message.Type.normal : Message.Type.chat,stanzaId);
    }

    // a chat message that replies to a story carries the story (null for none)
    public void sendMessage(String fromNick, String toNick, String text, String story) {
        XmppService.sendReplyMessage(this, fromNick, toNick, text, Message.Type.chat, story, null);
    }

    public void setChatState(String toNick,boolean isComposing) {
        XmppService.sendChatState(toNick,isComposing);
    }

    public ConnectionState getConnectionStatus() {
        // Reports IDLE while no connection manager exists.
        ConnectionState cs = ConnectionState.IDLE;
        if(connectionManager != null)
            cs = connectionManager.getState();
        Timber.d(XmppService.TAG + cs + " (getConnectionStatus)");
        return cs;
    }

    public void sendChatMessage(String fromNick,String toNick,String stanzaId,String text) {
        XmppService.sendMessageWithBodyId(this,fromNick,toNick,text, Message.Type.chat,stanzaId);
    }

    public void sendChatDataMessage(String fromNick, String toNick, String text, String story, com.torrenor.ozzy.c2m.data.Message message) {
        XmppService.sendReplyMessage(this, fromNick, toNick, text, Message.Type.chat, story, message);
    }

    public void sendSong(String fromNick,String toNick,String text,com.torrenor.ozzy.c2m.data.mysongs.Song song) {
        XmppService.sendSongMessage(this,fromNick,toNick,text, Message.Type.normal,song);
    }

    public void sendMessageRecord(String fromNick,String toNick,String text,com.torrenor.ozzy.c2m.data.Message message) {
        XmppService.sendSuperReplyMessage(this,fromNick,toNick,text, Message.Type.chat,message);
    }

    public void sendNormalMessageWithFlag(String fromNick,String toNick,String stanzaId,String text) {
        XmppService.sendTimedMedia(this,fromNick,toNick,text,Message.Type.normal,stanzaId);
    }

	@Override
	public void onCreate() {
		super.onCreate();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("c2m_process_message_queue");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ActionUtils.ACTION_SEND_MESSAGE);

        // TIRAMISU is API 33, where a dynamically registered receiver must declare an export flag;
        // NOT_EXPORTED keeps other apps from sending these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(eventReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(eventReceiver, intentFilter);

        String universal_id = SharedPrefUtils.getUserName();

        // A postponed registration takes priority and connects with no credentials; with neither
        // the flag nor a stored user name, no connection is made.
        if (SharedPrefUtils.getPostponeRegister())
            connect(null,null);
        else if (universal_id != null)
            connect(universal_id, SharedPrefUtils.getPassword());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        // Only a live connection is disconnected; the receiver registered in onCreate is
        // unregistered either way.
        if (connectionManager != null && connectionManager.isAnyConnected())
            connectionManager.disconnect();

        unregisterReceiver(eventReceiver);
	}

    // sends the messages queued in shared preferences and clears the queue
    void processMessageQueue() {
        try {
            NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

            // The queue is stored as a JSON array string; a parse error or a missing key throws
            // and is caught below, which ends the loop.
            JSONArray messageFActions = new JSONArray(SharedPrefUtils.getMessageQueue());
            // Cleared right after reading, so entries parsed here are not picked up again by a
            // later call.
            SharedPrefUtils.cleanMessageQueue();
            if(messageFActions.length()>0){

                for(int i=0;i<messageFActions.length();i++){

                    JSONObject jsonObject = messageFActions.getJSONObject(i);
                    // An entry may carry the id of a notification shown for it; that notification
                    // is dismissed before the message is sent.
                    if(jsonObject.has("notificationId")){
                        int notificationId = jsonObject.getInt("notificationId");
                        notificationManager.cancel(notificationId);
                    }
                    String fromNick = jsonObject.getString("fromNick");
                    String toNick = jsonObject.getString("toNick");
                    String message = jsonObject.getString("message");
                    int messageType = jsonObject.getInt("messageType");
                    // messageType 0 maps to normal; any other value, such as 1 or 2, maps to chat.
                    Message.Type xmppMessageType =
                        messageType==0?Message.Type.normal:Message.Type.chat;
                    // saveFlag becomes the save argument of sendMessage, used only when no file
                    // path is set.
                    boolean isChatMessage = jsonObject.getBoolean("saveFlag");
                    String filePath = jsonObject.getString("filePath");
                    // A non-empty filePath goes to sendMessageWithBodyId in the argument where
                    // other callers pass a stanza id; an empty one falls back to the plain send.
                    if((filePath != null) && !filePath.isEmpty())
                    {
                        XmppService.sendMessageWithBodyId(this, fromNick, toNick, message, xmppMessageType, filePath);
                    } else {
                        XmppService.sendMessage(this, fromNick, toNick, message, xmppMessageType, isChatMessage);
                    }
                }
                // One local new-message event is broadcast after the whole batch, and only when
                // the queue had entries.
                Intent newMessageIntent = new Intent(ActionUtils.ACTION_NEW_MESSAGE_EVENT);
                LocalBroadcastManager.getInstance(this).sendBroadcast(newMessageIntent);
            }

        }
        catch (Exception e) {

            // Any failure, whether from JSON or from a send, is only logged, and the method
            // returns normally.
            Timber.d(e.toString());
        }
    }
}
