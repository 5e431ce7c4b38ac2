/*
 * Turns the ICE config message into WebRTC IceServer entries. Index 1 holds a list of server maps,
 * each with a urls list and an optional username and credential. Each URL yields one IceServer
 * that shares its map's credentials.
 */
package com.melbevex.sdk.internal.proto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.webrtc.PeerConnection;

public class IceConfig extends CallMessage {

    public List<PeerConnection.IceServer> getIceServers() {
        List<PeerConnection.IceServer> iceServers = null;
        // Returns null when there is at most one param or the list at index 1 is null. A present
        // but empty list yields an empty result.
        if(params.size() > 1) {
            @SuppressWarnings("unchecked")
            ArrayList<Map<String, Object>> stuns = (ArrayList<Map<String, Object>>) params.get(1);
            if (stuns == null) {
                return null;
            }
            iceServers = new ArrayList<>();

            for (Map<String, Object> stun : stuns) {
                @SuppressWarnings("unchecked")
                ArrayList<String> urls = (ArrayList<String>) stun.get("urls");
                for (String adress : urls) {
                    String login = (String) stun.get("username");
                    String pass = (String) stun.get("credential");
                    // Missing credentials become empty strings rather than nulls.
                    if (login == null) {
                        login = "";
                    }
                    if (pass == null) {
                        pass = "";
                    }

                    iceServers.add(new PeerConnection.IceServer(adress, login, pass));
                }
            }
        }
        return iceServers;
    }
}
