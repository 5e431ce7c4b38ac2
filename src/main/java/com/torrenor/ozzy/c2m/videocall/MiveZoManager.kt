/*
 * Single process-wide bridge between the SDK client and one call screen. On construction it
 * registers as the client's incoming-call listener. It tracks one activeCall and relays each call
 * event to at most one MiveZoListener, dropping the call argument. createCall and onIncomingCall
 * both replace activeCall and unsubscribe from the old one, but neither subscribes to the new
 * call, so events flow only after forceSetMiveZoListener adds the manager to activeCall.
 * initInstance must run before getInstance returns non-null.
 */
package com.torrenor.ozzy.c2m.videocall

import android.content.Context
import android.content.Intent
import android.util.Log
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallIncomingActivity
import app.call.CallSettings
import app.call.CallStatistics
import com.melbevex.sdk.call.ICall
import com.melbevex.sdk.call.ICallListener
import com.melbevex.sdk.call.IEndpoint
import com.melbevex.sdk.call.IVideoStream
import app.call.VideoStreamSettings
import com.melbevex.sdk.client.IClient
import com.melbevex.sdk.client.IClientIncomingCallListener

class MiveZoManager private constructor(
  private val client: IClient,
  private val applicationContext: Context
) :
  IClientIncomingCallListener,
  ICallListener {
  /**
   * The only receiver of relayed events; while null, every call event is dropped.
   */
  private var listener: MiveZoListener? = null
  /**
   * Publicly writable, so outside code can swap the call without the listener unsubscribe that
   * createCall and onIncomingCall perform.
   */
  var activeCall: ICall? = null

  init {
    client.setClientIncomingCallListener(this)
  }

  fun createCall(user: String, videoFlags: VideoStreamSettings): String? {
    val settings = CallSettings().also {
      it.videoSettings = videoFlags
    }
    // client.call may return null; then activeCall becomes null and null is returned.
    val call = client.call(user, settings)
    // Unsubscribing before the swap keeps late events from the old call from reaching the listener
    // as if they came from the new one.
    activeCall?.removeCallListener(this)
    activeCall = call
    return call?.callId
  }

  /**
   * Returns false and keeps the current listener if one is set; unlike forceSetMiveZoListener,
   * does not subscribe to activeCall.
   */
  fun setMiveZoListener(miveZoListener: MiveZoListener): Boolean {
    return if (listener == null) {
      listener = miveZoListener
      true
    } else {
      false
    }
  }

  fun forceSetMiveZoListener(miveZoListener: MiveZoListener) {
    // Subscribes only to the call active right now; a call set later by createCall or
    // onIncomingCall needs this method to run again.
    activeCall?.addCallListener(this)
    listener = miveZoListener
  }

  fun removeMiveZoListener() {
    activeCall?.removeCallListener(this)
    listener = null
  }

  /**
   * Unlike removeMiveZoListener, stays subscribed to activeCall; its events are then dropped.
   */
  fun removeCallListener() {
    listener = null
  }

  override fun onIncomingCall(call: ICall?, video: Boolean, headers: Map<String, String>?) {
    Log.d("VideoCall", "onIncomingCall")
    // A null call is ignored: activeCall is kept and no screen opens.
    call?.let {
      activeCall?.removeCallListener(this)
      activeCall = call
      // NEW_TASK is needed because the start comes from the application context rather than an
      // Activity; CLEAR_TOP brings an existing incoming-call screen forward and closes the
      // activities above it.
      val intent = Intent(applicationContext, VideoCallIncomingActivity::class.java)
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
      applicationContext.startActivity(intent)
    }
  }

  override fun onSIPInfoReceived(
    call: ICall?,
    type: String?,
    content: String?,
    headers: Map<String, String>?
  ) {
    listener?.onSIPInfoReceived(type, content, headers)
  }

  override fun onCallAudioStarted(call: ICall?) {
    listener?.onCallAudioStarted()
  }

  override fun onCallFailed(
    call: ICall?,
    code: Int,
    description: String?,
    headers: Map<String, String>?
  ) {
    Log.d("VideoCall", "onCallFailed ${description}")
    listener?.onCallFailed(code, description, headers)
  }

  override fun onMessageReceived(call: ICall?, text: String?) {
    listener?.onMessageReceived(text)
  }

  override fun onLocalVideoStreamRemoved(call: ICall?, videoStream: IVideoStream?) {
    listener?.onLocalVideoStreamRemoved(videoStream)
  }

  override fun onCallConnected(call: ICall?, headers: Map<String, String>?) {
    listener?.onCallConnected(headers)
  }

  override fun onLocalVideoStreamAdded(call: ICall?, videoStream: IVideoStream?) {
    Log.d("VideoCall", "onLocalVideoStreamAdded from manager")
    listener?.onLocalVideoStreamAdded(videoStream)
  }

  override fun onICETimeout(call: ICall?) {
    listener?.onICETimeout()
  }

  override fun onEndpointAdded(call: ICall?, endpoint: IEndpoint?) {
    listener?.onEndpointAdded(endpoint)
  }

  override fun onCallRinging(call: ICall?, headers: Map<String, String>?) {
    Log.d("VideoCall", "onCallRinging")
    listener?.onCallRinging(headers)
  }

  override fun onCallStatsReceived(call: ICall?, callStats: CallStatistics?) {
    listener?.onCallStatsReceived(callStats)
  }

  override fun onCallDisconnected(
    call: ICall?,
    headers: Map<String, String>?,
    answeredElsewhere: Boolean
  ) {
    Log.d("VideoCall", "onCallDisconnected")
    listener?.onCallDisconnected(headers, answeredElsewhere)
  }

  override fun onICECompleted(call: ICall?) {
    listener?.onICECompleted()
  }

  companion object {
    private var instance: MiveZoManager? = null

    @JvmStatic
    fun getInstance(): MiveZoManager? {
      // Null until initInstance has run.
      return instance
    }

    @JvmStatic
    fun initInstance(client: IClient, applicationContext: Context): MiveZoManager {
      // Later calls ignore their arguments and return the first instance, so the first client and
      // context are kept.
      if (instance == null) {
        instance = MiveZoManager(client, applicationContext)
      }
      return instance!!
    }
  }
}
