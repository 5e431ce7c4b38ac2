/*
 * Reads early-media SDP from params index 2 and wraps it as an ANSWER description.
 */
package com.melbevex.sdk.internal.proto;

import org.webrtc.SessionDescription;

public class StartEarlyMedia extends CallMessage {
    public SessionDescription getAnswerDescription() {
        String sdp = (String) params.get(2);
        return new SessionDescription(SessionDescription.Type.ANSWER, sdp);
    }
}
