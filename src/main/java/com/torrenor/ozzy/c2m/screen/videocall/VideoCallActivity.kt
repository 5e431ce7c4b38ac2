/*
 * Runs one video call screen. On creation it takes the active call from MiveZoManager, picks the
 * camera and the speaker, registers itself for call, endpoint, camera and audio-device events,
 * then either answers (incoming) or starts (outgoing) the call. Video streams arrive through
 * endpoint callbacks and are attached to a full-screen renderer and a small renderer, whose roles
 * swap on tap; setLocalRenderer records which stream is full-screen. With blur enabled, two
 * repeating timers grab downscaled frames from the renderers and paint blurred copies onto overlay
 * views, and the peers exchange "blur"/"unblur" text messages to say whether each side's video
 * must stay covered. Every exit goes through disconnect, which unregisters listeners, notifies
 * VideoCallManager and finishes the activity, while onDestroy stops the timers and releases the
 * renderers and cached bitmaps.
 */
package com.torrenor.ozzy.c2m.screen.videocall

import android.app.NotificationManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.WindowManager
import android.widget.ImageView

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.customview.MeasuredSurfaceViewRenderer
import com.torrenor.ozzy.c2m.screen.C2MActivity
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.invisible
import com.torrenor.ozzy.c2m.util.extensions.show
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleCountDownTimer
import com.torrenor.ozzy.c2m.videocall.VideoCallManager
import com.torrenor.ozzy.c2m.videocall.VideoCallUtils
import com.torrenor.ozzy.c2m.videocall.vox.MiveZoListener
import com.torrenor.ozzy.c2m.videocall.vox.MiveZoManager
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

import jp.wasabeef.blurry.Blurry

import kotlinx.android.synthetic.main.activity_video_call.*

import org.webrtc.EglRenderer
import org.webrtc.SurfaceViewRenderer

import timber.log.Timber

