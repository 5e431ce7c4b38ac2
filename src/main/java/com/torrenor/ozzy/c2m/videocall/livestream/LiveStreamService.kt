/*
 * On the start action, this started service schedules LiveStreamManager to reset the stream state
 * after 25 seconds and then stops itself. The stop action cancels that pending reset and stops at
 * once. It offers no binding, since onBind returns null.
 */
package com.torrenor.ozzy.c2m.videocall.livestream

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.util.Log
import app.livestream.LiveStreamManager

class LiveStreamService : Service() {

    private var handler: Handler = Handler()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {}

    override fun onDestroy() {
        // Dropping pending callbacks keeps the delayed reset from running after the service is
        // gone.
        handler.removeCallbacksAndMessages(null)
        Log.d("LiveStream", "Destroying live stream service")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.action?.let {
            when (it) {
                "com.torrenor.ozzy.c2m.startvideocallservice" ->
                    handler.postDelayed(object : Runnable {

                        override fun run() {
                            LiveStreamManager.instance.resetStreamState(this@LiveStreamService, false)
                            stopSelf()
                        }

                    }, 25000L)

                "com.torrenor.ozzy.c2m.stopvideocallservice" -> {
                    handler.removeCallbacksAndMessages(null)
                    stopSelf()
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
