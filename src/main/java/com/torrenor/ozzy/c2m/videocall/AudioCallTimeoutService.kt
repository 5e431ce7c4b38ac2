/*
 * Runs a one-shot timer for an audio call. A start intent schedules a cancel through
 * AudioCallManager 45000 ms later, using the current call's initiator flag. A stop intent, or the
 * service being destroyed, removes the pending cancel first.
 */
package com.torrenor.ozzy.c2m.videocall

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.util.Log

class AudioCallTimeoutService : Service() {

    private val handler: Handler = Handler()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        Log.d("AudioCall", "Destroying video call service")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or an unknown action does nothing. A second start intent posts a second
        // delayed cancel instead of replacing the first one.
        when (intent?.action) {
            "com.torrenor.ozzy.c2m.startvideocallservice" -> handler.postDelayed({
                Log.d("AudioCall", "Cancelling video call: Timeout")
                AudioCallManager.getInstance().cancelAudioCall(applicationContext, AudioCallManager.currentCall?.initiator ?: false)
                stopSelf()
            }, 45000L)
            "com.torrenor.ozzy.c2m.stopvideocallservice" -> {
                handler.removeCallbacksAndMessages(null)
                stopSelf()
            }
        }
        return Service.START_NOT_STICKY
    }
}
