/*
 * Builds an accept-call message whose params are, in order, call id, custom data, the local SDP
 * text and sticky headers; the description must be non-null.
 */
package com.melbevex.sdk.internal.proto;

import java.util.Map;

import org.webrtc.SessionDescription;

public class AcceptCall extends CallMessage {
    public AcceptCall(String callId, Map customData, SessionDescription description,
                      Map<String, Map<String, String>> cdrStickyHeaders) {
        super();
        params.add(callId);
        params.add(customData);
        params.add(description.description);

        params.add(cdrStickyHeaders);
    }
}
