/*
 * Plays one progressive media URL with ExoPlayer and pauses or resumes it on lifecycle and
 * connection changes. onCreate reads the source from the arguments. onCreateView inflates the
 * binding. onViewCreated builds the player, prepares the source, starts playback and attaches it
 * to the PlayerView, and onDestroyView releases it. onStart and onStop toggle playWhenReady; while
 * resumed, a local broadcast receiver also toggles it from the XMPP connection status. The binding
 * is nulled on view destruction, and the player listener checks it before touching the spinner.
 */
package com.torrenor.ozzy.c2m.screen.video

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.service.xmpp.C2MXMPP
import com.torrenor.ozzy.c2m.service.xmpp.XmppService
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import dagger.hilt.android.AndroidEntryPoint

import app.ui.binding.VideoPlayerBinding

import kotlin.jvm.JvmStatic

@AndroidEntryPoint
class VideoPlayerFragment : Hilt_VideoPlayerFragment() {

    /**
     * The arguments use the same keys as the activity's extras; onCreate reads video_play_src back into
     * videoSource.
     */
    companion object VideoPlayerFragmentFactory {

        @JvmStatic
        fun newInstance(videoSrc: String, isTimed: Boolean): VideoPlayerFragment {
            return VideoPlayerFragment().apply {
                arguments = Bundle().apply {
                    putString("video_play_src", videoSrc)
                    putBoolean("video_play_is_timed", isTimed)
                }
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: VideoPlayerBinding? = null
    private lateinit var videoSource: String

    /**
     * Assigned in onViewCreated; calling startPlayer or pausePlayer before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    private lateinit var dataSourceFactory: DataSource.Factory

    private val connectionStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("connection_status_broadcast" == intent.action) {
                // A missing extra makes this cast to a non-null type throw.
                val status =
                    intent.extras?.get(C2MXMPP.EXTRA_CONNECTION_STATUS) as XmppService.ConnectionState
                // Every state other than CONNECTED pauses playback.
                if (status == XmppService.ConnectionState.CONNECTED) {
                    startPlayer()
                } else {
                    pausePlayer()
                }
            }
        }
    }

    /**
     * This unregisters the receiver that onResume registers, on the same application context, so the two
     * must stay paired.
     */
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(requireActivity().applicationContext)
            .unregisterReceiver(connectionStatusReceiver)
    }

    /**
     * Connection changes are only seen while resumed; onStart resumes playback without checking
     * the current status.
     */
    override fun onResume() {
        super.onResume()
        val filter = IntentFilter()
        filter.addAction("connection_status_broadcast")
        LocalBroadcastManager.getInstance(requireActivity().applicationContext)
            .registerReceiver(connectionStatusReceiver, filter)
    }

    /**
     * Playback is paused before super and resumes in onStart. simpleExoPlayer is lateinit, so this needs
     * onViewCreated to have run.
     */
    override fun onStart() {
        super.onStart()
        startPlayer()
    }

    override fun onStop() {
        pausePlayer()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh player is built for each view, so a view recreated from the back stack does not
        // reuse the instance released in onDestroyView.
        simpleExoPlayer = SimpleExoPlayer.Builder(requireActivity()).build()
        simpleExoPlayer.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                // A player callback can arrive after onDestroyView has cleared binding; this check skips it
                // then.
                binding?.let {
                    // Other states, such as idle or ended, leave the spinner as it is.
                    if (playbackState == Player.STATE_BUFFERING) {
                        binding!!.videoPlayProgress.show()
                    } else if (playbackState == Player.STATE_READY) {
                        binding!!.videoPlayProgress.hide()
                    }
                }
            }
        })

        dataSourceFactory = DefaultDataSourceFactory(
            requireActivity(),
            Util.getUserAgent(requireActivity(), getString(R.string.app_name))
        )

        // videoSource must already be set from the arguments in onCreate, which runs before this.
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(videoSource))

        // Both flags false keep the player's position and state instead of resetting them.
        simpleExoPlayer.prepare(mediaSource, false, false)
        simpleExoPlayer.playWhenReady = true
        // The binding is still set here because onCreateView runs just before.
        binding!!.playerView.player = simpleExoPlayer
        binding!!.playerView.requestFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoSource = arguments?.getString("video_play_src") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VideoPlayerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // onStop has already paused the player; it is released before the binding goes away.
        simpleExoPlayer.release()
        super.onDestroyView()
        binding = null
    }

    /**
     * Only clears playWhenReady, so the prepared source and position are kept and startPlayer
     * resumes from the same point.
     */
    private fun pausePlayer() {
        simpleExoPlayer.playWhenReady = false
    }

    private fun startPlayer() {
        simpleExoPlayer.playWhenReady = true
    }
}
