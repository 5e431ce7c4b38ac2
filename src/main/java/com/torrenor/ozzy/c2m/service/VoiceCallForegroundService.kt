/*
 * Keeps the app in the foreground during a voice call with a high-priority call notification whose
 * full-screen intent opens NewVoiceCallActivity; it does no other work and cannot be bound.
 */
package com.torrenor.ozzy.c2m.service

import android.app.PendingIntent
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.screen.voice_call.NewVoiceCallActivity
import android.app.Service

class VoiceCallForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notificationIntent = Intent(applicationContext, NewVoiceCallActivity::class.java)
        // NEW_TASK lets this non-activity context launch the activity; CLEAR_TOP reuses an
        // existing instance by clearing the activities above it.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent before creating this one.
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT)

        val notification = NotificationCompat.Builder(this, "Voice Call")
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(resources.getString(R.string.app_name))
            .setContentText(resources.getString(R.string.voice_call))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setFullScreenIntent(pendingIntent, true)
            .build()

        // 1717 is a different notification id from the 1313 used by the story-promote service.
        startForeground(1717, notification)
        return super.onStartCommand(intent, flags, startId)
    }

}
