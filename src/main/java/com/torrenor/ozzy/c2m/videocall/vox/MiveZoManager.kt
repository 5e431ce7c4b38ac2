/*
 * Bridges the call SDK's client and call events to the app's single video-call listener. Building
 * the singleton makes it the client's incoming-call listener. It then tracks one active call,
 * which it replaces on each outgoing or incoming call, detaching itself from the previous one.
 * Call events reach it only once forceSetMiveZoListener subscribes it to the active call. Each
 * event is forwarded to the current listener, or dropped when none is set.
 */
package com.torrenor.ozzy.c2m.videocall.vox

import android.content.Context
import android.content.Intent
import android.util.Log
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallIncomingActivity
import com.torrenor.ozzy.c2m.videocall.VideoCallManager
import app.livestream.LiveStreamManager
import app.call.CallSettings
import app.call.CallStatistics
import com.melbevex.sdk.call.ICall
import com.melbevex.sdk.call.ICallListener
import com.melbevex.sdk.call.IEndpoint
import com.melbevex.sdk.call.IVideoStream
import app.call.VideoStreamSettings
import com.melbevex.sdk.client.IClient
import com.melbevex.sdk.client.IClientIncomingCallListener

/**
 * Single instance built by initInstance. Construction registers it as the client's incoming-call
 * listener, and it relays call events to at most one MiveZoListener.
 */
class MiveZoManager private constructor(private val client: IClient, private val applicationContext: Context) : IClientIncomingCallListener, ICallListener {

    /**
     * Set by createCall and onIncomingCall; nothing here clears it.
     */
    var activeCall: ICall? = null
    private var listener: MiveZoListener? = null

    /**
     * Places a call with the given video settings and returns its id, or null if the client
     * returned no call; the manager leaves the old call's listeners but does not join the new
     * call's.
     */
    fun createCall(user: String, videoFlags: VideoStreamSettings): String? {
        val settings = CallSettings()
        settings.videoSettings = videoFlags
        activeCall?.removeCallListener(this)
        activeCall = client.call(user, settings)
        return activeCall?.callId
    }

    /**
     * The first listener wins. While one is set this returns false and keeps the old one; use
     * forceSetMiveZoListener to replace it.
     */
    fun setMiveZoListener(miveZoListener: MiveZoListener): Boolean {
        if (listener == null) {
            listener = miveZoListener
            return true
        }
        return false

    }

    /**
     * Unlike setMiveZoListener, this also subscribes the manager to the current call's events.
     */
    fun forceSetMiveZoListener(miveZoListener: MiveZoListener) {
        // Subscribes to the active call, if any, before swapping the listener, so its events start
        // reaching the new listener.
        activeCall?.addCallListener(this)
        listener = miveZoListener
    }

    fun removeMiveZoListener() {
        // Unsubscribing here, not in removeCallListener, stops the active call's events from
        // reaching the manager.
        activeCall?.removeCallListener(this)
        this.listener = null
    }

    fun removeCallListener() {
        // Only drops the listener; the manager stays subscribed, so later call events still arrive
        // and are discarded.
        this.listener = null
    }

    init {
        client.setClientIncomingCallListener(this)
    }

    override fun onIncomingCall(call: ICall?, video: Boolean, headers: MutableMap<String, String>?) {
        Log.d("VideoCall", "onIncomingCall")
        // A null call is ignored. The listener is told only while a watch connection is in
        // progress or no video call is running; otherwise the incoming-call screen is launched.
        when {
            call != null -> {
                activeCall?.removeCallListener(this)
                activeCall = call
                if (LiveStreamManager.instance.state == LiveStreamManager.StreamState.WATCH_CONNECTING || VideoCallManager.callState == VideoCallManager.CallState.IDLE) {
                    listener?.onIncomingCall(call)
                } else {
                    val intent = Intent(applicationContext, VideoCallIncomingActivity::class.java)
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from an
                    // application context rather than an activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

                    intent.putExtra("extra_has_blur", VideoCallManager.hasBlur)

                    applicationContext.startActivity(intent)
                }
            }
        }
    }

    override fun onCallFailed(call: ICall?, code: Int, description: String?, headers: MutableMap<String, String>?) {
        Log.d("VideoCall", "onCallFailed $description")
        listener?.onCallFailed(code, description, headers)
    }

    override fun onMessageReceived(call: ICall?, text: String?) {
        listener?.onMessageReceived(text)
    }

    override fun onLocalVideoStreamRemoved(call: ICall?, videoStream: IVideoStream?) {
        listener?.onLocalVideoStreamRemoved(videoStream)
    }

    override fun onCallConnected(call: ICall?, headers: MutableMap<String, String>?) {
        listener?.onCallConnected(call, headers)
    }

    override fun onLocalVideoStreamAdded(call: ICall?, videoStream: IVideoStream?) {
        Log.d("VideoCall", "onLocalVideoStreamAdded from manager")
        listener?.onLocalVideoStreamAdded(videoStream)
    }

    override fun onSIPInfoReceived(call: ICall?, type: String?, content: String?, headers: MutableMap<String, String>?) {}

    override fun onEndpointAdded(call: ICall?, endpoint: IEndpoint?) {
        listener?.onEndpointAdded(endpoint)
    }

    override fun onCallRinging(call: ICall?, headers: MutableMap<String, String>?) {
        Log.d("VideoCall", "onCallRinging")
        listener?.onCallRinging(headers)
    }

    override fun onCallAudioStarted(call: ICall?) {

    }

    override fun onCallStatsReceived(call: ICall?, callStats: CallStatistics?) {
        listener?.onCallStatsReceived(callStats)
    }

    override fun onCallDisconnected(call: ICall?, headers: MutableMap<String, String>?, answeredElsewhere: Boolean) {
        Log.d("VideoCall", "onCallDisconnected")
        listener?.onCallDisconnected(headers, answeredElsewhere)
    }

    override fun onICETimeout(call: ICall?) {}

    override fun onICECompleted(call: ICall?) {}

    companion object {

        private var instance: MiveZoManager? = null

        @JvmStatic
        fun initInstance(client: IClient, applicationContext: Context): MiveZoManager {
            // Only the first call constructs; later calls return that instance and ignore their
            // arguments.
            if (instance == null) {
                instance = MiveZoManager(client, applicationContext)
            }
            return instance!!
        }

        @JvmStatic
        fun getInstance(): MiveZoManager? {
            // Null until initInstance has run.
            return instance
        }

    }
}
