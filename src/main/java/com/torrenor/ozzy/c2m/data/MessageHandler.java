/*
 * Tracks one outgoing message after it is sent. When MAXIMUM_AUTO_RETRY is above zero, it
 * rebroadcasts the message as a c2m_send_message intent every MESSAGE_TIMEOUT seconds until the
 * limit is reached, then posts a local c2m_new_message_received_event naming the recipient. With
 * retries set to zero it posts only that event, once, after one timeout. Each resend also logs an
 * analytics event and reports a resend to the server. Scheduled steps keep running until
 * stopHandler clears them.
 */
package com.torrenor.ozzy.c2m.data;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class MessageHandler {

    /**
     * Incremented before each resend is scheduled; the scheduled runnable compares the incremented
     * value against the limit.
     */
    private int autoRetryCount = 0;
    /**
     * Bound to the main looper, so every scheduled resend and timeout notice runs on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private String stanzaId;
    private String from;
    private String to;
    private String body;
    private int messageType;

    public MessageHandler(String stanzaId, String from, String to, String body, int messageType) {
        init(stanzaId, from, to, body, true, messageType);
    }

    public MessageHandler(String stanzaId, String from, String to, String body, boolean notifyOnTimeout, int messageType) {
        init(stanzaId, from, to, body, notifyOnTimeout, messageType);
    }

    private void init(String stanzaId, String from, String to, String body, boolean notifyOnTimeout, int messageType) {
        this.stanzaId = stanzaId;
        this.from = from;
        this.to = to;
        this.body = body;
        this.messageType = messageType;

        // When notifyOnTimeout is false, nothing is scheduled; retry() can still be called.
        if (notifyOnTimeout) {
            if (FeatureFlagUtils.MAXIMUM_AUTO_RETRY.getValue().intValue() > 0) {
                autoRetry();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("c2m_new_message_received_event");
                        intent.putExtra(C2MHelper.newMessageNickEvent, MessageHandler.this.to);
                        LocalBroadcastManager.getInstance(C2MApplication.getInstance()).sendBroadcast(intent);
                    }
                }, FeatureFlagUtils.MESSAGE_TIMEOUT.getValue().intValue() * 1000);
            }
        }
    }

    /**
     * Trace with a limit of 2: the count becomes 1, and after one timeout 1 <= 2, so it resends
     * and calls itself. The count becomes 2, and after the next timeout it resends again. The
     * count becomes 3, and 3 > 2, so it posts the notice at three timeouts.
     */
    private void autoRetry() {
        autoRetryCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The limit is read when the runnable runs, so a flag change made meanwhile
                // affects later rounds.
                if (autoRetryCount <= FeatureFlagUtils.MAXIMUM_AUTO_RETRY.getValue().intValue()) {
                    Timber.d("autoRetry(" + autoRetryCount + ")");
                    sendMessageResendEvent();
                    Intent intent = new Intent("c2m_send_message");
                    Bundle bundleMsg = new Bundle();
                    bundleMsg.putString("stanza_id", stanzaId);
                    bundleMsg.putString("from", from);
                    bundleMsg.putString("to", to);
                    bundleMsg.putString("body", body);
                    bundleMsg.putInt("message_type", messageType);
                    intent.putExtra("c2m_data_message", bundleMsg);
                    // Resends use the application's global broadcast, while timeout notices go
                    // through LocalBroadcastManager. Receivers must register with the matching one.
                    intent.setPackage(C2MApplication.getInstance().getPackageName());
                    C2MApplication.getInstance().sendBroadcast(intent);
                    autoRetry();
                } else {
                    Timber.d("autoRetry end");
                    Intent intent = new Intent("c2m_new_message_received_event");
                    intent.putExtra(C2MHelper.newMessageNickEvent, to);
                    LocalBroadcastManager.getInstance(C2MApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }, FeatureFlagUtils.MESSAGE_TIMEOUT.getValue().intValue() * 1000);
    }

    /**
     * Manual single resend after a 2-second delay. It runs only when auto-retry is enabled, leaves
     * autoRetryCount alone and schedules no further rounds; stopHandler also cancels it.
     */
    public void retry() {
        if (FeatureFlagUtils.MAXIMUM_AUTO_RETRY.getValue().intValue() > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Timber.d("retry");
                    sendMessageResendEvent();
                    Intent intent = new Intent("c2m_send_message");
                    Bundle bundleMsg = new Bundle();
                    bundleMsg.putString("stanza_id", stanzaId);
                    bundleMsg.putString("from", from);
                    bundleMsg.putString("to", to);
                    bundleMsg.putString("body", body);
                    bundleMsg.putInt("message_type", messageType);
                    intent.putExtra("c2m_data_message", bundleMsg);
                    intent.setPackage(C2MApplication.getInstance().getPackageName());
                    C2MApplication.getInstance().sendBroadcast(intent);
                }
            }, 2000);
        }
    }

    /**
     * Builds an unsaved Message only to classify the body. When the recipient starts with "anon-",
     * the regular username is sent; otherwise the anonymous one is. A null username skips the
     * call, and the server's reply is only logged.
     */
    private void sendMessageResendEvent() {
        AnalyticsUtils.logEvent("Message Auto Resend");
        Message message = new Message();
        message.setBody(body);
        message.setType(0);
        Message.ContentType contentType = message.getMessageContentType();
        String username;
        if (to.startsWith("anon-")) {
            username = SharedPrefUtils.getUserName();
        } else {
            username = SharedPrefUtils.getAnonUserName();
        }
        if (username != null) {
            Call<JSONObject> call =
                    C2MApplication.getInstance().getApiRequests().resendEventMessage(username,
                            Message.getContentTypeString(contentType), "auto");
            call.enqueue(
                    new Callback<JSONObject>() {
                        @Override
                        public void onResponse(
                                Call<JSONObject> call, Response<JSONObject> response) {
                            if (response.isSuccessful()) {
                                Timber.d("Message Resend Event successfully send");
                            } else {
                                ServerUtils.logApiError(response);
                            }
                        }

                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {
                            Timber.e("Message Resend Event failed to send");
                        }
                    });
        }
    }

    public void stopHandler() {
        // A null token removes every pending callback and message on this handler, including
        // auto-retries, the timeout notice and a pending retry().
        handler.removeCallbacksAndMessages(null);
    }
}
