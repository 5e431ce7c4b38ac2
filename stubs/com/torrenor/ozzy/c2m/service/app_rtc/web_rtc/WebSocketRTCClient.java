package com.torrenor.ozzy.c2m.service.app_rtc.web_rtc;

import android.os.Handler;
import android.os.Looper;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

// Stand-in for the WebRTC AppRTC client (outside code, not served) and its room server (appr.tc,
// which can not be had here): the members C2MCallService calls.
// There is no room server, so joining a room ends in the signalling channel's error, which the
// call service reports as a failed call; nothing is ever sent.
public class WebSocketRTCClient implements AppRTCClient {

    /** The room's web socket; with no room server it is never open. */
    public static class WebSocketChannelClient {
        public void closeWebSocket() {
        }
    }

    private final SignalingEvents events;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WebSocketChannelClient wsClient = new WebSocketChannelClient();
    private boolean connected;

    public WebSocketRTCClient(SignalingEvents events) {
        this.events = events;
    }

    public WebSocketChannelClient getWsClient() {
        return wsClient;
    }

    @Override
    public void connectToRoom(RoomConnectionParameters connectionParameters) {
        connected = true;
        final String url = connectionParameters.roomUrl + "/join/" + connectionParameters.roomId;
        handler.post(() -> {
            if (connected) {
                events.onChannelError("Room server unreachable: " + url);
            }
        });
    }

    @Override
    public void sendOfferSdp(SessionDescription sdp) {
    }

    @Override
    public void sendAnswerSdp(SessionDescription sdp) {
    }

    @Override
    public void sendLocalIceCandidate(IceCandidate candidate) {
    }

    @Override
    public void sendLocalIceCandidateRemovals(IceCandidate[] candidates) {
    }

    @Override
    public void disconnectFromRoom() {
        if (connected) {
            connected = false;
            events.onChannelClose();
        }
    }
}
