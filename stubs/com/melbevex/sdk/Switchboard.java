package com.melbevex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melbevex.sdk.call.CallException;
import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.call.ICallCompletionHandler;
import com.melbevex.sdk.call.ICallListener;
import com.melbevex.sdk.call.IEndpoint;
import com.melbevex.sdk.call.IEndpointListener;
import com.melbevex.sdk.call.IVideoStream;
import com.melbevex.sdk.call.RejectMode;
import com.melbevex.sdk.client.AuthParams;
import com.melbevex.sdk.client.ClientState;
import com.melbevex.sdk.client.IClient;
import com.melbevex.sdk.client.IClientIncomingCallListener;
import com.melbevex.sdk.client.IClientLoginListener;
import com.melbevex.sdk.client.IClientSessionListener;
import com.melbevex.sdk.client.LoginError;
import com.melbevex.sdk.hardware.AudioDevice;
import com.melbevex.sdk.hardware.CameraResolution;
import com.melbevex.sdk.hardware.IAudioDeviceEventsListener;
import com.melbevex.sdk.hardware.IAudioDeviceManager;
import com.melbevex.sdk.hardware.IAudioFocusChangeListener;
import com.melbevex.sdk.hardware.ICameraEventsListener;
import com.melbevex.sdk.hardware.ICameraManager;
import com.melbevex.sdk.hardware.VideoQuality;

import org.webrtc.RendererCommon;
import org.webrtc.VideoSink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.call.CallErrorCode;
import app.call.CallSettings;
import app.call.CallStatistics;
import app.call.VideoScaleType;
import app.call.VideoSourceType;

// Stand-in for the call SDK's client, calls and devices (com.melbevex.sdk, outside code, not served).
// The clients of this process that are logged in are reachable by user name (the part before '@'),
// so a call rings the other client, is answered, rejected or hung up, and both sides get the SDK's
// events on the main thread. No media flows: streams hold their renderers and draw nothing.
final class Switchboard {
    private static final Map<String, Client> ONLINE = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Switchboard() {
    }

    private static boolean sendsVideo(CallSettings settings) {
        return settings.videoSettings != null && settings.videoSettings.videoSendEnabled;
    }

    private static String userPart(String user) {
        int at = user.indexOf('@');
        return at < 0 ? user : user.substring(0, at);
    }

    static final class Client implements IClient {
        private volatile ClientState state = ClientState.DISCONNECTED;
        private String displayName;
        private IClientLoginListener loginListener;
        private IClientSessionListener sessionListener;
        private IClientIncomingCallListener incomingCallListener;
        private final List<Call> calls = new CopyOnWriteArrayList<>();

        @Override
        public ClientState getClientState() {
            return state;
        }

        @Override
        public void connect() {
            if (state != ClientState.DISCONNECTED) {
                return;
            }
            state = ClientState.CONNECTING;
            MAIN.post(() -> {
                state = ClientState.CONNECTED;
                if (sessionListener != null) sessionListener.onConnectionEstablished();
            });
        }

        @Override
        public void disconnect() {
            for (Call call : calls) {
                call.hangup(null);
            }
            if (displayName != null) {
                ONLINE.remove(displayName, this);
            }
            displayName = null;
            state = ClientState.DISCONNECTED;
            MAIN.post(() -> {
                if (sessionListener != null) sessionListener.onConnectionClosed();
            });
        }

        @Override
        public void login(String username, String password) {
            if (state != ClientState.CONNECTED) {
                MAIN.post(() -> {
                    if (loginListener != null) loginListener.onLoginFailed(LoginError.INVALID_STATE);
                });
                return;
            }
            if (username == null || userPart(username).isEmpty()) {
                MAIN.post(() -> {
                    if (loginListener != null) loginListener.onLoginFailed(LoginError.INVALID_USERNAME);
                });
                return;
            }
            if (password == null || password.isEmpty()) {
                MAIN.post(() -> {
                    if (loginListener != null) loginListener.onLoginFailed(LoginError.INVALID_PASSWORD);
                });
                return;
            }
            state = ClientState.LOGGING_IN;
            String name = userPart(username);
            MAIN.post(() -> {
                displayName = name;
                ONLINE.put(name, this);
                state = ClientState.LOGGED_IN;
                if (loginListener != null) {
                    loginListener.onLoginSuccessful(name, new AuthParams(UUID.randomUUID().toString()));
                }
            });
        }

        @Override
        public ICall call(String user, CallSettings settings) {
            if (state != ClientState.LOGGED_IN || user == null) {
                return null;
            }
            Call call = new Call(this, userPart(user), settings, null);
            calls.add(call);
            return call;
        }

        @Override
        public void setClientLoginListener(IClientLoginListener listener) {
            loginListener = listener;
        }

        @Override
        public void setClientSessionListener(IClientSessionListener listener) {
            sessionListener = listener;
        }

        @Override
        public void setClientIncomingCallListener(IClientIncomingCallListener listener) {
            incomingCallListener = listener;
        }
    }

