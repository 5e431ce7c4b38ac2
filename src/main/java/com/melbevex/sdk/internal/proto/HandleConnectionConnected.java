/*
 * Reads a connected-call notification by position. Index 1 holds headers, index 2 holds the answer
 * SDP, and index 3 holds an identity list with the caller name first and the number second. Each
 * getter checks the params size first and falls back to null, or to an empty map, when its slot is
 * absent.
 */
package com.melbevex.sdk.internal.proto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.webrtc.SessionDescription;

public class HandleConnectionConnected extends CallMessage {
    private ArrayList<String> getIdentityList() {
        // Needs more than three params, that is at least four, for index 3 to exist.
        if(params.size() > 3) {
            return (ArrayList<String>) params.get(3);
        }
        return null;
    }

    public boolean isVims() {
        String sdp = null;
        if(params.size() >= 3) {
            sdp = (String) params.get(2);
        }

        // A missing SDP counts as true; for example, params of size 2 leave sdp null and return
        // true.
        return sdp == null || sdp.contains("VIMS");
    }

    public SessionDescription getAnswer() {
        if(params.size() >= 3) {
            String sdp = (String) params.get(2);
            return new SessionDescription(SessionDescription.Type.ANSWER, sdp);
        }
        return null;
    }

    public String getCallerName() {
        ArrayList<String> identityList = getIdentityList();
        if (identityList != null) {
            return identityList.get(0);
        }
        return null;
    }

    public String getCallerNumber() {
        ArrayList<String> identityList = getIdentityList();
        if (identityList != null) {
            return identityList.get(1);
        }
        return null;
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers;
        if(params.size() >= 2) {
            headers = (Map<String, String>) params.get(1);
        } else {
            headers = new HashMap<>();
        }
        return headers;
    }
}
