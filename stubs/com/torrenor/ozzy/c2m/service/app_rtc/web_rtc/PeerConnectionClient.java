package com.torrenor.ozzy.c2m.service.app_rtc.web_rtc;

import android.content.Context;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

// Stand-in for the WebRTC AppRTC client (outside code, not served): the members C2MCallService
// calls. There is no media engine: the peer connection holds its settings and reports its close.
public class PeerConnectionClient {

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
    }

    public void createOffer() {
    }

    public void createAnswer() {
    }

    public void setRemoteDescription(SessionDescription sdp) {
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
    }

    public void removeRemoteIceCandidates(IceCandidate[] candidates) {
    }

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
        events = null;
        if (closed != null) {
            closed.onPeerConnectionClosed();
        }
    }
}
