/*
 * Callback contract for call events: incoming, ringing, connected, failed and disconnected calls,
 * local video streams, endpoints, statistics and messages. onCallAudioStarted and onICECompleted
 * have empty default bodies, so implementers may skip them.
 */
package com.torrenor.ozzy.c2m.videocall.vox

import com.melbevex.sdk.call.ICall
import com.melbevex.sdk.call.IEndpoint
import com.melbevex.sdk.call.IVideoStream
import app.call.CallStatistics

interface MiveZoListener {
    fun onIncomingCall(mCall: ICall?)
    fun onCallRinging(callSettings :Map<String,String>?)
    fun onCallConnected(mCall: ICall?, callSettings : Map<String,String>?)
    fun onCallFailed(code: Int,reason : String?,callSettings:Map<String, String>?)
    fun onCallDisconnected(callSettings: Map<String, String>?, isVideoCall : Boolean)
    fun onCallAudioStarted() {}
    fun onLocalVideoStreamAdded(videoStream: IVideoStream?)
    fun onLocalVideoStreamRemoved(videoStream: IVideoStream?)
    fun onEndpointAdded(endpoint: IEndpoint?)
    fun onCallStatsReceived(callStatistic :CallStatistics?)
    fun onICECompleted() {}
    fun onMessageReceived(message : String?)
}