    static final class Call implements ICall {
        private final String callId;
        private final Client client;
        private final Endpoint remote;
        private final CallSettings settings;
        private final List<ICallListener> listeners = new CopyOnWriteArrayList<>();
        private final List<IEndpoint> endpoints = new CopyOnWriteArrayList<>();
        private Call peer;
        private VideoStream localVideo;
        private long connectedAt;
        private boolean ended;

        Call(Client client, String remoteUser, CallSettings settings, String callId) {
            this.client = client;
            this.remote = new Endpoint(remoteUser);
            this.settings = settings != null ? settings : new CallSettings();
            this.callId = callId != null ? callId : UUID.randomUUID().toString();
            if (callId != null) {
                // An incoming call knows its caller from the start.
                endpoints.add(remote);
            }
        }

        @Override
        public String getCallId() {
            return callId;
        }

        @Override
        public List<IEndpoint> getEndpoints() {
            return endpoints;
        }

        @Override
        public long getCallDuration() {
            return connectedAt > 0 ? System.currentTimeMillis() - connectedAt : 0;
        }

        @Override
        public void addCallListener(ICallListener listener) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }

        @Override
        public void removeCallListener(ICallListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void start() throws CallException {
            if (peer != null || ended) {
                throw new CallException(CallErrorCode.INCORRECT_OPERATION, "Call already started");
            }
            Client callee = ONLINE.get(remote.userName);
            if (callee == null || callee == client) {
                end();
                MAIN.post(() -> {
                    for (ICallListener l : listeners) l.onCallFailed(this, 404, "Not Found", null);
                });
                return;
            }
            Call incoming = new Call(callee, client.displayName, null, callId);
            incoming.peer = this;
            peer = incoming;
            callee.calls.add(incoming);
            endpoints.add(remote);
            MAIN.post(() -> {
                for (ICallListener l : listeners) l.onEndpointAdded(this, remote);
                for (ICallListener l : listeners) l.onCallRinging(this, null);
                if (callee.incomingCallListener != null) {
                    callee.incomingCallListener.onIncomingCall(incoming, sendsVideo(settings), new HashMap<>());
                }
            });
        }

        @Override
        public void answer(CallSettings answerSettings) throws CallException {
            Call caller = peer;
            if (caller == null || ended || connectedAt > 0 || caller.connectedAt > 0) {
                throw new CallException(CallErrorCode.INCORRECT_OPERATION, "No call to answer");
            }
            CallSettings mine = answerSettings != null ? answerSettings : new CallSettings();
            MAIN.post(() -> {
                caller.connect(sendsVideo(caller.settings), sendsVideo(mine));
                connect(sendsVideo(mine), sendsVideo(caller.settings));
            });
        }

        /** Both sides: connected, audio started, the local video (if sent) and the remote one. */
        private void connect(boolean sendVideo, boolean remoteSendsVideo) {
            if (ended) return;
            connectedAt = System.currentTimeMillis();
            for (ICallListener l : listeners) l.onCallConnected(this, new HashMap<>());
            for (ICallListener l : listeners) l.onCallAudioStarted(this);
            for (ICallListener l : listeners) l.onICECompleted(this);
            if (sendVideo) {
                localVideo = new VideoStream();
                for (ICallListener l : listeners) l.onLocalVideoStreamAdded(this, localVideo);
            }
            if (remoteSendsVideo) {
                remote.addVideo(new VideoStream());
            }
            for (ICallListener l : listeners) l.onCallStatsReceived(this, new CallStatistics());
        }

        @Override
        public void reject(RejectMode mode, Map<String, String> headers) throws CallException {
            Call caller = peer;
            if (caller == null || connectedAt > 0) {
                throw new CallException(CallErrorCode.INCORRECT_OPERATION, "No call to reject");
            }
            end();
            caller.end();
            int code = mode == RejectMode.BUSY ? 486 : 603;
            String reason = mode == RejectMode.BUSY ? "Busy Here" : "Decline";
            MAIN.post(() -> {
                for (ICallListener l : caller.listeners) l.onCallFailed(caller, code, reason, headers);
                for (ICallListener l : listeners) l.onCallDisconnected(this, headers, false);
            });
        }

        @Override
        public void hangup(Map<String, String> headers) {
            if (ended) return;
            Call other = peer;
            end();
            MAIN.post(() -> {
                for (ICallListener l : listeners) l.onCallDisconnected(this, headers, false);
            });
            if (other != null && !other.ended) {
                other.end();
                MAIN.post(() -> {
                    for (ICallListener l : other.listeners) l.onCallDisconnected(other, headers, false);
                });
            }
        }

        private void end() {
            ended = true;
            client.calls.remove(this);
            if (localVideo != null) {
                VideoStream stream = localVideo;
                localVideo = null;
                MAIN.post(() -> {
                    for (ICallListener l : listeners) l.onLocalVideoStreamRemoved(this, stream);
                });
            }
        }

        @Override
        public void sendAudio(boolean enable) {
        }

        @Override
        public void sendVideo(boolean enable, ICallCompletionHandler handler) {
            MAIN.post(() -> {
                if (ended) {
                    if (handler != null) handler.onFailure(new CallException(CallErrorCode.INCORRECT_OPERATION, "Call ended"));
                    return;
                }
                if (handler != null) handler.onComplete();
            });
        }

        @Override
        public void sendMessage(String text) {
            Call other = peer;
            if (other == null || ended || connectedAt == 0) return;
            MAIN.post(() -> {
                for (ICallListener l : other.listeners) l.onMessageReceived(other, text);
            });
        }
    }

