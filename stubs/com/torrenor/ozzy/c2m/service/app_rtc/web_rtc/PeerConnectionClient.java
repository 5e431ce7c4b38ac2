/*
 * Close reports on the caller's thread and all other events come on the main thread, while AppRTC
 * reports from its own executor thread.
 */
package com.torrenor.ozzy.c2m.service.app_rtc.web_rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

// Stand-in for the WebRTC AppRTC client (outside code, not served): the members C2MCallService
// calls. There is no media engine: the peer connection makes its offer or answer (a description
// with no media), counts as connected once it holds its own description and the other side's, and
// reports its close. Events come on the main thread.
public class PeerConnectionClient {

    /**
     * AppRTC keeps each argument as a field; only videoMaxBitrate is kept here.
     */
    public static class PeerConnectionParameters {
        public final int videoMaxBitrate;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled, int audioStartBitrate,
                String audioCodec, boolean noAudioProcessing, boolean aecDump, boolean useOpenSLES,
                boolean disableBuiltInAEC, boolean disableBuiltInAGC, boolean disableBuiltInNS,
                boolean enableLevelControl) {
            this.videoMaxBitrate = videoMaxBitrate;
        }
    }

    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);
    }

    private static final PeerConnectionClient instance = new PeerConnectionClient();

    private PeerConnectionEvents events;
    private AppRTCClient.SignalingParameters signalingParameters;
    private boolean audioEnabled = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;

    public static PeerConnectionClient getInstance() {
        return instance;
    }

    public void createPeerConnectionFactory(Context context, PeerConnectionParameters parameters,
                                            PeerConnectionEvents events) {
        this.events = events;
    }

    public void createPeerConnection(Object eglContext, Object localRender, Object remoteRender,
                                     Object videoCapturer, AppRTCClient.SignalingParameters signalingParameters) {
        this.signalingParameters = signalingParameters;
        localDescription = null;
        remoteDescription = null;
    }

    public void createOffer() {
        describe(SessionDescription.Type.OFFER);
    }

    public void createAnswer() {
        if (remoteDescription != null) describe(SessionDescription.Type.ANSWER);
    }

    private void describe(SessionDescription.Type type) {
        SessionDescription sdp = new SessionDescription(type, "v=0\r\ns=-\r\nt=0 0\r\n");
        handler.post(() -> {
            if (events == null) return;
            localDescription = sdp;
            events.onLocalDescription(sdp);
            connectWhenDescribed();
        });
    }

    public void setRemoteDescription(SessionDescription sdp) {
        remoteDescription = sdp;
        connectWhenDescribed();
    }

    private void connectWhenDescribed() {
        if (localDescription != null && remoteDescription != null && events != null) {
            PeerConnectionEvents connected = events;
            handler.post(connected::onIceConnected);
        }
    }

    /**
     * Does nothing, like the removal, bitrate and stats calls below; AppRTC applies them, and its
     * stats reach onPeerConnectionStatsReady, which never fires here.
     */
    public void addRemoteIceCandidate(IceCandidate candidate) {
    }

    public void removeRemoteIceCandidates(IceCandidate[] candidates) {
    }

    /**
     * Only stores the flag; AppRTC turns the local audio track on or off.
     */
    public void setAudioEnabled(boolean enable) {
        audioEnabled = enable;
    }

    public void setVideoMaxBitrate(Integer maxBitrateKbps) {
    }

    public void enableStatsEvents(boolean enable, int periodMs) {
    }

    public void close() {
        PeerConnectionEvents closed = events;
        signalingParameters = null;
        localDescription = null;
        remoteDescription = null;
        events = null;
        if (closed != null) {
            closed.onPeerConnectionClosed();
        }
    }
}
