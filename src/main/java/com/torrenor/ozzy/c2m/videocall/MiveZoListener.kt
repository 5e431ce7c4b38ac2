package com.torrenor.ozzy.c2m.videocall

import app.call.CallStatistics
import com.melbevex.sdk.call.IEndpoint
import com.melbevex.sdk.call.IVideoStream

/**
 * Call events forwarded by MiveZoManager with the ICall argument dropped, so a listener cannot
 * tell which call fired them.
 */
interface MiveZoListener {
  fun onCallStatsReceived(callStats: CallStatistics?)
  fun onCallAudioStarted()
  fun onICETimeout()
  fun onSIPInfoReceived(type: String?, content: String?, headers: Map<String, String>?)
  fun onCallFailed(code: Int, description: String?, headers: Map<String, String>?)
  fun onCallDisconnected(headers: Map<String, String>?, answeredElsewhere: Boolean)
  fun onEndpointAdded(endpoint: IEndpoint?)
  fun onLocalVideoStreamAdded(videoStream: IVideoStream?)
  fun onLocalVideoStreamRemoved(videoStream: IVideoStream?)
  fun onCallRinging(headers: Map<String, String>?)
  fun onMessageReceived(text: String?)
  fun onICECompleted()
  fun onCallConnected(headers: Map<String, String>?)
}
