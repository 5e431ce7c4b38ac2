package org.webrtc;

// Stand-in for WebRTC (org.webrtc, outside code, not served): the members the app calls. There is
// no media engine, so no frame is ever drawn or delivered.
public class RendererCommon {
    public interface RendererEvents {
    }
}
