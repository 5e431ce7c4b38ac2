package org.webrtc;

// Stand-in for WebRTC (org.webrtc, outside code, not served): the members the app calls; there is
// no media engine.
public class StatsReport {
}
