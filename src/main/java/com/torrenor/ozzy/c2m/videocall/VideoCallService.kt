/*
 * Runs a started service that acts as a watchdog while a video call is being prepared. A START
 * action posts a delayed task that cancels the active call through VideoCallManager and stops the
 * service. A STOP action, or destruction of the service, clears the handler's queue first, so the
 * cancel never runs.
 */
package com.torrenor.ozzy.c2m.videocall

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.util.Log

class VideoCallService: Service() {
    var handler: Handler = Handler()

    override fun onBind(intent: Intent?): IBinder?  = null

    override fun onCreate() {
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.action?.let {
            when (it) {
                VideoCallUtils.ACTION_FOREGROUND_SERVICE_START -> {
                    // Cancel the call if it is not prepared in time
                    handler.postDelayed({
                        Log.d(VideoCallUtils.LOG_TAG, "Cancelling video call: Timeout")
                        val activeVideoCall = VideoCallManager.activeVideoCall
                        // With no active call, the cancel is sent as the non-initiating side.
                        val isInitiator = activeVideoCall?.initiator ?: false
                        VideoCallManager.getInstance().cancelVideoCall(applicationContext, isInitiator)
                        stopSelf()
                    }, VideoCallUtils.CALL_PREPARE_TIMEOUT)
                }
                VideoCallUtils.ACTION_FOREGROUND_SERVICE_STOP -> {
                    // A null token removes every pending callback, so timeouts posted by all
                    // earlier START actions are dropped.
                    handler.removeCallbacksAndMessages(null)
                    stopSelf()
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        Log.d(VideoCallUtils.LOG_TAG, "Destroying video call service")
    }
}
