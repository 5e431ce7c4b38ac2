package com.torrenor.ozzy.c2m.service.app_rtc.web_rtc;

import android.os.Handler;
import android.os.Looper;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for the WebRTC AppRTC client (outside code, not served) and its room server (appr.tc,
// which can not be had here): the room server is in this process. A room (room URL and id) takes
// two clients of this process: the first to join is the initiator; what it sends before the other
// joins is held by the room and handed to the second with its join, as the room server does; after
// that the two clients' offers, answers and candidates go to each other. Leaving tells the other
// one the channel is closed. All events come on the main thread. No media: see PeerConnectionClient.
public class WebSocketRTCClient implements AppRTCClient {

    /** The room's web socket: messages go through the in-process room. */
    public static class WebSocketChannelClient {
        public void closeWebSocket() {
        }
    }

    private static final class Room {
        final List<WebSocketRTCClient> clients = new ArrayList<>();
        SessionDescription offer;
        final List<IceCandidate> candidates = new ArrayList<>();
    }

    private static final Map<String, Room> ROOMS = new HashMap<>();

    private final SignalingEvents events;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WebSocketChannelClient wsClient = new WebSocketChannelClient();
    private String roomKey;
    private boolean connected;

    public WebSocketRTCClient(SignalingEvents events) {
        this.events = events;
    }

    public WebSocketChannelClient getWsClient() {
        return wsClient;
    }

    @Override
    public void connectToRoom(RoomConnectionParameters connectionParameters) {
        final String key = connectionParameters.roomUrl + "/join/" + connectionParameters.roomId;
        handler.post(() -> {
            SignalingParameters params;
            synchronized (ROOMS) {
                Room room = ROOMS.get(key);
                if (room == null) {
                    room = new Room();
                    ROOMS.put(key, room);
                }
                if (room.clients.size() >= 2) {
                    params = null;
                } else {
                    room.clients.add(this);
                    roomKey = key;
                    connected = true;
                    boolean initiator = room.clients.size() == 1;
                    params = new SignalingParameters(initiator, initiator ? null : room.offer,
                            initiator ? null : new ArrayList<>(room.candidates));
                }
            }
            if (params == null) {
                events.onChannelError("Room is full: " + key);
            } else {
                events.onConnectedToRoom(params);
            }
        });
    }

    /** The other client in the room, or null while this one waits alone. */
    private WebSocketRTCClient other() {
        synchronized (ROOMS) {
            Room room = connected ? ROOMS.get(roomKey) : null;
            if (room == null) return null;
            for (WebSocketRTCClient client : room.clients) {
                if (client != this) return client;
            }
            return null;
        }
    }

    @Override
    public void sendOfferSdp(SessionDescription sdp) {
        WebSocketRTCClient other = other();
        if (other != null) {
            handler.post(() -> other.events.onRemoteDescription(sdp));
        } else if (connected) {
            synchronized (ROOMS) {
                ROOMS.get(roomKey).offer = sdp;
            }
        }
    }

    @Override
    public void sendAnswerSdp(SessionDescription sdp) {
        WebSocketRTCClient other = other();
        if (other != null) handler.post(() -> other.events.onRemoteDescription(sdp));
    }

    @Override
    public void sendLocalIceCandidate(IceCandidate candidate) {
        WebSocketRTCClient other = other();
        if (other != null) {
            handler.post(() -> other.events.onRemoteIceCandidate(candidate));
        } else if (connected) {
            synchronized (ROOMS) {
                ROOMS.get(roomKey).candidates.add(candidate);
            }
        }
    }

    @Override
    public void sendLocalIceCandidateRemovals(IceCandidate[] candidates) {
        WebSocketRTCClient other = other();
        if (other != null) handler.post(() -> other.events.onRemoteIceCandidatesRemoved(candidates));
    }

    @Override
    public void disconnectFromRoom() {
        if (!connected) return;
        WebSocketRTCClient other = other();
        synchronized (ROOMS) {
            Room room = ROOMS.get(roomKey);
            room.clients.remove(this);
            if (room.clients.isEmpty()) ROOMS.remove(roomKey);
        }
        connected = false;
        events.onChannelClose();
        if (other != null) handler.post(other.events::onChannelClose);
    }
}
