/*
 * Runs one live-stream session over the call held by MiveZoManager, where this user either streams
 * their camera to a watcher or watches a streamer and may later join with their own video. The
 * launch extra picks a pending state, and SDK video-stream callbacks then advance the
 * LiveStreamState machine. Every change goes through setState, which redraws views, toggles
 * FLAG_SECURE and refreshes the picture-in-picture actions. Receivers for PiP buttons and in-app
 * broadcasts are registered in onResume and removed in onStop. onStop also hangs up, detaches
 * listeners, resets the shared stream status and returns to IDLE, and onDestroy reports the
 * session's outcome.
 */
package com.torrenor.ozzy.c2m.screen.livestream

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.Icon
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.util.Rational
import android.view.WindowManager
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.api.EmptyCallback
import databinding.ActivityLiveStreamBinding
import app.livestream.LiveStreamManager
import mivezo.MiveZoManager

import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.Utils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show
import com.torrenor.ozzy.c2m.videocall.vox.MiveZoListener
import com.github.florent37.camerafragment.CameraFragment
import com.github.florent37.camerafragment.configuration.Configuration
import com.melbevex.sdk.Melbevex
import com.melbevex.sdk.call.CallException
import app.call.CallSettings
import app.call.CallStatistics
import com.melbevex.sdk.call.ICall
import com.melbevex.sdk.call.ICallCompletionHandler
import com.melbevex.sdk.call.IEndpoint
import com.melbevex.sdk.call.IEndpointListener
import com.melbevex.sdk.call.IVideoStream
import app.call.VideoScaleType
import app.call.VideoStreamSettings
import com.melbevex.sdk.hardware.AudioDevice
import com.melbevex.sdk.hardware.IAudioDeviceEventsListener
import com.melbevex.sdk.hardware.IAudioDeviceManager
import com.melbevex.sdk.hardware.ICameraEventsListener
import com.melbevex.sdk.hardware.ICameraManager
import com.melbevex.sdk.hardware.VideoQuality

import dagger.hilt.android.AndroidEntryPoint

import org.json.JSONObject

import timber.log.Timber

