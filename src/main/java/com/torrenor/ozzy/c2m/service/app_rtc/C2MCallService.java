/*
 * Runs one audio call as a started service. onStartCommand reads the current VoiceCall, builds a
 * WebSocket signaling client and the shared peer connection client, joins the room, starts the
 * audio manager, arms a 45 second timeout and listens for local broadcasts. Signaling callbacks
 * feed offers, answers and ICE candidates into the peer connection, and peer connection callbacks
 * send local SDP and candidates back out through the signaling client. An ICE connection marks the
 * call CONNECTED and starts a per-second duration counter. ICE loss, errors, the timeout or a
 * disconnect broadcast all lead to disconnect, which tears everything down, publishes the final
 * status and stops the service.
 */
package com.torrenor.ozzy.c2m.service.app_rtc;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.VoiceCall;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.chat.ChatFragment;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.service.app_rtc.web_rtc.AppRTCAudioManager;
import com.torrenor.ozzy.c2m.service.app_rtc.web_rtc.AppRTCClient;
import com.torrenor.ozzy.c2m.service.app_rtc.web_rtc.PeerConnectionClient;
import com.torrenor.ozzy.c2m.service.app_rtc.web_rtc.WebSocketRTCClient;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.VariableUtil;
import com.torrenor.ozzy.c2m.util.VoiceCallUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleCountDownTimer;
import com.jakewharton.processphoenix.ProcessPhoenix;

import java.io.IOException;
import java.util.Set;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

import timber.log.Timber;

public class C2MCallService extends Service {

    // Broadcast receiver strings
    public static final String CALL_STATUS = "c2m_call_service_status";
    public static final String CALL_DURATION = "c2m_call_service_duration";
    public static final String DISCONNECT_SIGNAL = "c2m_call_service_disconnect_signal";
    public static final String DURATION_REQUEST = "c2m_call_service_duration_request";
    public static final String IS_SPEAKER_ON = "c2m_call_service_speaker_status";
    public static final String IS_MUTED = "c2m_call_service_mute_status";
    public static final String SETTINGS_REQUEST = "c2m_call_service_settings_request";

    /**
     * Milliseconds the call may go without ICE connecting or an explicit disconnect before the
     * delayed check in onStartCommand ends it as a timeout.
     */
    public static final int CALL_TIME_OUT_DURATION = 45000;

    /**
     * Call status options.
     */
    public enum CallStatus {
        INITIATED,
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }

    /**
     * Starts as CONNECTING; callConnected moves it to CONNECTED and disconnect moves it to
     * DISCONNECTED.
     */
    private CallStatus mCallStatus = CallStatus.CONNECTING;
    /**
     * Room server url for api calls. Currently it points to apprtc demo.
     */
    public static String ROOM_SERVER_URL = "https://appr.tc";

    private AppRTCClient appRtcClient;
    private AppRTCClient.SignalingParameters signalingParameters;
    private AppRTCClient.RoomConnectionParameters roomConnectionParameters;
    private PeerConnectionClient peerConnectionClient;
    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    /**
     * Set in startCall and used only to log how long the connection took.
     */
    private long callStartedTimeMs;

    private AppRTCAudioManager audioManager = null;

