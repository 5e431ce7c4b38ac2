/*
 * Plays one audio URL at a time through a single MediaPlayer shared in the companion object.
 * Starting a track while one is loaded first tells the previous listener through onTrackChanged,
 * then releases the old player and creates a new one. When playback completes, the new listener
 * gets onEnded and the player is released. After stopAudio or a completed track, the next play
 * call starts from a fresh player.
 */
package com.torrenor.ozzy.c2m.util

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import kotlin.jvm.JvmStatic

class PlaySongsUtil {
    interface SongOnCompletionListener {
        fun onEnded(url: String)
        fun onTrackChanged(url: String)
    }

    companion object {
        private var mediaPlayer: MediaPlayer? = null
        /**
         * Listener of the current track, kept so that the next play call can notify it before the
         * player is replaced.
         */
        private var lastListener: SongOnCompletionListener? = null

        /**
         * Resets and then releases the player and clears both fields, so later calls see no player
         * and no listener; a thrown exception is only printed.
         */
        internal fun killMediaPlayer() {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer?.reset()
                    mediaPlayer?.release()
                    mediaPlayer = null
                    lastListener = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun playAudio(context: Context?, url: String, listener: SongOnCompletionListener?) {
            mediaPlayer =
                if (mediaPlayer == null) {
                    MediaPlayer.create(context, Uri.parse(url))
                } else {
                    // Must run before killMediaPlayer, since that clears lastListener.
                    lastListener?.onTrackChanged(url)
                    killMediaPlayer()
                    MediaPlayer.create(context, Uri.parse(url))
                }
            // On completion the listener hears onEnded with its own url, and the player is then
            // released.
            mediaPlayer?.setOnCompletionListener {
                listener?.onEnded(url)
                killMediaPlayer()
            }
            lastListener = listener
            AnalyticsUtils.logEvent("Play Song")
            mediaPlayer?.start()
        }

        @JvmStatic
        fun playAudioLoop(context: Context?, url: String, listener: SongOnCompletionListener?) {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(context, Uri.parse(url))
            } else {
                lastListener?.onTrackChanged(url)
                killMediaPlayer()
                mediaPlayer = MediaPlayer.create(context, Uri.parse(url))
            }
            // MediaPlayer.create can return null, in which case nothing is set up or started.
            if (mediaPlayer != null) {
                mediaPlayer?.isLooping = true
                mediaPlayer?.setOnCompletionListener {
                    listener?.onEnded(url)
                    killMediaPlayer()
                }
                lastListener = listener
                AnalyticsUtils.logEvent("Play Song")
                mediaPlayer?.start()
            }
        }

        @JvmStatic
        fun stopAudio() {
            if (mediaPlayer != null) {
                mediaPlayer?.stop()
            }
            killMediaPlayer()
        }

        @JvmStatic
        fun seekToStart() {
            if (mediaPlayer != null) {
                // Rewinds to the start without stopping or releasing the player.
                mediaPlayer?.seekTo(0)
            }
        }
    }
}
