/*
 * Reads a peer-connection offer from a received message: params index 1 holds the SDP, which is
 * wrapped as an OFFER description.
 */
package com.melbevex.sdk.internal.proto;

import org.webrtc.SessionDescription;

public class CreatePc extends BaseMessage {
    public String getSdp() {
        return (String) params.get(1);
    }

    public SessionDescription getOfferDescription() {
        return new SessionDescription(SessionDescription.Type.OFFER, getSdp());
    }
}
