/*
 * Builds a conference-call request as ten positional params, laid out slot for slot like
 * CreateCall, with the conference id in the user slot and the video flag in the media slot.
 */
package com.melbevex.sdk.internal.proto;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.SessionDescription;

public class CallConference extends CallMessage {
    public CallConference(String callUuid, String conferenceId, boolean isVideo,
                          Map customData, SessionDescription description,
                          Map<String, Map<String, String>> cdrStickyHeaders) {
        super();
        params.add(-1);
        params.add(conferenceId);
        params.add(isVideo);
        params.add(callUuid);
        // Two fresh empty maps and an empty string fill fixed positions 4, 5 and 7, counting from
        // zero.
        params.add(new HashMap<String, String>());
        params.add(new HashMap<String, String>());
        params.add(customData);
        params.add("");
        params.add(description.description);

        params.add(cdrStickyHeaders);
    }
}
