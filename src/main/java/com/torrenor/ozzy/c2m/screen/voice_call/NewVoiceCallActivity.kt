/*
 * Button taps act on MiveZoManager's current call, AudioCallManager and the Melbevex audio device
 * manager, while AudioCallManager as VideoCallStartListener and MiveZoManager as MiveZoListener
 * call back here as the call is placed, rings, connects, fails or drops. CallService is started
 * and bound in onCreate; once bound it pushes timer ticks that redraw the duration, and showState
 * and the call callbacks record the call's phase in its state. Declining, cancelling, failure,
 * timeout and disconnect all finish through stopCallService, which sends the service its stop
 * action and closes the screen.
 */
package com.torrenor.ozzy.c2m.screen.voice_call

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.WindowManager
import app.call.CallSettings
import app.call.CallStatistics
import app.call.VideoStreamSettings
import app.ui.binding.VoiceCallBinding
import com.melbevex.sdk.Melbevex
import com.melbevex.sdk.call.ICall
import com.melbevex.sdk.call.IEndpoint
import com.melbevex.sdk.call.IVideoStream
import com.melbevex.sdk.call.RejectMode
import com.melbevex.sdk.hardware.AudioDevice
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.UserUtils
import com.torrenor.ozzy.c2m.videocall.AudioCallManager
import com.torrenor.ozzy.c2m.videocall.VideoCallStartListener
import com.torrenor.ozzy.c2m.videocall.vox.MiveZoListener
import dagger.hilt.android.AndroidEntryPoint
import mivezo.MiveZoManager
import timber.log.Timber

/**
 * The audio call screen of AudioCallManager's calls. The caller waits here while both sides log in
 * (AudioCallManager's listener starts the call); the receiver answers or declines the incoming
 * call. CallService rings, counts the call time and keeps the call in the foreground.
 */
@AndroidEntryPoint
class NewVoiceCallActivity : Hilt_NewVoiceCallActivity(), VideoCallStartListener, MiveZoListener {

    private lateinit var binding: VoiceCallBinding
    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so every use goes
     * through ?. and does nothing while unbound.
     */
    private var callService: CallService? = null
    /**
     * Local toggles starting at false; each tap flips one and pushes the new value to the SDK and
     * to its button's selected state.
     */
    private var isMuted = false
    private var isSpeakerOn = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            callService = (service as CallService.LocalBinder).service
            callService?.timerListener = object : CallService.TimerListener {
                override fun onTick() {
                    // runOnUiThread moves each tick's redraw onto the main thread, whichever
                    // thread the service calls from.
                    runOnUiThread { showDuration() }
                }
            }
            // The call phase is first drawn here, because showState reads and updates the
            // service's state.
            showState()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            callService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = VoiceCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Without the "extra_callee" extra the name comes from AudioCallManager's current call,
        // and may be null.
        val nick = intent.getStringExtra("extra_callee") ?: AudioCallManager.currentCall?.activeCallUserName
        showNick(nick)

        binding.voiceCallAccept.setOnClickListener { answer() }
        binding.voiceCallDecline.setOnClickListener { decline() }
        binding.voiceCallCancel.setOnClickListener { hangUp() }
        binding.voiceCallMute.setOnClickListener {
            isMuted = !isMuted
            // sendAudio takes the opposite of isMuted: the first tap sets isMuted true and sends
            // false; with no SDK call only the flag and button change.
            MiveZoManager.getInstance()?.call?.sendAudio(!isMuted)
            binding.voiceCallMute.isSelected = isMuted
        }
        binding.voiceCallSpeaker.setOnClickListener {
            isSpeakerOn = !isSpeakerOn
            // The first tap routes audio to SPEAKER, the next back to EARPIECE.
            Melbevex.getAudioDeviceManager().selectAudioDevice(if (isSpeakerOn) AudioDevice.SPEAKER else AudioDevice.EARPIECE)
            binding.voiceCallSpeaker.isSelected = isSpeakerOn
        }