    private MediaPlayer mOutgoingCallRingtone;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers control the service through local broadcasts instead.
        return null;
    }

    /**
     * Set by the first signaling or peer connection error, so later errors are ignored; while set,
     * status broadcasts report duration -2.
     */
    private boolean isError;
    /**
     * Stays true until ICE connects or a disconnect signal arrives; the delayed check ends the
     * call only while it is true.
     */
    private boolean isTimeOut = true;
    /**
     * Set only by the timeout path, so the final broadcast reports duration -1.
     */
    private boolean sendTimeout = false;
    /**
     * Passed to VoiceCallUtils.endVoiceCall. It becomes true once the call connects or times out,
     * and stays false for a call that failed or was hung up before connecting.
     */
    private boolean saveVoiceCall = false;

    // Call status timer
    private int mCallDuration = 0;
    /**
     * An effectively endless countdown that ticks every 1000 ms, so mCallDuration counts seconds
     * since connection. It is started in callConnected and cancelled in disconnect.
     */
    private CountDownTimer mCallTimer = new SimpleCountDownTimer(Long.MAX_VALUE, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mCallDuration++;
        }
    };

    // call settings
    private boolean isSpeakerOn = false;
    private boolean isMuted = false;

    /**
     * Handles the three actions registered in onStartCommand. A disconnect signal clears isTimeOut
     * first, so a hang-up is never reported as a timeout.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case DISCONNECT_SIGNAL:
                    isTimeOut = false;
                    disconnect();
                    break;
                case DURATION_REQUEST:
                    // Duration requests made before the call connects get no reply; listeners
                    // instead receive the broadcast sent by callConnected.
                    if (mCallStatus == CallStatus.CONNECTED) {
                        broadcastCallStatus();
                    }
                    break;
                case C2MCallService.SETTINGS_REQUEST:
                    // Settings requests that arrive before the call starts or after disconnect are
                    // dropped without any reply.
                    if (audioManager == null || peerConnectionClient == null) return;
                    if (intent.hasExtra(IS_SPEAKER_ON)) {
                        // A wired headset overrides the request: speaker is forced off, the audio
                        // device is left as it is, and the reply reports speaker off.
                        if (audioManager.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                            isSpeakerOn = false;
                        } else {
                            isSpeakerOn = intent.getExtras().getBoolean(IS_SPEAKER_ON);
                            if (isSpeakerOn) {
                                audioManager.setAudioDeviceInternal(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                            } else {
                                audioManager.setAudioDeviceInternal(AppRTCAudioManager.AudioDevice.EARPIECE);
                            }
                        }
                    }

                    if (intent.hasExtra(IS_MUTED)) {
                        isMuted = intent.getExtras().getBoolean(IS_MUTED);
                        // Mute is inverted into audio enabled, so isMuted true turns the local
                        // audio off.
                        peerConnectionClient.setAudioEnabled(!isMuted);
                    }
                    // Echoes the resulting state, which tells a sender when its speaker request
                    // was refused.
                    broadcastCallSettings();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Writes the status into the stored VoiceCall unless the call is disconnected, then broadcasts
     * it. The duration extra doubles as an outcome code: -2 for an error, which wins over -1 for a
     * timeout; otherwise it carries elapsed seconds, for example 75 after one minute fifteen.
     */
    private void broadcastCallStatus() {
        if (mCallStatus != CallStatus.DISCONNECTED) {
            VoiceCall call = VoiceCallUtils.getVoiceCall();
            if (call != null) {
                call.setCallStatus(mCallStatus);
                VoiceCallUtils.setVoiceCall(call);
            }
        }
        Intent intent = new Intent("call_status_broadcast");
        intent.putExtra(CALL_STATUS, mCallStatus);

        if (isError) {
            intent.putExtra(CALL_DURATION, -2);
        } else if(sendTimeout) {
            intent.putExtra(CALL_DURATION, -1);
        } else {
            intent.putExtra(CALL_DURATION, mCallDuration);
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastCallSettings() {
        Intent intent = new Intent("call_settings_broadcast");
        intent.putExtra(IS_SPEAKER_ON, isSpeakerOn);
        intent.putExtra(IS_MUTED, isMuted);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Handles the room join and incoming signaling. The initiator creates the offer; the other
     * side applies any offer and candidates already stored in the room and then answers.
     */
    private AppRTCClient.SignalingEvents signalingEvents = new AppRTCClient.SignalingEvents() {

        @Override
        public void onConnectedToRoom(AppRTCClient.SignalingParameters params) {
            signalingParameters = params;

            peerConnectionClient.createPeerConnection(null, null,
                    null, null, signalingParameters);

            if (signalingParameters.initiator) {
                if(peerConnectionClient != null) {
                    peerConnectionClient.createOffer();
                }
            } else {
                // The offer may be absent here; onRemoteDescription handles one that arrives later
                // and answers for the non-initiator.
                if (params.offerSdp != null) {
                    peerConnectionClient.setRemoteDescription(params.offerSdp);
                    peerConnectionClient.createAnswer();
                }
                if (params.iceCandidates != null) {
                    // Add remote ICE candidates from room.
                    for (IceCandidate iceCandidate : params.iceCandidates) {
                        peerConnectionClient.addRemoteIceCandidate(iceCandidate);
                    }
                }
            }
        }

        @Override
        public void onRemoteDescription(SessionDescription desc) {
            if (peerConnectionClient == null) {
                Timber.e("Received remote SDP for non-initilized peer connection.");
                return;
            }
            peerConnectionClient.setRemoteDescription(desc);
            // Only the answering side replies to a remote description; the initiator just applies
            // the answer it receives.
            if (!signalingParameters.initiator) {
                peerConnectionClient.createAnswer();
            }
        }

        @Override
        public void onRemoteIceCandidate(final IceCandidate candidate) {
                if (peerConnectionClient == null) {
                    Timber.e("Received ICE candidate for a non-initialized peer connection.");
                    return;
                }
                peerConnectionClient.addRemoteIceCandidate(candidate);

        }

        @Override
        public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates) {
                if (peerConnectionClient == null) {
                    Timber.e("Received ICE candidate removals for a non-initialized peer connection.");
                    return;
                }
                peerConnectionClient.removeRemoteIceCandidates(candidates);

        }

        // A closed channel does nothing here; the call ends through ICE loss, an error, the
        // timeout or the disconnect signal.
        @Override
        public void onChannelClose() {

        }

        @Override
        public void onChannelError(final String description) {
            // Only the first channel or peer error triggers teardown.
            if(!isError) {
                isError = true;
                disconnectWithErrorMessage(description);
            }
        }
    };

    /**
     * Runs on ICE connection. It logs the setup delay and ignores the event once the call is torn
     * down or in error. Otherwise it clears the timeout, enables stats every 1000 ms, marks the
     * call CONNECTED, stops the ringback tone and starts counting seconds.
     */
    private void callConnected() {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        Timber.i("Call connected: delay=" + delta + "ms");
        if (peerConnectionClient == null || isError) {
            Timber.w("Call is connected in closed or error state");
            return;
        }
        // Enable statistics callback.
        isTimeOut = false;
        peerConnectionClient.enableStatsEvents(true, 1000);
        mCallStatus = CallStatus.CONNECTED;
        // A call that connected is saved when it ends.
        saveVoiceCall = true;
        broadcastCallStatus();
        stopOutgoingCallRingtone();
        mCallTimer.start();

        VoiceCall call = VoiceCallUtils.getVoiceCall();
        if (call != null) AnalyticsUtils.logCallEstablished(call.getNick(), call.getRoomName());
    }

    // Disconnect from remote resources, dispose of local resources, and exit.
    private void disconnectWithErrorMessage(final String errorMessage) {
        // Marks the stored call as ERROR before disconnect runs its teardown.
        Timber.e("Critical error: " + errorMessage);
        VoiceCall call = VoiceCallUtils.getVoiceCall();
        if (call != null) {
            call.setStatus(VoiceCall.Status.ERROR);
            VoiceCallUtils.setVoiceCall(call);
        }
        disconnect();
    }

    /**
     * Tears down signaling, then the peer connection, then audio, nulling each reference so later
     * callbacks find nothing to act on. It then publishes DISCONNECTED, stops the timer and the
     * tone, ends the stored call and stops the service.
     */
    private void disconnect() {

        if (appRtcClient != null) {
            appRtcClient.disconnectFromRoom();
            try {
                ((WebSocketRTCClient) appRtcClient).getWsClient().closeWebSocket();
            } catch (Exception ex) {
                Timber.d("Closing web socket is failed");
            }
            appRtcClient = null;
        }

        if (peerConnectionClient != null) {
            peerConnectionClient.close();
            peerConnectionClient = null;
        }
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
        signalingEvents = null;
        peerConnectionEvents = null;
        mCallStatus = CallStatus.DISCONNECTED;
        // Broadcasts before cancelling the timer, so the final message carries the elapsed seconds
        // or an outcome code.
        broadcastCallStatus();
        mCallTimer.cancel();
        stopOutgoingCallRingtone();
        VoiceCallUtils.endVoiceCall(false, saveVoiceCall);

        // After a call with a positive recorded duration, and only when video calling is enabled,
        // the rebirth flag is stored and the app process is restarted into the screen chosen by
        // getRebirthIntent.
        if(VoiceCallUtils.lastCallDuration > 0L && VariableUtil.video_call_enabled) {

            SharedPrefUtils.setPhoenixRebirth(true);

            Intent intent = getRebirthIntent();
            // The last-call values are cleared only after getRebirthIntent has read them.
            resetRebirthValues();
            ProcessPhoenix.triggerRebirth(getApplicationContext(), intent);

        } else {
            resetRebirthValues();
        }

        stopSelf();
    }

    /**
     * Picks the restart target. If the last activity was ChatActivity and a current nick is set,
     * it opens that chat. Otherwise, if a last caller username exists, it opens the chat with that
     * user; failing both, it opens the main activity. For example, a ChatActivity entry with an
     * empty current nick but a non-empty username opens the chat with that username.
     */
    private Intent getRebirthIntent() {
        Intent intent;
        if(VoiceCallUtils.lastActivity.contains(ChatActivity.class.getSimpleName()) && !ChatActivity.currentNick.isEmpty()) {
            intent = new Intent(this.getApplicationContext(), ChatActivity.class);
            intent.putExtra(ChatFragment.NICK_KEY, ChatActivity.currentNick);
        } else if(!VoiceCallUtils.lastCallUsername.isEmpty()) {
            intent = new Intent(this.getApplicationContext(), ChatActivity.class);
            intent.putExtra(ChatFragment.NICK_KEY, VoiceCallUtils.lastCallUsername);
        } else {
            intent = new Intent(this.getApplicationContext(), C2MMainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void resetRebirthValues() {
        VoiceCallUtils.lastCallUsername = "";
        VoiceCallUtils.lastCallDuration = -1L;
        VoiceCallUtils.lastActivity = "";
    }

    /**
     * Loops the bundled outgoing-call tone on the voice-call stream until stopOutgoingCallRingtone
     * runs. prepare() loads it synchronously, and a load failure is ignored, so the call simply
     * proceeds without a tone.
     */
    private void playOutgoingCallRingtone() {
        try {

            mOutgoingCallRingtone = new MediaPlayer();

            mOutgoingCallRingtone.setDataSource(
                    getBaseContext(),
                    Uri.parse("android.resource://" + getBaseContext().getPackageName() + "/" + R.raw.c2m_alert_outgoing_calling)
            );
            mOutgoingCallRingtone.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mOutgoingCallRingtone.setLooping(true);
            mOutgoingCallRingtone.prepare();
            mOutgoingCallRingtone.start();
        } catch (IOException ignore) {
        }
    }

    /**
     * Does nothing when no player exists. Otherwise it stops the player if it is playing, releases
     * it and nulls it, so a second call does nothing; player exceptions are only logged.
     */
    private void stopOutgoingCallRingtone() {
        try {
            if (mOutgoingCallRingtone != null) {
                if (mOutgoingCallRingtone.isPlaying()) mOutgoingCallRingtone.stop();
                mOutgoingCallRingtone.release();
                mOutgoingCallRingtone = null;
            }
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * Without a stored VoiceCall the service stops at once. Otherwise the peer connection factory
     * is created with the events listener before startCall joins the room, because
     * onConnectedToRoom calls createPeerConnection on that client.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VoiceCall call = VoiceCallUtils.getVoiceCall();

        if (call == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // Only the caller hears the ringback tone.
        if (call.isInitiator()) {
            playOutgoingCallRingtone();
        }

        // onLocalDescription applies a video bitrate cap only when videoMaxBitrate from these
        // parameters is above zero.
        peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(
                false, false, false, 0, 0, 15, 0, "VP8", true, false, 0, "OPUS", false, false, false, false, false, false, false);
        appRtcClient = new WebSocketRTCClient(signalingEvents);

        roomConnectionParameters = new AppRTCClient.RoomConnectionParameters(
                ROOM_SERVER_URL, call.getRoomName(), false);
        peerConnectionClient = PeerConnectionClient.getInstance();
        peerConnectionClient.createPeerConnectionFactory(this, peerConnectionParameters, peerConnectionEvents);

        startCall();


        // The check runs 45000 ms later on this thread's looper. It ends the call as a timeout
        // only if ICE never connected, no disconnect signal arrived and the call is not already
        // disconnected. saveVoiceCall is set so the unanswered call is still kept.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (isTimeOut && mCallStatus != CallStatus.DISCONNECTED) {
                    sendTimeout = true;
                    saveVoiceCall = true;
                    disconnect();
                    Log.e("DISCONNECT", "TIMEOUT");
                }
            }
        }, CALL_TIME_OUT_DURATION);

        // The receiver stays registered until onDestroy.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(DISCONNECT_SIGNAL);
        mIntentFilter.addAction(DURATION_REQUEST);
        mIntentFilter.addAction(SETTINGS_REQUEST);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, mIntentFilter);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Forwards local SDP and ICE changes to the room through the signaling client while it exists;
     * once disconnect nulls it, they are dropped.
     */
    private PeerConnectionClient.PeerConnectionEvents peerConnectionEvents =
            new PeerConnectionClient.PeerConnectionEvents() {
                @Override
                public void onLocalDescription(final SessionDescription desc) {
                    if (appRtcClient != null) {
                        // Whether to send an offer or an answer depends on the initiator flag
                        // received on room join.
                        if (signalingParameters.initiator) {
                            appRtcClient.sendOfferSdp(desc);
                        } else {
                            appRtcClient.sendAnswerSdp(desc);
                        }
                    }
                    if (peerConnectionParameters.videoMaxBitrate > 0) {
                        Timber.d("Set video maximum bitrate: " + peerConnectionParameters.videoMaxBitrate);
                        peerConnectionClient.setVideoMaxBitrate(peerConnectionParameters.videoMaxBitrate);
                    }
                }

                @Override
                public void onIceCandidate(final IceCandidate candidate) {
                        if (appRtcClient != null) {
                            appRtcClient.sendLocalIceCandidate(candidate);
                        }
                }

                @Override
                public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
                        if (appRtcClient != null) {
                            appRtcClient.sendLocalIceCandidateRemovals(candidates);
                        }
                }

                @Override
                public void onIceConnected() {
                    callConnected();
                }

                @Override
                public void onIceDisconnected() {
                    disconnect();
                }

                @Override
                public void onPeerConnectionClosed() {
                }

                @Override
                public void onPeerConnectionStatsReady(final StatsReport[] reports) {
                }

                @Override
                public void onPeerConnectionError(final String description) {
                    if (!isError) {
                        isError = true;
                        disconnectWithErrorMessage(description);
                    }
                }
            };

    /**
     * Records the start time, joins the room, then starts audio routing; audio device changes are
     * only logged.
     */
    private void startCall() {
        callStartedTimeMs = System.currentTimeMillis();
        appRtcClient.connectToRoom(roomConnectionParameters);
        audioManager = AppRTCAudioManager.create(this);
        Timber.d("Starting the audio manager...");
        audioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                onAudioManagerDevicesChanged(audioDevice, availableAudioDevices);
            }
        });
    }

    // This method is called when the audio manager reports audio device change,
    // e.g. from wired headset to speakerphone.
    private void onAudioManagerDevicesChanged(
            final AppRTCAudioManager.AudioDevice device,
            final Set<AppRTCAudioManager.AudioDevice> availableDevices) {
        Timber.d("onAudioManagerDevicesChanged: "
                + availableDevices + ", "
                + "selected: " + device);
    }

    /**
     * Stops listening for control broadcasts once the service is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }
}
