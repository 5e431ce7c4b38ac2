/*
 * Builds an outgoing call request as ten positional params: a fixed -1, callee user, media flag,
 * call id, two empty maps, custom data, an empty string, the SDP text, then sticky headers.
 */
package com.melbevex.sdk.internal.proto;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.SessionDescription;

public class CreateCall extends CallMessage {
    public CreateCall(String callId, String user, boolean hasMedia, Map customData,
                      SessionDescription description,
                      Map<String, Map<String, String>> cdrStickyHeaders) {
        super();
        params.add(-1);
        params.add(user);
        params.add(hasMedia);
        params.add(callId);
        params.add(new HashMap<String, String>());
        params.add(new HashMap<String, String>());
        params.add(customData);
        params.add("");
        params.add(description.description);

        params.add(cdrStickyHeaders);
    }
}