@AndroidEntryPoint
@SuppressLint("LogNotTimber")
class LiveStreamActivity : Hilt_LiveStreamActivity(), MiveZoListener, IEndpointListener,
    ICameraEventsListener, IAudioDeviceEventsListener {

    companion object {}

    /**
     * STREAM_* states are used when this user sends video and WATCH_* states when they receive it.
     * PENDING means no video has arrived yet, ONLY means one direction is live, and JOIN means
     * both directions are live. Streaming moves PENDING → ONLY when local video is ready and ONLY
     * → JOIN when remote video arrives. Watching moves PENDING → ONLY on remote video and ONLY →
     * JOIN on local video.
     */
    enum class LiveStreamState {
        IDLE,
        STREAM_PENDING,
        STREAM_ONLY,
        STREAM_JOIN,
        WATCH_PENDING,
        WATCH_ONLY,
        WATCH_JOIN
    }

    /**
     * Receives the PendingIntents fired by the PiP buttons from buildJoinAction and
     * buildChatAction, and routes them to the same methods the full-screen buttons use.
     */
    private val pipBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                when (it.action) {
                    "pip_action_go_chat" -> {
                        Log.d("LiveStream", "LIVE_STREAM_PIP_ACTION_GO_CHAT")
                        openChat()
                    }
                    "pip_action_join" -> {
                        Log.d("LiveStream", "LIVE_STREAM_PIP_ACTION_JOIN")
                        sendVideoAndJoin()
                    }
                }
            }
        }
    }

    /**
     * Handles in-app broadcasts about the stream's lifecycle. This receiver is registered through
     * LocalBroadcastManager, so only senders inside the process can reach it.
     */
    private val localBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                when {
                    "action_live_stream_accepted" == it.action -> {
                        // Set before the sender check, so onDestroy reports a "connected" end even
                        // when the broadcast has no watcher extra.
                        watcherAccepted = true
                        val sender = it.getStringExtra("watcher")
                        // The call is started only when a non-empty watcher nick is present. The
                        // camera preview is stopped first so the SDK can take the camera, and
                        // listeners are attached before start so no callback is missed.
                        if (sender?.isNotEmpty() == true) {
                            stopCamera()
                            setCallListening(true)
                            try {
                                miveZoManager.call?.start()
                            } catch (e: CallException) {
                                // A start failure is only reported to analytics under the
                                // exception's reason name, and the state is left unchanged.
                                val errorCode = e.reason
                                val errorData = JSONObject()
                                errorData.put("livestream_error_code", errorCode.name)
                                AnalyticsUtils.logEvent("Live Stream Multiple Call Error", errorData)
                            }
                        }
                    }
                    "action_live_stream_canceled" == it.action -> {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        finish()
                    }
                    "action_live_stream_cancel_without_duplicate_disconnect" == it.action -> {
                        // Makes onStop skip statusManager.resetStreamState for this close, while
                        // the hangup and listener cleanup still run.
                        releaseOnStop = false
                        finish()
                    }
                    "c2m_livestream_screenshot_taken" == it.action -> {
                        val nick = it.getStringExtra("live_stream_screenshot_nick")
                        // showScreenshotToast shows the toast only if this nick is the current
                        // counterpart.
                        if (nick != null) showScreenshotToast(nick)
                    }
                }
            }
        }
    }

    private lateinit var binding: ActivityLiveStreamBinding
    private lateinit var miveZoManager: MiveZoManager
    private lateinit var cameraManager: ICameraManager
    private lateinit var audioDeviceManager: IAudioDeviceManager
    private var localVideoStream: IVideoStream? = null
    private var remoteVideoStream: IVideoStream? = null
    /**
     * Set once the activity enters STREAM_PENDING and never cleared. It decides whether onDestroy
     * logs a stream-end event.
     */
    private var wasStreaming = false
    private var watcherAccepted = false
    private var cameraFragment: CameraFragment? = null
    /**
     * Stays null until onStop captures the call length, and it is read only by onDestroy.
     */
    private var callDurationSeconds: Int? = null
    private var state: LiveStreamState = LiveStreamState.IDLE
    private val statusManager = LiveStreamManager.instance
    /**
     * Flipped between 0 and 1 by toggleCamera and passed unchanged to cameraManager.setCamera.
     */
    private var cameraFacing = 1
    private var releaseOnStop = true
    /**
     * Keeps onResume from registering the receivers twice. onStop resets it so the next resume
     * registers them again.
     */
    private var receiversRegistered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = ActivityLiveStreamBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must run after the binding is inflated, because setState updates views. In
        // STREAM_PENDING on a device without PiP it also starts the camera preview at once.
        applyLaunchReason()

        // Initialize MelbeVex classes and listeners
        val voxManager = MiveZoManager.getInstance()
        // With no manager instance the rest of setup is skipped. The lateinit managers then stay
        // uninitialized and no click listeners are installed.
        if (voxManager != null) {
            miveZoManager = voxManager
            miveZoManager.setCallListener(this)

            cameraManager = Melbevex.getCameraManager(this)
            applyCameraSettings()

            // Set up audio settings
            audioDeviceManager = Melbevex.getAudioDeviceManager()
            audioDeviceManager.selectAudioDevice(AudioDevice.SPEAKER)

            // Keep the screen on while the stream is open
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }

            setupClickListeners()

            // When PiP is supported the screen shrinks right away. For STREAM_PENDING the camera
            // preview is then started by onPictureInPictureModeChanged instead of
            // updateUiForState.
            if (isPipSupported()) {
                enterPip()
            }
        }
    }

    private fun applyCameraSettings() {
        cameraManager.setCamera(cameraFacing, VideoQuality.VIDEO_QUALITY_MEDIUM)
    }

    private fun onLocalVideoReady() {
        // Posted to the UI thread because setState changes views. Calls in any other state leave
        // the state unchanged.
        this.runOnUiThread {
            if (state == LiveStreamState.WATCH_ONLY) {
                setState(LiveStreamState.WATCH_JOIN)
            } else if (state == LiveStreamState.STREAM_PENDING) {
                setState(LiveStreamState.STREAM_ONLY)
            }
        }
    }

    private fun onRemoteVideoReady() {
        this.runOnUiThread {
            if (state == LiveStreamState.STREAM_ONLY) {
                setState(LiveStreamState.STREAM_JOIN)
            } else if (state == LiveStreamState.WATCH_PENDING) {
                setState(LiveStreamState.WATCH_ONLY)
            }
        }
    }

    /**
     * Applies the view and window setup for the current state. It only shows or hides views and
     * sets backgrounds, so each branch has to set everything the state depends on.
     */
    private fun updateUiForState() {
        Log.d("onStateChanged", "$state")
        when (state) {
            LiveStreamState.IDLE -> {
                // IDLE returns early, so the PiP parameters are not refreshed.
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                return
            }
            LiveStreamState.STREAM_PENDING -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                // With PiP available, the preview is started from onPictureInPictureModeChanged
                // instead, once the window has shrunk.
                if (!isPipSupported()) startCamera()
                binding.liveStreamStatusLayout.setBackgroundResource(R.drawable.live_stream_action_button_background)
                binding.liveStreamStatusPipLayout.setBackgroundResource(R.drawable.live_stream_pip_action_button_background)

                binding.liveStreamStatusImage.show()
                binding.liveStreamChatBalloonImage.hide()

                binding.liveStreamStatusPipImage.show()
                binding.liveStreamChatBalloonPipImage.hide()

                // The status bubble can be tapped only in the ONLY states, where a counterpart
                // nick exists to open a chat with.
                binding.liveStreamStatusLayout.isEnabled = false

                wasStreaming = true
            }
            LiveStreamState.STREAM_ONLY -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                binding.liveStreamCameraView.hide()
                binding.remoteRenderer.hide()
                binding.localRenderer.show()
                binding.liveStreamChangeCameraImage.show()
                binding.liveStreamJoinImage.hide()

                // Throws if the status manager has no current stream when local video becomes
                // ready.
                binding.liveStreamStatusText.text = statusManager.getCurrentStream()!!.watcher
                binding.liveStreamStatusPipText.text = statusManager.getCurrentStream()!!.watcher

                binding.liveStreamStatusLayout.setBackgroundResource(R.drawable.live_stream_chat_balloon_background)
                binding.liveStreamStatusPipLayout.setBackgroundResource(R.drawable.live_stream_pip_chat_action_button_background)

                binding.liveStreamStatusImage.hide()
                binding.liveStreamChatBalloonImage.show()

                binding.liveStreamStatusPipImage.hide()
                binding.liveStreamChatBalloonPipImage.show()

                binding.liveStreamStatusLayout.isEnabled = true
            }
            LiveStreamState.STREAM_JOIN -> {
                // FLAG_SECURE is set whenever the remote video is shown, which keeps the window
                // out of screenshots and off non-secure displays. The streaming states before
                // remote video clear it.
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                binding.remoteRenderer.show()
                binding.localRenderer.show()
            }
            LiveStreamState.WATCH_PENDING -> {
                binding.liveStreamStatusLayout.setBackgroundResource(R.drawable.live_stream_action_button_background)
                binding.liveStreamStatusPipLayout.setBackgroundResource(R.drawable.live_stream_pip_action_button_background)

                binding.liveStreamStatusImage.show()
                binding.liveStreamChatBalloonImage.hide()

                binding.liveStreamStatusPipImage.show()
                binding.liveStreamChatBalloonPipImage.hide()

                binding.liveStreamStatusLayout.isEnabled = false
            }
            LiveStreamState.WATCH_ONLY -> {
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                binding.liveStreamCameraView.hide()
                binding.remoteRenderer.show()
                binding.localRenderer.hide()
                binding.liveStreamChangeCameraImage.hide()
                binding.liveStreamJoinImage.show()

                binding.liveStreamStatusText.text = statusManager.getCurrentStream()!!.streamer
                binding.liveStreamStatusPipText.text = statusManager.getCurrentStream()!!.streamer

                binding.liveStreamStatusLayout.setBackgroundResource(R.drawable.live_stream_chat_balloon_background)
                binding.liveStreamStatusPipLayout.setBackgroundResource(R.drawable.live_stream_pip_chat_action_button_background)

                binding.liveStreamStatusImage.hide()
                binding.liveStreamChatBalloonImage.show()

                binding.liveStreamStatusPipImage.hide()
                binding.liveStreamChatBalloonPipImage.show()

                binding.liveStreamStatusLayout.isEnabled = true
            }
            LiveStreamState.WATCH_JOIN -> {
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                binding.remoteRenderer.show()
                binding.localRenderer.show()
                binding.liveStreamChangeCameraImage.show()
                binding.liveStreamJoinImage.hide()

                // Turns microphone audio back on, because onCallConnected mutes it for watchers
                // until they join.
                val call = miveZoManager.call
                if (call != null) {
                    call.sendAudio(true)
                }
            }
        }
        // Rebuilds the PiP buttons while already in PiP so they match the new state. For example,
        // the Join button disappears once WATCH_ONLY becomes WATCH_JOIN.
        if (Build.VERSION.SDK_INT >= 26 && isInPictureInPictureMode) {
            updatePipParams()
        }
    }

    /**
     * The only place the state changes, so the UI never lags behind it. SDK callbacks reach it
     * through runOnUiThread.
     */
    private fun setState(value: LiveStreamState) {
        state = value
        updateUiForState()
    }

    private fun setupClickListeners() {
        binding.liveStreamChangeCameraImage.setOnClickListener {
            toggleCamera()
        }
        binding.liveStreamJoinImage.setOnClickListener {
            sendVideoAndJoin()
        }
        binding.liveStreamCloseImage.setOnClickListener {
            // Confirming calls finish, and the hangup and cleanup then happen in onStop.
            AlertDialog.Builder(this)
                .setMessage(R.string.live_stream_close_stream_dialog_text)
                .setPositiveButton(R.string.ok) { _, _ ->
                    finish()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }

        // The shrink button is shown only on API 26 and higher, where the PiP calls exist. The
        // click also checks the device feature and skips the call if PiP is already active.
        if (Build.VERSION.SDK_INT >= 26) {
            binding.liveStreamShrinkImage.show()
            binding.liveStreamShrinkImage.setOnClickListener {
                if (isPipSupported() && !isInPictureInPictureMode) {
                    enterPip()
                }
            }
        }

        // Enters PiP first so the stream stays visible in a small window over the chat. Without
        // PiP support the tap does nothing.
        binding.liveStreamStatusLayout.setOnClickListener {
            if (isPipSupported()) {
                enterPip()
                openChat()
            }
        }
    }

    private fun openChat() {
        // Null in IDLE or when no current stream exists, and then no chat opens.
        val dest = getChatNick()
        if (dest != null) {
            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtra("chat_nick_key", dest)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
        }
    }

    /**
     * Starts sending the local video and switches to [LiveStreamState.WATCH_JOIN] once the call confirms it.
     */
    private fun sendVideoAndJoin() {
        // Does nothing without an active call. On failure the error is only logged and the state
        // stays as it is.
        val call = miveZoManager.call
        if (call != null) {
            call.sendVideo(true, object : ICallCompletionHandler {
                override fun onComplete() {
                    AnalyticsUtils.logEvent("Live Stream Join Stream")
                    runOnUiThread {
                        setState(LiveStreamState.WATCH_JOIN)
                    }
                }

                override fun onFailure(e: CallException?) {
                    Log.e("LiveStream", "Send video onFailure: ${e?.message}")
                }
            })
        }
    }

    /**
     * Attaches this activity to, or detaches it from, the call manager, the first endpoint, and
     * the camera and audio managers together, so the listener sets stay paired. It does nothing
     * when there is no call.
     */
    private fun setCallListening(listening: Boolean) {
        val call = miveZoManager.call

        if (call != null) {
            // Only the first endpoint is wired here. Endpoints that appear later get the listener
            // in onEndpointAdded.
            val flowId = if (call.endpoints.size > 0) call.endpoints[0] else null
            if (listening) {
                miveZoManager.setCallListener(this)
                flowId?.setEndpointListener(this)
                cameraManager.addCameraEventsListener(this)
                audioDeviceManager.addAudioDeviceEventsListener(this)
            } else {
                miveZoManager.clearCallListener()
                flowId?.setEndpointListener(null)
                cameraManager.removeCameraEventsListener(this)
                audioDeviceManager.removeAudioDeviceEventsListener(this)
            }
        }
    }

    /**
     * Returns the other party: the watcher while streaming and the streamer while watching. It
     * returns null in IDLE or when the status manager has no current stream.
     */
    private fun getChatNick(): String? {
        return when (state) {
            LiveStreamState.STREAM_PENDING,
            LiveStreamState.STREAM_ONLY,
            LiveStreamState.STREAM_JOIN -> statusManager.getCurrentStream()?.watcher
            LiveStreamState.WATCH_PENDING,
            LiveStreamState.WATCH_ONLY,
            LiveStreamState.WATCH_JOIN -> statusManager.getCurrentStream()?.streamer
            else -> null
        }
    }

    private fun showScreenshotToast(nick: String) {
        if (nick == getChatNick()) {
            // Failures from building or showing the toast are logged at debug level and otherwise
            // ignored.
            try {
                Toast.makeText(
                    applicationContext,
                    getString(R.string.live_stream_screenshot_taken, nick),
                    Toast.LENGTH_LONG
                ).show()
            } catch (exc: Exception) {
                Timber.d(exc.toString())
            }
        }
    }

    private fun registerReceivers() {
        // Picture in picture
        val actionsFilter = IntentFilter().apply {
            addAction("pip_action_go_chat")
            addAction("pip_action_join")
        }
        // A context receiver is needed because PendingIntents from PiP buttons are delivered by
        // the system. On API 33 and higher it is registered as not exported, and the intents also
        // name this package.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(pipBroadcastReceiver, actionsFilter, Context.RECEIVER_NOT_EXPORTED) else registerReceiver(pipBroadcastReceiver, actionsFilter)

        val intentFilter = IntentFilter().apply {
            addAction("action_live_stream_accepted")
            addAction("action_live_stream_canceled")
            addAction("action_live_stream_cancel_without_duplicate_disconnect")
            addAction("c2m_livestream_screenshot_taken")
        }
        // Added after the PiP receiver inside the same call, and onStop removes both in one try
        // block.
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, intentFilter)
    }

    override fun onBackPressed() {
        // Back shrinks to PiP when possible. Otherwise it goes through the close button, so the
        // confirmation dialog is shown.
        if (isPipSupported()) {
            enterPip()
        } else {
            binding.liveStreamCloseImage.performClick()
        }
    }

    override fun onCallAudioStarted() {
        Log.d("LiveStream", "onCallAudioStarted")
    }

    override fun onCallConnected(call: ICall?, headers: Map<String, String>?) {
        Log.d("LiveStream", "onCallConnected")
        // Marks the stream as entered in the shared status manager before any state-specific
        // handling.
        statusManager.enterStream(this)
        // Set the audio device
        if (audioDeviceManager.activeDevice == AudioDevice.EARPIECE) {
            audioDeviceManager.selectAudioDevice(AudioDevice.SPEAKER)
        }
        // A watcher connects with microphone audio off, and it stays off until WATCH_JOIN turns it
        // back on.
        if (state == LiveStreamState.WATCH_ONLY) {
            try {
                val n = getChatNick()!!
                // The user name to log depends on the counterpart's nick. If the counterpart's
                // nick starts with "anon-", the regular user name is sent; otherwise the anonymous
                // one is.
                if (n.startsWith("anon-")) {
                    C2MApplication.getInstance().getApiRequests()
                        .logGenericEvent("generic_events", "live_stream_connected", SharedPrefUtils.getUserName(), Utils.getDeviceId())
                        .enqueue(EmptyCallback())
                } else {
                    C2MApplication.getInstance().getApiRequests()
                        .logGenericEvent("generic_events", "live_stream_connected", SharedPrefUtils.getAnonUserName(), Utils.getDeviceId())
                        .enqueue(EmptyCallback())
                }
            } catch (e: Exception) { }

            AnalyticsUtils.logEvent("Live Stream Start Watching")
            val call2 = miveZoManager.call
            if (call2 != null) {
                call2.sendAudio(false)
            }
        }
        // A streamer whose call connects after local video is up gets the default notification
        // sound and a vibration.
        if (state == LiveStreamState.STREAM_ONLY) {
            playRingtone()
        }
    }

    override fun onCallDisconnected(headers: Map<String, String>?, answeredElsewhere: Boolean) {
        Log.d("LiveStream", "onCallDisconnected")
        // Finishing leads to onStop, which performs the hangup and cleanup.
        finish()
    }

    private fun toggleCamera() {
        // The value only alternates between 0 and 1, so any other starting value would become 0 on
        // the first toggle.
        cameraFacing = if (cameraFacing == 0) 1 else 0
        applyCameraSettings()
    }

    override fun onCallFailed(code: Int, reason: String?, headers: Map<String, String>?) {
        Log.d("LiveStream", "onCallFailed: $reason code: $code")
    }

    override fun onCallRinging(headers: Map<String, String>?) {
        Log.d("LiveStream", "onCallRinging")
    }

    override fun onCallStatsReceived(stats: CallStatistics?) {
        Log.d("LiveStream", "onCallStatsReceived")
    }

    override fun onICECompleted() {
        Log.d("LiveStream", "onICECompleted")
    }

    /**
     * Answers with receive-only video and muted audio, so the receiving side starts by only
     * watching. The camera preview is then released and listeners attached.
     */
    override fun onIncomingCall(call: ICall?) {
        Log.d("LiveStream", "onIncomingCall")
        val callSettings = CallSettings()
        // Receive video, but do not send any
        callSettings.videoSettings = VideoStreamSettings(true, false)
        call?.answer(callSettings)
        call?.sendAudio(false)
        stopCamera()
        setCallListening(true)
    }

    override fun onAudioDeviceChanged(audioDevice: AudioDevice?) {
        Log.d("LiveStream", "onAudioDeviceChanged")
    }

    override fun onAudioDeviceListChanged(audioDevices: MutableList<AudioDevice>?) {
        Log.d("LiveStream", "onAudioDeviceListChanged")
    }

    override fun onCameraDisconnected() {
        Log.d("LiveStream", "onCameraDisconnected")
    }

    override fun onCameraError(error: String?) {
        Log.d("LiveStream", "onCameraError: $error")
    }

    override fun onCameraSwitchDone(mediaSettings: Boolean) {
        Log.d("LiveStream", "onCameraSwitchDone")
    }

    override fun onCameraSwitchError(error: String?) {
        Log.d("LiveStream", "onCameraSwitchError: $error")
    }

    override fun onEndpointAdded(endpoint: IEndpoint?) {
        Log.d("LiveStream", "onEndpointAdded")
        // Endpoint listeners are attached or removed only while a call exists, matching
        // setCallListening.
        if (miveZoManager.call != null) {
            endpoint?.setEndpointListener(this)
        }
    }

    override fun onEndpointInfoUpdated(endpoint: IEndpoint?) {
        Log.d("LiveStream", "onEndpointInfoUpdated")
    }

    override fun onEndpointRemoved(endpoint: IEndpoint?) {
        Log.d("LiveStream", "onEndpointRemoved")
        if (miveZoManager.call != null) {
            endpoint?.setEndpointListener(null)
        }
    }

    override fun onLocalVideoStreamAdded(videoStream: IVideoStream?) {
        Log.d("LiveStream", "onLocalVideoStreamAdded")
        // The state is advanced before the renderer is attached, and both are skipped when there
        // is no call. The stream is drawn scaled to fit the local renderer view.
        if (miveZoManager.call != null) {
            onLocalVideoReady()
            localVideoStream = videoStream
            videoStream?.addVideoRenderer(binding.localRenderer, VideoScaleType.SCALE_FIT)
        }
    }

    override fun onLocalVideoStreamRemoved(videoStream: IVideoStream?) {
        Log.d("LiveStream", "onLocalVideoStreamRemoved")
    }

    override fun onMessageReceived(message: String?) {
        Log.d("LiveStream", "onMessageReceived")
    }

    override fun onRemoteVideoStreamAdded(endpoint: IEndpoint?, videoStream: IVideoStream?) {
        Log.d("LiveStream", "onRemoteVideoStreamAdded")
        // Same pattern for the remote side. The remote stream drives STREAM_ONLY→STREAM_JOIN or
        // WATCH_PENDING→WATCH_ONLY.
        if (miveZoManager.call != null) {
            onRemoteVideoReady()
            remoteVideoStream = videoStream
            videoStream?.addVideoRenderer(binding.remoteRenderer, VideoScaleType.SCALE_FIT)
        }
    }

    override fun onRemoteVideoStreamRemoved(endpoint: IEndpoint?, videoStream: IVideoStream?) {
        Log.d("LiveStream", "onRemoteVideoStreamRemoved")
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: android.content.res.Configuration?) {
        // In PiP only the compact status bubble stays visible. The top menu and bottom bar come
        // back when leaving PiP.
        if (isInPictureInPictureMode) {
            binding.liveStreamStatusPipLayout.show()
            binding.liveStreamBottomLayout.hide()
            binding.liveStreamTopMenu.hide()

            // Starts the preview that updateUiForState skipped on PiP-capable devices while
            // pending.
            if (state == LiveStreamState.STREAM_PENDING) {
                startCamera()
            }
        } else {
            binding.liveStreamStatusPipLayout.hide()
            binding.liveStreamBottomLayout.show()
            binding.liveStreamTopMenu.show()
        }

        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    }

    override fun onUserLeaveHint() {
        // Pressing Home or switching apps shrinks the stream into PiP instead of leaving it.
        if (isPipSupported()) {
            enterPip()
        } else {
            super.onUserLeaveHint()
        }
    }

    private fun playRingtone() {
        try {
            // Any exception here, including a null ringtone from getRingtone, is caught, and then
            // no vibration follows.
            val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val r = RingtoneManager.getRingtone(this, notification)
            r.play()
            vibrate()
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    private fun vibrate() {
        try {
            val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
            // Uses a one-shot effect of 250 ms on API 26 and higher, and the older duration-only
            // call below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(250, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                v.vibrate(250)
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered on the first resume after a stop; onStop unregisters both and ignores errors.
        if (!receiversRegistered) {
            registerReceivers()
            receiversRegistered = true
        }
    }

    /**
     * PiP keeps the activity paused rather than stopped, so reaching onStop, for example when the
     * PiP window is dismissed, ends the session.
     */
    override fun onStop() {
        super.onStop()
        try {
            val call = miveZoManager.call
            // The duration is read before hangup so the call still reports it. A failure here,
            // including an uninitialized manager, also skips the hangup through the catch.
            callDurationSeconds = durationToSeconds(call?.callDuration)
            miveZoManager.call?.hangup(null)
        } catch (e: Exception) {
            Log.d("LiveStream", "Hangup was called in an invalid state: ${e.message}")
        }

        // Guards the case where onCreate found no manager instance.
        if (::miveZoManager.isInitialized) setCallListening(false)

        // A preview still running in STREAM_PENDING is stopped, because no call took over the
        // camera.
        if (state == LiveStreamState.STREAM_PENDING) {
            stopCamera()
        }

        // Skipped after the cancel-without-duplicate-disconnect broadcast, which sets
        // releaseOnStop to false.
        if (releaseOnStop) statusManager.resetStreamState(this, true)

        // Both receivers are removed in one try block, and errors such as an unregistered receiver
        // are ignored.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver)
            unregisterReceiver(pipBroadcastReceiver)
        } catch (e: Exception) { }
        receiversRegistered = false

        // Returning to IDLE also clears FLAG_SECURE.
        setState(LiveStreamState.IDLE)
    }

    /**
     * Integer division truncates the milliseconds. For example, 2500 ms gives 2, 999 ms gives 0,
     * and null or values ≤ 0 give 0.
     */
    private fun durationToSeconds(durationInMilliseconds: Long?): Int {
        return if (durationInMilliseconds != null && durationInMilliseconds > 0) {
            (durationInMilliseconds / 1000).toInt()
        } else {
            0
        }
    }

    override fun onDestroy() {
        // Only sessions that entered a streaming state report an end event. "connected" carries
        // the duration captured in onStop, while an unaccepted stream reports "missing" with 0.
        if (wasStreaming) {
            if (watcherAccepted) {
                AnalyticsUtils.logEvent(
                    "Live Stream End",
                    JSONObject()
                        .put("status", "connected")
                        .put("duration", callDurationSeconds)
                )
            } else {
                AnalyticsUtils.logEvent(
                    "Live Stream End",
                    JSONObject()
                        .put("status", "missing")
                        .put("duration", 0)
                )
            }
        }
        super.onDestroy()
    }

    /**
     * Each call builds a new CameraFragment with the configuration values passed as they are. It
     * replaces whatever is in the liveStreamCameraView container under this tag.
     */
    @SuppressLint("MissingPermission")
    private fun startCamera() {
        cameraFragment = CameraFragment.newInstance(
            Configuration.Builder().setCamera(6).setMediaAction(101).build()
        )

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.liveStreamCameraView,
                cameraFragment!!,
                "LiveStreamActivity"
            )
            .commit()
    }

    @SuppressLint("MissingPermission")
    private fun stopCamera() {
        // On API 21 and higher only the preview is stopped and the fragment stays attached. Older
        // versions remove the fragment.
        if (Build.VERSION.SDK_INT >= 21) {
            cameraFragment?.stopPreview()
        } else {
            if (cameraFragment != null) {
                supportFragmentManager.beginTransaction().remove(cameraFragment!!).commit()
            }
        }
    }

    /**
     * Both enterPip and updatePipParams use this, so refreshing the actions keeps the same ratio.
     */
    @TargetApi(21)
    fun getPipAspectRatio(): Rational {
        window.decorView.width
        window.decorView.height

        // The PiP window always uses a fixed portrait ratio
        return Rational(9, 16)
    }

    @TargetApi(26)
    private fun enterPip() {
        // The buttons come from the current state, so entering PiP while pending shows none.
        val pipParams = PictureInPictureParams.Builder()
            .setAspectRatio(getPipAspectRatio())
            .setActions(buildPipActions())
            .build()

        try {
            // If the system refuses PiP, the stack trace is printed and the status bar colour is
            // still set.
            enterPictureInPictureMode(pipParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        window.statusBarColor = ContextCompat.getColor(this, android.R.color.black)
    }

    @RequiresApi(26)
    private fun buildPipActions(): ArrayList<RemoteAction> {
        val actions = ArrayList<RemoteAction>()
        if (state == LiveStreamState.WATCH_ONLY) actions.add(buildJoinAction())
        if (state != LiveStreamState.STREAM_PENDING && state != LiveStreamState.WATCH_PENDING && state != LiveStreamState.IDLE) actions.add(buildChatAction())
        return actions
    }

    @RequiresApi(26)
    private fun buildJoinAction(): RemoteAction {
        // The action string matches the PiP receiver's filter, and the package name keeps the
        // broadcast inside this app.
        val intent = Intent("pip_action_join").setPackage(packageName)
        // API 31 and higher require an explicit mutability flag. FLAG_CANCEL_CURRENT replaces any
        // earlier PendingIntent matching this one.
        val flags = if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
        // Both actions use request code 1, and their different intent actions keep the two
        // PendingIntents apart.
        val pendingIntent = PendingIntent.getBroadcast(this, 1, intent, flags)
        val icon = Icon.createWithResource(this, R.drawable.ab_icon_video_call)
        return RemoteAction(icon, "", "Join stream", pendingIntent)
    }

    @RequiresApi(26)
    private fun buildChatAction(): RemoteAction {
        // Same construction as the Join action, with the chat action string and icon.
        val intent = Intent("pip_action_go_chat").setPackage(packageName)
        val flags = if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
        val pendingIntent = PendingIntent.getBroadcast(this, 1, intent, flags)
        val icon = Icon.createWithResource(this, R.drawable.ic_live_stream_chat_balloon)
        return RemoteAction(icon, "", "Go to chat", pendingIntent)
    }

    @SuppressLint("NewApi")
    private fun updatePipParams() {
        val pipBuilder = PictureInPictureParams.Builder()
            .setAspectRatio(getPipAspectRatio())
            .setActions(buildPipActions())

        setPictureInPictureParams(pipBuilder.build())
    }

    private fun applyLaunchReason() {
        // Only "stream" and "watch" change the state, and a missing or other reason leaves the
        // activity in IDLE.
        if (intent.hasExtra("reason")) {
            val reason = intent.getStringExtra("reason")
            reason?.let {
                when (it) {
                    "stream" -> setState(LiveStreamState.STREAM_PENDING)
                    "watch" -> setState(LiveStreamState.WATCH_PENDING)
                }
            }
        }
    }

    private fun isPipSupported(): Boolean {
        // Requires both API 26 and the system PiP feature. Everything that enters PiP checks this
        // first.
        return if (Build.VERSION.SDK_INT >= 26) {
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        } else {
            false
        }
    }
}
