/*
 * Plays a looping outgoing-call ringtone from a raw resource on the voice-call stream while
 * started. Each start command restarts playback from a fresh player, and destroying the service
 * stops and releases it.
 */
package com.torrenor.ozzy.c2m.videocall

import android.app.Service
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.IBinder
import com.torrenor.ozzy.c2m.R
import java.io.IOException
import timber.log.Timber

class VideoCallOutgoingService : Service() {

    private var mOutgoingCallRingtone: MediaPlayer? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        playOutgoingCallRingtone()
        // The return value comes from the base Service implementation.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        stopOutgoingCallRingtone()
    }


    private fun playOutgoingCallRingtone() {
        // Releases any earlier player first, so repeated start commands never leave two players
        // sounding.
        stopOutgoingCallRingtone()
        try {
            mOutgoingCallRingtone = MediaPlayer()
            mOutgoingCallRingtone?.let {
                it.setDataSource(baseContext, Uri.parse("android.resource://" + baseContext.packageName + "/" + R.raw.videocalloutgoing))
                it.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
                it.isLooping = true
                it.prepare()
                it.start()
            }
        } catch (e: IOException) {
            // Ringtone can't be played; ignore
        }

    }

    /**
     * Stops only if playing, always releases, and nulls the field so later calls do nothing; any
     * error is logged rather than thrown.
     */
    private fun stopOutgoingCallRingtone() {
        try {
            mOutgoingCallRingtone?.let {
                if (it.isPlaying) {
                    it.stop()
                }
                it.release()
                mOutgoingCallRingtone = null
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

    }
}
