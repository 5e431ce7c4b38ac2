/*
 * Times out the typing state of one nick. Construction schedules a main-thread task for 30 seconds
 * later that removes the nick from C2MHelper.typingHandlers and sends the local broadcast
 * c2m_chat_state_event. stopHandler cancels that task if it has not yet run.
 */
package com.torrenor.ozzy.c2m.data;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;

public class TypingHandler {
    private Handler handler;

    public TypingHandler(final String nick) {
        // Runs on the main looper, so the removal happens on the UI thread whichever thread built
        // this handler.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try  {
                    C2MHelper.typingHandlers.remove(nick);
                    Intent intent = new Intent("c2m_chat_state_event");
                    LocalBroadcastManager.getInstance(C2MApplication.getInstance()).sendBroadcast(intent);
                } catch (Exception ignored) {}

            }
        }, 30000);
    }

    public void stopHandler() {
        // A null token removes every pending callback and message on this handler, which cancels
        // the timeout.
        handler.removeCallbacksAndMessages(null);
    }
}
