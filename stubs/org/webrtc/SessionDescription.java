package org.webrtc;

// Stand-in for WebRTC (org.webrtc, outside code, not served): the members the app calls; there is
// no media engine.
public class SessionDescription {
    public enum Type {
        OFFER,
        PRANSWER,
        ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