        // Both listeners are set before the service starts, so call events from either manager
        // reach this screen.
        AudioCallManager.getInstance().setListener(this)
        MiveZoManager.getInstance()?.setCallListener(this)

        val serviceIntent = Intent(this, CallService::class.java).setAction("c2m.voice_call.service_start")
        // Starting as well as binding keeps the service running after unbindService in onDestroy,
        // until the stop action arrives.
        startService(serviceIntent)
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        // The call listener and timer callback are detached before unbinding so no event or tick
        // reaches the destroyed activity.
        MiveZoManager.getInstance()?.clearCallListener()
        callService?.timerListener = null
        unbindService(serviceConnection)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }

    private fun showNick(nick: String?) {
        binding.voiceCallNick.text = nick
        binding.voiceCallNickPip.text = nick
        // Anonymous nicks have no profile photo.
        if (nick != null && !nick.startsWith("anon-")) {
            val url = UserUtils.getLowResProfilePhotoOtherUserUrl(nick)
            ImageUtils.setImageURL(binding.voiceCallProfileImage, url)
            ImageUtils.setImageURL(binding.voiceCallProfileImagePip, url)
            binding.voiceCallAnonBackground.visibility = View.GONE
        } else {
            binding.voiceCallAnonBackground.visibility = View.VISIBLE
        }
    }

    /**
     * The caller gets the call controls at once; the receiver sees answer and decline while an
     * incoming call waits.
     */
    private fun showState() {
        val initiator = AudioCallManager.currentCall?.initiator ?: false
        // A receiver whose call state is not yet IN_CALL is incoming and sees answer and decline;
        // a caller is never incoming, and no current call counts as not the caller.
        val incoming = !initiator && AudioCallManager.getCallState() != AudioCallManager.CallState.IN_CALL
        binding.voiceCallActive.visibility = if (incoming) View.GONE else View.VISIBLE
        binding.voiceCallIncoming.visibility = if (incoming) View.VISIBLE else View.GONE
        when {
            AudioCallManager.getCallState() == AudioCallManager.CallState.IN_CALL -> showDuration()
            incoming -> {
                binding.voiceCallStatus.setText(R.string.voice_call_incoming)
                // Setting INCOMING first keeps the alert from replaying when showState runs again;
                // with no SDK call yet, the alert waits for onIncomingCall to call showState.
                if (MiveZoManager.getInstance()?.call != null && callService?.state != CallService.CallState.INCOMING) {
                    callService?.state = CallService.CallState.INCOMING
                    callService?.playIncomingAlert()
                }
            }
            else -> {
                binding.voiceCallStatus.setText(R.string.voice_call_calling)
                // Only IDLE moves to OUTGOING, so a repeat showState cannot roll back a later
                // phase.
                if (callService?.state == CallService.CallState.IDLE) {
                    callService?.state = CallService.CallState.OUTGOING
                }
            }
        }
    }

    private fun showDuration() {
        // Example: 75000 ms gives 75 s and "01:15"; unbound shows "00:00"; 6000 s shows "100:00".
        val seconds = (callService?.elapsedMillis ?: 0L) / 1000
        val text = String.format("%02d:%02d", seconds / 60, seconds % 60)
        binding.voiceCallStatus.text = text
        binding.voiceCallStatusPip.text = text
    }

    private fun answer() {
        // Without an SDK call the tap does nothing and any alert keeps playing.
        val call = MiveZoManager.getInstance()?.call ?: return
        callService?.stopAlerts()
        callService?.state = CallService.CallState.CONNECTING
        binding.voiceCallStatus.setText(R.string.voice_call_connecting)
        try {
            // Answered with the same VideoStreamSettings(false, false) that onStartVideoCall
            // places calls with.
            call.answer(CallSettings().also { it.videoSettings = VideoStreamSettings(false, false) })
        } catch (e: Exception) {
            Timber.d(e)
            // If answering throws, the call is ended through AudioCallManager and the screen
            // closes.
            endCall()
        }
    }

    private fun decline() {
        callService?.stopAlerts()
        try {
            // A failed reject is only logged; the cancel and stop below still run.
            MiveZoManager.getInstance()?.call?.reject(RejectMode.DECLINE, null)
        } catch (e: Exception) {
            Timber.d(e)
        }
        // Passes false here, where onCallFailed passes whether this side started the call.
        AudioCallManager.getInstance().cancelAudioCall(applicationContext, false)
        stopCallService()
    }

    /**
     * A call already set up is hung up, and its disconnect ends it; before that the attempt is
     * cancelled here.
     */
    private fun hangUp() {
        val call = MiveZoManager.getInstance()?.call
        if (call != null) {
            call.hangup(null)
        } else {
            AudioCallManager.getInstance().cancelCallBeforeStart(applicationContext)
            stopCallService()
        }
    }

    private fun endCall() {
        AudioCallManager.getInstance().endCall(applicationContext)
        stopCallService()
    }

    private fun stopCallService() {
        // The stop goes through startService with the stop action rather than stopService, then
        // the screen finishes.
        startService(Intent(this, CallService::class.java).setAction("c2m.voice_call.service_stop"))
        finish()
    }

    // VideoCallStartListener: both sides are logged in, so the caller places the call.
    override fun onStartVideoCall(username: String) {
        val manager = MiveZoManager.getInstance() ?: return
        // startCall creates the call, the listener is set again, and only then does start() run,
        // so its events reach this activity.
        manager.startCall(username, VideoStreamSettings(false, false))
        manager.setCallListener(this)
        try {
            manager.call?.start()
        } catch (e: Exception) {
            Timber.d(e)
            endCall()
        }
    }

    override fun onTimeoutVideoCall() {
        // stopCallService finishes the activity, so a timeout arriving off the main thread is
        // posted there.
        runOnUiThread { stopCallService() }
    }

    // MiveZoListener
    override fun onIncomingCall(mCall: ICall?) {
        runOnUiThread { showState() }
    }

    override fun onCallRinging(callSettings: Map<String, String>?) {
        binding.voiceCallStatus.setText(R.string.voice_call_ringing)
    }

    override fun onCallConnected(mCall: ICall?, callSettings: Map<String, String>?) {
        // The peer name comes from the first endpoint's display name, then the current call's
        // name, then "".
        val username = mCall?.endpoints?.firstOrNull()?.userDisplayName
            ?: AudioCallManager.currentCall?.activeCallUserName ?: ""
        AudioCallManager.getInstance().acceptCall(username, applicationContext)
        // Alerts and ringback stop before the service is marked CONNECTED and its timer starts;
        // showState then redraws for the new phase.
        callService?.stopAlerts()
        callService?.stopRingback()
        callService?.state = CallService.CallState.CONNECTED
        callService?.startTimer()
        showState()
    }

    override fun onCallFailed(code: Int, reason: String?, callSettings: Map<String, String>?) {
        // Passes whether this side started the call, false with no current call.
        AudioCallManager.getInstance().cancelAudioCall(applicationContext, AudioCallManager.currentCall?.initiator ?: false)
        stopCallService()
    }

    override fun onCallDisconnected(callSettings: Map<String, String>?, isVideoCall: Boolean) {
        // hangUp's hangup(null) ends here too, through endCall.
        endCall()
    }

    /**
     * The remaining MiveZoListener callbacks have no effect on this screen.
     */
    override fun onCallAudioStarted() {}

    override fun onLocalVideoStreamAdded(videoStream: IVideoStream?) {}

    override fun onLocalVideoStreamRemoved(videoStream: IVideoStream?) {}

    override fun onEndpointAdded(endpoint: IEndpoint?) {}

    override fun onCallStatsReceived(callStatistic: CallStatistics?) {}

    override fun onICECompleted() {}

    override fun onMessageReceived(message: String?) {}
}
