/*
 * Builds a SIP INFO request in two forms, both with the call id first. One form packs ICE
 * candidates into a JSON text fragment under fixed type strings. The other forwards the caller's
 * MIME type, subtype, body and headers.
 */
package com.melbevex.sdk.internal.proto;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.webrtc.IceCandidate;

public class SendSipInfo extends CallMessage {
    public SendSipInfo(String callId, List<IceCandidate> iceCandidates) {
        super();
        params.add(callId);
        params.add("melbevex");
        params.add("sdpfrag");

        // Candidates are sent as a JSON array of [mLineIndex, "a=<candidate>"] pairs
        JSONArray parts = new JSONArray();
        for (IceCandidate candidate : iceCandidates) {
            JSONArray part = new JSONArray();
            part.put(candidate.sdpMLineIndex);
            part.put("a="+candidate.sdp);
            parts.put(part);
        }
        params.add(parts.toString());
        params.add(new LinkedHashMap<String, String>());
    }

    public SendSipInfo(String callId, String mimeType, String subMimeType, String callData,
                       Map<String, String> customData) {
        super();
        params.add(callId);
        params.add(mimeType);
        params.add(subMimeType);
        params.add(callData);
        params.add(customData);
    }
}
