/*
 * Connects the call SDK client to the app's call UI. The manager registers itself for incoming
 * calls when it is created and tracks one current ICall. It relays that call's events to whichever
 * MiveZoListener is set. startCall or onIncomingCall replaces the current call, and each first
 * detaches from the previous call. The new call's own events reach the listener only after
 * setCallListener has attached the manager to it, so setCallListener must come after a call
 * exists.
 */
package mivezo

import android.content.Context
import android.content.Intent
import android.util.Log
import com.torrenor.ozzy.c2m.screen.voice_call.NewVoiceCallActivity
import com.torrenor.ozzy.c2m.videocall.AudioCallManager
import com.torrenor.ozzy.c2m.videocall.vox.MiveZoListener
import com.melbevex.sdk.call.ICall
import com.melbevex.sdk.call.ICallListener
import com.melbevex.sdk.call.IEndpoint
import com.melbevex.sdk.call.IVideoStream
import com.melbevex.sdk.client.IClient
import com.melbevex.sdk.client.IClientIncomingCallListener
import app.livestream.LiveStreamManager
import app.call.CallSettings
import app.call.CallStatistics
import app.call.VideoStreamSettings

/**
 * Process-wide singleton that forwards the current call's events to a single MiveZoListener.
 */
class MiveZoManager private constructor(
        private val client: IClient,
        private val context: Context
) : IClientIncomingCallListener, ICallListener {

    companion object {
        /**
         * Holds the one instance. The first getOrCreate sets it, and later calls return it and
         * ignore their client and context arguments.
         */
        private var instance: MiveZoManager? = null
        @JvmStatic
        fun getOrCreate(client: IClient, applicationContext: Context): MiveZoManager {
            return instance ?: MiveZoManager(client, applicationContext).also { instance = it }
        }
        /**
         * Returns null until getOrCreate has run, which lets VoxLoginManager.setClient skip
         * rebinding the incoming-call listener.
         */
        @JvmStatic
        fun getInstance() = instance
    }

    private var miveZoListener: MiveZoListener? = null

    /**
     * The call whose events are relayed. It is null until startCall or onIncomingCall assigns one.
     */
    var call: ICall? = null

    init {
        Log.d("AudioCall", "setClientIncomingCallListener")
        // Registering here means incoming calls reach onIncomingCall as soon as the singleton
        // exists; VoxLoginManager.setClient registers this instance again whenever it rebinds the
        // client.
        client.setClientIncomingCallListener(this)
    }

    fun startCall(user: String, videoFlags: VideoStreamSettings): String? {
        val callSettings = CallSettings()
        callSettings.videoSettings = videoFlags
        // Detaching from the previous call first keeps its late events from being relayed as if
        // they came from the new call.
        call?.removeCallListener(this)
        // The new call is not listened to yet, so setCallListener must follow for its events to be
        // relayed. If the client returns null, call stays null and the method returns null.
        call = client.call(user, callSettings)

        return call?.callId
    }

    fun setCallListener(miveZoListener: MiveZoListener) {
        // With no current call, the listener is stored but gets no call events until
        // setCallListener runs again once a call exists.
        call?.addCallListener(this)
        this.miveZoListener = miveZoListener
    }

    fun clearCallListener() {
        call?.removeCallListener(this)
        miveZoListener = null
    }

    override fun onCallDisconnected(call: ICall?, headers: Map<String, String>?, answeredElsewhere: Boolean) {
        Log.d("AudioCall", "onCallDisconnected")
        miveZoListener?.onCallDisconnected(headers, answeredElsewhere)
    }

    override fun onCallFailed(call: ICall?, code: Int, description: String?, headers: Map<String, String>?) {
        Log.d("AudioCall", "onCallFailed $description")
        miveZoListener?.onCallFailed(code, description, headers)
    }

    override fun onCallRinging(call: ICall?, headers: Map<String, String>?) {
        Log.d("AudioCall", "onCallRinging")
        miveZoListener?.onCallRinging(headers)
    }

    override fun onIncomingCall(call: ICall?, hasVideo: Boolean, headers: Map<String, String>?) {
        Log.d("AudioCall", "onIncomingCall")
        // A null incoming call is ignored and the current call is left unchanged.
        if (call == null) return
        this.call?.removeCallListener(this)
        this.call = call
        // The voice call screen opens instead of notifying the listener only when the live stream
        // is not in WATCH_CONNECTING and the audio call state is not IDLE. In every other case the
        // listener gets the call.
        if (LiveStreamManager.instance.state != LiveStreamManager.StreamState.WATCH_CONNECTING
            && AudioCallManager.getCallState() != AudioCallManager.CallState.IDLE
        ) {
            // The stored context is the application context, which needs FLAG_ACTIVITY_NEW_TASK to
            // start an activity. CLEAR_TOP reuses an existing screen in that task by clearing the
            // activities above it.
            val activityContext = context
            val intent = Intent(activityContext, NewVoiceCallActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            activityContext.startActivity(intent)
            return
        }
        miveZoListener?.onIncomingCall(call)
    }

    override fun onLocalVideoStreamAdded(call: ICall?, videoStream: IVideoStream?) {
        Log.d("AudioCall", "onLocalVideoStreamAdded from manager")
        miveZoListener?.onLocalVideoStreamAdded(videoStream)
    }

    override fun onCallAudioStarted(call: ICall?) {
        miveZoListener?.onCallAudioStarted()
    }

    override fun onCallConnected(call: ICall?, headers: Map<String, String>?) {
        miveZoListener?.onCallConnected(call, headers)
    }

    override fun onCallStatsReceived(call: ICall?, callStatistics: CallStatistics?) {
        miveZoListener?.onCallStatsReceived(callStatistics)
    }

    override fun onEndpointAdded(call: ICall?, endpoint: IEndpoint?) {
        miveZoListener?.onEndpointAdded(endpoint)
    }

    override fun onICECompleted(call: ICall?) {
        miveZoListener?.onICECompleted()
    }

    /**
     * ICE timeouts and SIP INFO messages are received but not passed to the listener.
     */
    override fun onICETimeout(call: ICall?) {
    }

    override fun onLocalVideoStreamRemoved(call: ICall?, videoStream: IVideoStream?) {
        miveZoListener?.onLocalVideoStreamRemoved(videoStream)
    }

    override fun onMessageReceived(call: ICall?, message: String?) {
        miveZoListener?.onMessageReceived(message)
    }

    override fun onSIPInfoReceived(call: ICall?, mimeType: String?, content: String?, headers: Map<String, String>?) {}
}
