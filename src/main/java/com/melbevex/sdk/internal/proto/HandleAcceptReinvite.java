/*
 * Reads the answer to a re-invite: params index 2 holds the SDP, which is returned as an ANSWER
 * description.
 */
package com.melbevex.sdk.internal.proto;

import org.webrtc.SessionDescription;

public class HandleAcceptReinvite extends CallMessage {
    public String getSdp() {
        return (String) params.get(2);
    }

    public SessionDescription getAnswerDescription() {
        return new SessionDescription(SessionDescription.Type.ANSWER, getSdp());
    }
}