class VideoCallActivity : C2MActivity(),
    MiveZoListener,
    IEndpointListener, ICameraEventsListener, IAudioDeviceEventsListener {

    /**
     * Intent extra keys read in onCreate; both default to false when absent.
     */
    companion object {
        const val EXTRA_IS_INCOMING = "extra_is_incoming"
        const val EXTRA_HAS_BLUR = "extra_has_blur"
    }

    /**
     * Assigned only inside onCreate's MiveZoManager.getInstance()?.apply block, so every later use
     * assumes that block ran.
     */
    private lateinit var videoCallManager: MiveZoManager
    private lateinit var cameraManager: ICameraManager
    private lateinit var audioDeviceManager: IAudioDeviceManager

    /**
     * Copied from the manager in onCreate; onCallConnected refills it from the manager if it is
     * still null.
     */
    private var activeCall: ICall? = null

    /**
     * Set by the stream-added callbacks and cleared by the stream-removed callbacks;
     * swapRendererViews decides which renderer each one feeds.
     */
    private var localVideoStream: IVideoStream? = null
    private var remoteVideoStream: IVideoStream? = null

    /**
     * True while the local stream is in the full-screen renderer and the remote stream is in the
     * small one, false after a swap. Every overlay and timer choice branches on it, because the
     * overlay that covers a stream is the one over that stream's current renderer.
     */
    private var setLocalRenderer = true
    /**
     * Flipped on each tap of the full-screen renderer to hide or show the controls.
     */
    private var isHiddenControlPanel = false

    /**
     * Read from EXTRA_HAS_BLUR. When false, onRemoteVideoStreamAdded does not start the timers or
     * show the blur switch, and taps on the small renderer swap the views without checking blur
     * states.
     */
    private var hasBlur = false
    /**
     * Created in onCreate and started or cancelled by blur state changes; each tick asks one
     * renderer for a single frame to blur.
     */
    private var remoteBlurCountDownTimer: CountDownTimer? = null
    private var localBlurCountDownTimer: CountDownTimer? = null

    enum class BlurState {
        BLUR,
        UNBLUR
    }

    /**
     * Both start as BLUR, so each side's video stays covered until the peer sends "unblur"
     * (remote) or the user taps the blur switch (local).
     */
    private var remoteBlurState = BlurState.BLUR
    private var localBlurState = BlurState.BLUR

    /**
     * True on an outgoing call until the first remote stream arrives. While it is true, frames
     * captured from the full-screen renderer are kept in lastLocalBitmap instead of being
     * recycled, so the last local frame can seed the small overlay when the remote stream appears.
     */
    var isCalling = true
    var isMutedVideo = false
    private var isMutedAudio = false
    /**
     * Latest kept full-screen frame; recycled in onDestroy.
     */
    var lastLocalBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // Read before the layout and the call setup, because the blur branches below depend on it.
        hasBlur = intent.getBooleanExtra(EXTRA_HAS_BLUR, false)
        setContentView(R.layout.activity_video_call)

        // Everything below runs only when a manager instance exists; otherwise the layout is shown
        // with no call bound.
        MiveZoManager.getInstance()?.apply {
            videoCallManager = this

            // setCamera reads cameraManager, so cameraManager must be assigned first; the first
            // camera used is index 1, the initial value of currentCamera.
            cameraManager = Melbevex.getCameraManager(this@VideoCallActivity)
            setCamera()

            audioDeviceManager = Melbevex.getAudioDeviceManager()
            audioDeviceManager.selectAudioDevice(AudioDevice.SPEAKER)

            // Inside apply, the unqualified activeCall is the manager's property, and the
            // qualified receiver stores it in this activity's field.
            this@VideoCallActivity.activeCall = activeCall
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Comes after the call, camera manager and audio manager are assigned, because
            // setupListeners uses all three.
            setupListeners(true)
            initUIButtons()

            // Covers the full-screen overlay with a blurred copy of VideoCallManager.lastBitmap;
            // this is skipped when that bitmap is null or already recycled.
            if (hasBlur) {
                val lastBitmap = VideoCallManager.lastBitmap
                if (lastBitmap != null) {
                    if (!lastBitmap.isRecycled) {
                        Blurry.with(applicationContext)
                            .radius(5)
                            .from(lastBitmap)
                            .into(findViewById(R.id.fullScreenRendererBlurOverlay))
                    }
                }
            }

            // Incoming call: it is answered here. A CallException tears the screen down without
            // hanging up, and the notification is still cancelled afterwards, because
            // cancelNotification runs after the catch.
            if (intent.getBooleanExtra(EXTRA_IS_INCOMING, false)) {
                val callSettings = CallSettings()
                callSettings.videoSettings = VideoStreamSettings(true, true)
                try {
                    activeCall?.answer(callSettings)
                } catch (e: CallException) {
                    Log.e("VideoCall", "Answer failed: " + e.message)
                    disconnect(false)
                }
                cancelNotification()
                isCalling = false
            } else {
                // Outgoing call: the blur bookkeeping in VideoCallUtils is initialised, the
                // ringing layout with the other party's name and the calling overlay are shown,
                // and the controls stay hidden until onCallConnected shows them.
                if (hasBlur) {
                    VideoCallUtils.initBlurCallState()
                }
                isCalling = true
                setVisibilityVideoCallRingingLayout(true)
                videoCallCallingOverlay.show()

                activeCall?.start()
                videoCallControlsLayout.hide()
            }
            // Practically endless timers that keep re-blurring the latest frames
            remoteBlurCountDownTimer = object : SimpleCountDownTimer(Long.MAX_VALUE, 50) {
                override fun onTick(millisUntilFinished: Long) {
                    runRemoteBlur()
                }
            }

            // A period of 150 ms gives about 6 to 7 local frame requests per second, fewer than
            // the remote timer.
            localBlurCountDownTimer = object : SimpleCountDownTimer(Long.MAX_VALUE, 150) {
                override fun onTick(millisUntilFinished: Long) {
                    runLocalBlur()
                }
            }
        }
    }

    /**
     * Leaving the screen with Home or Back hangs up and finishes the call; the call does not go on
     * in the background.
     */
    override fun onUserLeaveHint() {
        disconnect(true)
    }

    override fun onBackPressed() {
        disconnect(true)
    }

    /**
     * While the local stream is full-screen, the remote stream sits in the small renderer, so the
     * small overlay is the one that covers it. BLUR shows that overlay and starts the timer that
     * keeps refreshing it; UNBLUR hides it and cancels the timer.
     */
    private fun onRemoteBlurStateChanged() {
        if (remoteBlurState == BlurState.BLUR) {
            if (setLocalRenderer) {
                smallScreenRendererBlurOverlay.show()
            } else {
                fullScreenRendererBlurOverlay.show()
            }
            remoteBlurCountDownTimer?.start()
        } else if (remoteBlurState == BlurState.UNBLUR) {
            if (setLocalRenderer) {
                smallScreenRendererBlurOverlay.hide()
            } else {
                fullScreenRendererBlurOverlay.hide()
            }
            remoteBlurCountDownTimer?.cancel()
        }
    }

    /**
     * Mirror of onRemoteBlurStateChanged for the local stream. It also updates the switch label,
     * so that while the local video is blurred the label offers to turn blur off.
     */
    private fun onLocalBlurStateChanged() {
        if (localBlurState == BlurState.BLUR) {
            if (setLocalRenderer) {
                fullScreenRendererBlurOverlay.show()
            } else {
                smallScreenRendererBlurOverlay.show()
            }
            videoCallBlurSwitchText.setText(R.string.turn_off_blur)
            localBlurCountDownTimer?.start()
        } else if (localBlurState == BlurState.UNBLUR) {
            videoCallBlurSwitchText.setText(R.string.turn_on_blur)
            localBlurCountDownTimer?.cancel()
            if (setLocalRenderer) {
                fullScreenRendererBlurOverlay.hide()
            } else {
                smallScreenRendererBlurOverlay.hide()
            }
        }
    }

    /**
     * Handles text messages from the peer. Any string other than exactly "blur" or "unblur" is
     * logged and ignored. The state is set on the calling thread, the overlay change is posted to
     * the UI thread, and the duration is then recorded, which requires a non-null activeCall.
     */
    private fun handleBlurCommand(command: String) {
        var state: BlurState? = null
        when (command) {
            "blur" -> {
                state = BlurState.BLUR
            }
            "unblur" -> {
                state = BlurState.UNBLUR
            }
        }

        if (state == null) {
            Timber.d("Invalid command: $command")
            return
        }

        remoteBlurState = state!!
        runOnUiThread {
            onRemoteBlurStateChanged()
        }

        VideoCallUtils.updateBlurCallState(
            activeCall?.callDuration ?: throw NullPointerException(),
            true,
            remoteBlurState == BlurState.BLUR
        )
    }

    /**
     * Wires the control buttons and the taps on both renderers.
     */
    private fun initUIButtons() {
        findViewById<ImageView>(R.id.videoCallClose).setOnClickListener {
            disconnect(true)
        }
        findViewById<ImageView>(R.id.videoCallSwitchAudio).setOnClickListener {
            muteAudio()
        }
        findViewById<ImageView>(R.id.videoCallSwitchVideo).setOnClickListener {
            muteVideo()
        }
        findViewById<ImageView>(R.id.videoCallSwitchCamera).setOnClickListener {
            switchCamera()
        }
        // With blur on, a swap is allowed only while both sides are unblurred, since the overlays
        // are fixed views and would otherwise end up over the wrong stream after the streams move.
        findViewById<MeasuredSurfaceViewRenderer>(R.id.smallScreenRenderer).setOnClickListener {
            if (hasBlur) {
                if (localBlurState == BlurState.UNBLUR && remoteBlurState == BlurState.UNBLUR) {
                    swapRendererViews(!setLocalRenderer)
                }
            } else {
                swapRendererViews(!setLocalRenderer)
            }
        }

        findViewById<SurfaceViewRenderer>(R.id.fullScreenRenderer).setOnClickListener {
            isHiddenControlPanel = !isHiddenControlPanel
            if (isHiddenControlPanel) {
                videoCallClose.invisible()
                videoCallControlsLayout.hide()
                videoCallSwitchBlur.hide()
            } else {
                videoCallClose.show()
                videoCallControlsLayout.show()
                videoCallSwitchBlur.show()
            }
        }

        // Ignored while the local video is muted. A tap sends the opposite command to the peer,
        // whose handleBlurCommand updates its remote state. For example, local BLUR sends
        // "unblur", sets UNBLUR, hides the overlay and cancels the local timer, and the duration
        // is recorded with false instead of the true that handleBlurCommand passes.
        videoCallSwitchBlur.setOnClickListener {
            if (isMutedVideo) return@setOnClickListener
            if (localBlurState == BlurState.BLUR) {
                activeCall?.sendMessage("unblur")
                localBlurState = BlurState.UNBLUR
            } else {
                activeCall?.sendMessage("blur")
                localBlurState = BlurState.BLUR
            }

            onLocalBlurStateChanged()
            VideoCallUtils.updateBlurCallState(
                activeCall?.callDuration ?: throw NullPointerException(),
                false,
                localBlurState == BlurState.BLUR
            )
        }
    }

    /**
     * Picks the renderer that currently shows the remote stream: the full-screen renderer when
     * setLocalRenderer is false, otherwise the small one.
     */
    private fun runRemoteBlur() {
        if (!setLocalRenderer) {
            blurForFullScreen()
        } else {
            blurForSmallScreen()
        }
    }

    /**
     * Picks the renderer that currently shows the local stream, the opposite choice from
     * runRemoteBlur.
     */
    private fun runLocalBlur() {
        if (!setLocalRenderer) {
            blurForSmallScreen()
        } else {
            blurForFullScreen()
        }
    }

    /**
     * Adds a one-shot frame listener at scale 0.1, so a 1080x1920 frame arrives as about 108x192,
     * which makes the blur cheap. The listener removes itself after its first frame, so each timer
     * tick yields at most one blurred image. The frame is kept while isCalling is true and
     * recycled otherwise.
     */
    private fun blurForFullScreen() {
        val listener: EglRenderer.FrameListener = object : EglRenderer.FrameListener {
            override fun onFrame(bitmap: Bitmap) {
                runOnUiThread {
                    Blurry.with(applicationContext)
                        .radius(5)
                        .from(bitmap)
                        .into(findViewById(R.id.fullScreenRendererBlurOverlay))

                    if (isCalling) {
                        lastLocalBitmap = bitmap
                    } else {
                        bitmap.recycle()
                    }

                    findViewById<SurfaceViewRenderer>(R.id.fullScreenRenderer).removeFrameListener(
                        this
                    )
                }
            }
        }

        findViewById<SurfaceViewRenderer>(R.id.fullScreenRenderer).addFrameListener(
            listener,
            0.1f
        )
    }

    /**
     * Same one-shot capture for the small renderer; its frame is always recycled after the blur.
     */
    private fun blurForSmallScreen() {
        val listener: EglRenderer.FrameListener = object : EglRenderer.FrameListener {
            override fun onFrame(bitmap: Bitmap) {
                runOnUiThread {
                    Blurry.with(applicationContext)
                        .radius(5)
                        .from(bitmap)
                        .into(findViewById(R.id.smallScreenRendererBlurOverlay))
                    bitmap.recycle()

                    findViewById<MeasuredSurfaceViewRenderer>(R.id.smallScreenRenderer).removeFrameListener(
                        this
                    )
                }
            }
        }
        findViewById<MeasuredSurfaceViewRenderer>(R.id.smallScreenRenderer).addFrameListener(
            listener,
            0.1f
        )
    }

    /**
     * Shows the other party's name: the callee when this side started the call, the caller
     * otherwise. With no active video call, or on any exception, the name is empty.
     */
    private fun setVisibilityVideoCallRingingLayout(visibility: Boolean) {
        if (visibility) {
            videoCallRingingLayout.show()
            val call = try {
                var name = ""
                VideoCallManager.activeVideoCall?.let {
                    name = if (it.initiator) {
                        it.callee
                    } else {
                        it.caller
                    }
                }
                name
            } catch (e: Exception) {
                Timber.d("Error call name: ${e.message}")
                ""
            }
            videoCallCalleeNameTextView.text = call
        } else {
            videoCallRingingLayout.hide()
        }
    }

    /**
     * Only the first endpoint gets the endpoint listener; later endpoints are attached in
     * onEndpointAdded. With a null activeCall nothing is registered or removed at all.
     */
    private fun setupListeners(setup: Boolean) {
        val endpoint = activeCall?.let {
            if (it.endpoints.size > 0) {
                it.endpoints[0]
            } else {
                null
            }
        }
        activeCall?.apply {
            if (setup) {
                videoCallManager.forceSetMiveZoListener(this@VideoCallActivity)
                endpoint?.setEndpointListener(this@VideoCallActivity)
                cameraManager.addCameraEventsListener(this@VideoCallActivity)
                audioDeviceManager.addAudioDeviceEventsListener(this@VideoCallActivity)
            } else {
                videoCallManager.removeMiveZoListener()
                endpoint?.setEndpointListener(null)
                cameraManager.removeCameraEventsListener(this@VideoCallActivity)
                audioDeviceManager.removeAudioDeviceEventsListener(this@VideoCallActivity)
            }
        }
    }

    /**
     * Each stream is removed from its old renderer before it is added to the new one, so no
     * renderer is fed by both streams. The blur timers are cancelled but not restarted here;
     * swapRendererViewDefault and onRemoteVideoStreamAdded restart them, and the small-renderer
     * tap swaps only when both sides are unblurred, when the timers are stopped anyway.
     */
    private fun swapRendererViews(localAsFullScreen: Boolean) {
        if (hasBlur) {
            remoteBlurCountDownTimer?.cancel()
            localBlurCountDownTimer?.cancel()
        }

        setLocalRenderer = localAsFullScreen
        if (localAsFullScreen) {
            localVideoStream?.removeVideoRenderer(smallScreenRenderer)
            remoteVideoStream?.removeVideoRenderer(fullScreenRenderer)
            localVideoStream?.addVideoRenderer(fullScreenRenderer, VideoScaleType.SCALE_FIT)
            remoteVideoStream?.addVideoRenderer(smallScreenRenderer, VideoScaleType.SCALE_FIT)
        } else {
            localVideoStream?.removeVideoRenderer(fullScreenRenderer)
            remoteVideoStream?.removeVideoRenderer(smallScreenRenderer)
            localVideoStream?.addVideoRenderer(smallScreenRenderer, VideoScaleType.SCALE_FIT)
            remoteVideoStream?.addVideoRenderer(fullScreenRenderer, VideoScaleType.SCALE_FIT)
        }
    }

    /**
     * Reapplies the current layout instead of toggling it, which attaches a newly added local
     * stream. With blur on, it waits 100 ms on the calling thread and then re-shows the local
     * overlay and restarts the local timer.
     */
    private fun swapRendererViewDefault() {
        swapRendererViews(setLocalRenderer)
        if (hasBlur) {
            Thread.sleep(100)
            runOnUiThread {
                onLocalBlurStateChanged()
            }
        }
    }

    /**
     * Moves between camera indexes 0 and 1 and applies the change at once.
     */
    private fun switchCamera() {
        // Toggles between camera index 0 and 1
        currentCamera = if (currentCamera == 0) {
            1
        } else {
            0
        }
        setCamera()
    }

    /**
     * The flag flips first, so sendAudio gets true when audio should be sent again.
     */
    private fun muteAudio() {
        isMutedAudio = !isMutedAudio
        activeCall?.sendAudio(!isMutedAudio)
        setMuteAudioImage()
    }

    /**
     * The muted state shows the "unmute" icon, so the icon offers the next action; view errors are
     * swallowed.
     */
    private fun setMuteAudioImage() {
        try {
            if (isMutedAudio) {
                findViewById<ImageView>(R.id.videoCallSwitchAudio).setImageResource(R.drawable.ic_video_call_unmute_audio)
            } else {
                findViewById<ImageView>(R.id.videoCallSwitchAudio).setImageResource(R.drawable.ic_video_call_mute_audio)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The flag and the icon change at once, before the SDK answers. On success, muting hides the
     * local overlay and stops its timer, and unmuting re-shows the overlay if the local state is
     * BLUR. On failure, the flag flips back and the icon is restored. When unmuting, the local
     * stream is re-attached to whichever renderer currently holds it.
     */
    private fun muteVideo() {
        isMutedVideo = !isMutedVideo
        activeCall?.sendVideo(!isMutedVideo, object : ICallCompletionHandler {
            override fun onComplete() {
                runOnUiThread {
                    if (isMutedVideo) {
                        localBlurCountDownTimer?.cancel()
                        if (setLocalRenderer) {
                            fullScreenRendererBlurOverlay?.hide()
                        } else {
                            smallScreenRendererBlurOverlay?.hide()
                        }
                    } else {
                        if (localBlurState == BlurState.BLUR) {
                            if (setLocalRenderer) {
                                fullScreenRendererBlurOverlay?.show()
                            } else {
                                smallScreenRendererBlurOverlay?.show()
                            }
                        }
                    }
                }
            }

            override fun onFailure(callException: CallException?) {
                isMutedVideo = !isMutedVideo
                runOnUiThread {
                    setMuteVideoImage()
                }
            }

        })
        setMuteVideoImage()
        if (!isMutedVideo) {
            localVideoStream?.addVideoRenderer(
                if (setLocalRenderer) fullScreenRenderer else smallScreenRenderer,
                VideoScaleType.SCALE_FIT
            )
        }
    }

    /**
     * Same icon rule as setMuteAudioImage, for the camera button.
     */
    private fun setMuteVideoImage() {
        try {
            if (isMutedVideo) {
                findViewById<ImageView>(R.id.videoCallSwitchVideo).setImageResource(R.drawable.ic_video_call_unmute_camera)
            } else {
                findViewById<ImageView>(R.id.videoCallSwitchVideo).setImageResource(R.drawable.ic_video_call_mute_camera)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Starts at 1; switchCamera alternates 1, 0, 1.
     */
    private var currentCamera: Int = 1
    private fun setCamera() {
        cameraManager.setCamera(currentCamera, VideoQuality.VIDEO_QUALITY_MEDIUM)
    }

    /**
     * Pass true to hang up first, and false when the call has already ended or could not be
     * answered. Clearing the keep-screen-on flag is posted to the UI thread because this can be
     * called from SDK callbacks. Listeners are then removed, the manager is told, the ringtone is
     * stopped and the activity finishes.
     */
    private fun disconnect(disconnect: Boolean) {
        if (disconnect) {
            activeCall?.hangup(null)
        }
        runOnUiThread {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        setupListeners(false)
        VideoCallManager.getInstance().callDisconnected(this@VideoCallActivity)
        stopOutgoingCallRingtone()
        finish()
    }

    private fun stopOutgoingCallRingtone() {
        VideoCallUtils.stopOutgoingRingTone(this@VideoCallActivity)
    }

    /**
     * Cancels only a notification posted with the first endpoint's display name as its tag and id
     * 0; with no endpoints nothing is cancelled.
     */
    private fun cancelNotification() {
        val notificationManager = applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        var tag: String? = null
        if (activeCall != null && activeCall!!.endpoints != null) {
            if (!activeCall!!.endpoints.isEmpty()) {
                val user = activeCall!!.getEndpoints()[0]
                tag = user.userDisplayName
            }
        }
        if (tag != null) {
            try {
                notificationManager.cancel(tag, 0)
            } catch (e: Exception) {
                Timber.d("Can not cancel notification")
            }
        }
    }

    /**
     * Stops the outgoing ringtone, falls back to the manager's call if none is bound, reports the
     * first endpoint's display name to VideoCallManager, then swaps the ringing UI for the
     * controls on the UI thread.
     */
    override fun onCallConnected(call: ICall?, headers: Map<String, String>?) {
        Log.d("VideoCall", "onCallConnected")
        stopOutgoingCallRingtone()
        if (activeCall == null) {
            activeCall = videoCallManager.activeCall
        }

        activeCall?.let {
            val remoteUserDisplayName = it.endpoints[0].userDisplayName
            VideoCallManager.getInstance().callConnected(remoteUserDisplayName, this)
        }


        runOnUiThread {
            setVisibilityVideoCallRingingLayout(false)
            videoCallCallingOverlay.hide()
            videoCallControlsLayout.show()
        }
    }

    /**
     * The call has already ended on the other side, so only the local teardown runs.
     */
    override fun onCallDisconnected(headers: Map<String, String>?, answeredElsewhere: Boolean) {
        Log.d("VideoCall", "onCallDisconnected: $answeredElsewhere")
        disconnect(false)
    }

    override fun onCallRinging(headers: Map<String, String>?) {
        Log.d("VideoCall", "onCallRinging")
    }

    /**
     * A failed call is hung up and the screen is closed.
     */
    override fun onCallFailed(code: Int, description: String?, headers: Map<String, String>?) {
        Log.d("VideoCall", "onCallFailed $description")
        disconnect(true)
    }

    /**
     * Ignored while no call is bound; otherwise the new local stream is attached to its current
     * renderer.
     */
    override fun onLocalVideoStreamAdded(videoStream: IVideoStream?) {
        Log.d("VideoCall", "onLocalVideoStreamAdded")
        if (activeCall == null) {
            return
        }
        localVideoStream = videoStream
        swapRendererViewDefault()
    }

    /**
     * Detaches the stream only from the small renderer.
     */
    override fun onLocalVideoStreamRemoved(videoStream: IVideoStream?) {
        Log.d("VideoCall", "onLocalVideoStreamRemoved")
        localVideoStream?.removeVideoRenderer(smallScreenRenderer)
        localVideoStream = null

    }

    /**
     * Registers this activity on each endpoint that joins later.
     */
    override fun onEndpointAdded(endpoint: IEndpoint?) {
        Log.d("VideoCall", "onEndpointAdded")
        if (activeCall == null) {
            return
        }
        endpoint?.setEndpointListener(this)
    }

    /**
     * Statistics and repeat incoming-call events are only logged.
     */
    override fun onCallStatsReceived(statistics: CallStatistics?) {
        Log.d("VideoCall", "onCallStatsReceived")
    }

    override fun onIncomingCall(call: ICall?) {
        Log.d("VideoCall", "onIncomingCall")
    }

    /**
     * Every non-null message is treated as a blur command.
     */
    override fun onMessageReceived(message: String?) {
        if (message != null) {
            handleBlurCommand(message)
        }
    }

    /**
     * Puts the remote stream full-screen and the local stream small. With blur on, the small
     * overlay is first seeded with a blurred still: the last kept local frame on an outgoing call,
     * or VideoCallManager.lastBitmap on an incoming one, so the local video is covered before the
     * timers produce frames. After a 1 s pause on the calling thread, both timers start and the
     * blur switch appears. isCalling is then cleared, so later full-screen frames are recycled.
     */
    override fun onRemoteVideoStreamAdded(endPoint: IEndpoint?, videoStream: IVideoStream?) {
        Log.d("VideoCall", "onRemoteVideoStreamAdded")
        if (endPoint == null || videoStream == null) {
            return
        }
        remoteVideoStream = videoStream
        runOnUiThread {
            try {
                smallScreenRenderer.show()
                if (hasBlur) {
                    if (isCalling) {
                        Blurry.with(applicationContext)
                            .radius(5)
                            .from(lastLocalBitmap)
                            .into(findViewById(R.id.smallScreenRendererBlurOverlay))
                    } else {
                        Blurry.with(applicationContext)
                            .radius(5)
                            .from(VideoCallManager.lastBitmap)
                            .into(findViewById(R.id.smallScreenRendererBlurOverlay))
                    }
                }
            } catch (e: Exception) {
                Timber.d(e)
            }
        }
        swapRendererViews(false)

        Thread.sleep(1000)
        if (hasBlur) {
            remoteBlurCountDownTimer?.start()
            localBlurCountDownTimer?.start()
            runOnUiThread {
                videoCallSwitchBlur.show()
            }
        }
        isCalling = false
    }

    /**
     * The timers are cancelled before the renderers are released, so no later tick adds a frame
     * listener to a released renderer.
     */
    override fun onDestroy() {
        super.onDestroy()
        remoteBlurCountDownTimer?.cancel()
        localBlurCountDownTimer?.cancel()
        findViewById<SurfaceViewRenderer>(R.id.fullScreenRenderer).release()
        findViewById<MeasuredSurfaceViewRenderer>(R.id.smallScreenRenderer).release()

        lastLocalBitmap?.recycle()
        VideoCallManager.lastBitmap?.recycle()
    }

    override fun onEndpointInfoUpdated(endPoint: IEndpoint?) {
        Log.d("VideoCall", "onEndpointInfoUpdated")
    }

    /**
     * Detaches the stream only from the full-screen renderer.
     */
    override fun onRemoteVideoStreamRemoved(endPoint: IEndpoint?, videoStream: IVideoStream?) {
        Log.d("VideoCall", "onRemoteVideoStreamRemoved")
        remoteVideoStream?.removeVideoRenderer(fullScreenRenderer)
        remoteVideoStream = null
    }

    /**
     * Drops this activity as listener of a departing endpoint when a call is bound.
     */
    override fun onEndpointRemoved(endPoint: IEndpoint?) {
        Log.d("VideoCall", "onEndpointRemoved")
        if (activeCall == null) {
            return
        }
        endPoint?.setEndpointListener(null)
    }

    /**
     * Camera events are only logged and do not end the call.
     */
    override fun onCameraError(errorDescription: String?) {
        Log.d("VideoCall", "onCameraError")
    }

    override fun onCameraSwitchDone(front: Boolean) {
        Log.d("VideoCall", "onCameraSwitchDone")
    }

    override fun onCameraSwitchError(errorDescription: String?) {
        Log.d("VideoCall", "onCameraSwitchError")
    }

    override fun onCameraDisconnected() {
        Log.d("VideoCall", "onCameraDisconnected")
    }

    /**
     * Audio device events are only logged; the speaker chosen in onCreate stays selected.
     */
    override fun onAudioDeviceChanged(currentDevice: AudioDevice?) {
        Log.d("VideoCall", "onAudioDeviceChanged")
    }

    override fun onAudioDeviceListChanged(newDeviceList: MutableList<AudioDevice>?) {
        Log.d("VideoCall", "onAudioDeviceListChanged")
    }
    
}