    static final class Endpoint implements IEndpoint {
        private final String userName;
        private IEndpointListener listener;
        private final List<IVideoStream> videoStreams = new ArrayList<>();

        Endpoint(String userName) {
            this.userName = userName;
        }

        void addVideo(VideoStream stream) {
            videoStreams.add(stream);
            if (listener != null) listener.onRemoteVideoStreamAdded(this, stream);
        }

        @Override
        public String getUserDisplayName() {
            return userName;
        }

        @Override
        public void setEndpointListener(IEndpointListener listener) {
            this.listener = listener;
            // Streams that came before the listener are reported to it.
            if (listener != null) {
                for (IVideoStream stream : videoStreams) listener.onRemoteVideoStreamAdded(this, stream);
            }
        }
    }

    static final class VideoStream implements IVideoStream {
        private final String id = UUID.randomUUID().toString();
        private final List<VideoSink> renderers = new CopyOnWriteArrayList<>();

        @Override
        public String getVideoStreamId() {
            return id;
        }

        @Override
        public VideoSourceType getVideoStreamType() {
            return VideoSourceType.VIDEO;
        }

        @Override
        public void addVideoRenderer(VideoSink videoRenderer, VideoScaleType scalingType) {
            if (videoRenderer != null && !renderers.contains(videoRenderer)) renderers.add(videoRenderer);
        }

        @Override
        public void addVideoRenderer(VideoSink videoRenderer, VideoScaleType scalingType,
                                     RendererCommon.RendererEvents rendererEvents) {
            addVideoRenderer(videoRenderer, scalingType);
        }

        @Override
        public void removeVideoRenderer(VideoSink videoRenderer) {
            renderers.remove(videoRenderer);
        }
    }

    static final class CameraManager implements ICameraManager {
        private final Context context;
        private final List<ICameraEventsListener> listeners = new CopyOnWriteArrayList<>();
        private int cameraId = -1;

        CameraManager(Context context) {
            this.context = context;
        }

        @Override
        public void addCameraEventsListener(ICameraEventsListener listener) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }

        @Override
        public void removeCameraEventsListener(ICameraEventsListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void enableCameraFlash(boolean enabled) {
        }

        @Override
        public String[] getCameraDeviceNames() {
            try {
                android.hardware.camera2.CameraManager manager =
                        (android.hardware.camera2.CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                return manager.getCameraIdList();
            } catch (Exception e) {
                return new String[0];
            }
        }

        @Override
        public List<CameraResolution> getCameraSupportedResolutions(String deviceName) {
            return Arrays.asList(new CameraResolution(320, 240), new CameraResolution(640, 480),
                    new CameraResolution(1280, 720));
        }

        @Override
        public void setCamera(int deviceId, int width, int height) {
            boolean switched = cameraId != -1 && cameraId != deviceId;
            cameraId = deviceId;
            if (switched) {
                // Camera 1 faces the user, as on Android's numbering.
                MAIN.post(() -> {
                    for (ICameraEventsListener l : listeners) l.onCameraSwitchDone(deviceId == 1);
                });
            }
        }

        @Override
        public void setCamera(int deviceId, VideoQuality videoQuality) {
            int index = videoQuality == null ? 1 : videoQuality.ordinal();
            CameraResolution resolution = getCameraSupportedResolutions(null).get(index);
            setCamera(deviceId, resolution.width, resolution.height);
        }
    }

    static final class AudioDeviceManager implements IAudioDeviceManager {
        private final List<IAudioDeviceEventsListener> listeners = new CopyOnWriteArrayList<>();
        private AudioDevice active = AudioDevice.EARPIECE;

        @Override
        public void addAudioDeviceEventsListener(IAudioDeviceEventsListener listener) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }

        @Override
        public void setAudioFocusChangeListener(IAudioFocusChangeListener audioFocusChangeListener) {
        }

        @Override
        public List<AudioDevice> getAudioDevices() {
            return Collections.unmodifiableList(Arrays.asList(AudioDevice.EARPIECE, AudioDevice.SPEAKER));
        }

        @Override
        public void selectAudioDevice(AudioDevice audioDevice) {
            if (audioDevice == null || audioDevice == active || !getAudioDevices().contains(audioDevice)) {
                return;
            }
            active = audioDevice;
            MAIN.post(() -> {
                for (IAudioDeviceEventsListener l : listeners) l.onAudioDeviceChanged(audioDevice);
            });
        }

        @Override
        public AudioDevice getActiveDevice() {
            return active;
        }

        @Override
        public void removeAudioDeviceEventsListener(IAudioDeviceEventsListener listener) {
            listeners.remove(listener);
        }
    }
}
