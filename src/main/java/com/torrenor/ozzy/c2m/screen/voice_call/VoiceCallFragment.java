/*
 * Builds the screen from the call stored in VoiceCallUtils and talks to C2MCallService only
 * through local broadcasts: between onStart and onStop it receives status, settings, refresh and
 * close actions, and it sends duration and settings requests. Accept messages the other side over
 * XMPP, starts the service and switches to the call controls; decline and cancel go to
 * VoiceCallActivity.endVoiceCall. Mute and speaker taps leave their buttons alone and wait for the
 * service's settings broadcast to update isMuted, isSpeakerOn and the selected states.
 */
package com.torrenor.ozzy.c2m.screen.voice_call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.VoiceCall;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.service.app_rtc.C2MCallService;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.torrenor.ozzy.c2m.util.VoiceCallUtils;

import org.jivesoftware.smack.packet.Message;

import app.ui.binding.VoiceCallBinding;

/**
 * The voice call screen of VoiceCallActivity. It shows the stored VoiceCall, answers or declines an
 * incoming one, and follows C2MCallService's status and settings broadcasts.
 */
public class VoiceCallFragment extends C2MFragment {

    private VoiceCallBinding binding;
    /**
     * These mirror the service's last settings broadcast; each tap requests the opposite value.
     */
    private boolean isMuted = false;
    private boolean isSpeakerOn = false;

    /**
     * Tells the other side of the call the new state ("voice_call_accept", "voice_call_decline",
     * "voice_call_cancel"), sent from the identity that is not the other side's kind: the real
     * user name to an anonymous nick, the anonymous one otherwise.
     */
    public static void sendControlMessage(VoiceCall voiceCall, String state, Context context) {
        String to = voiceCall.getNick();
        // Example: a message to "anon-7" is sent from getUserName(); a message to any other nick
        // is sent from getAnonUserName().
        String from = to.startsWith("anon-") ? SharedPrefUtils.getUserName() : SharedPrefUtils.getAnonUserName();
        XmppService.sendMessage(context, from, to, state, Message.Type.normal, false);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the four actions added in onStart's filter are delivered here.
            switch (intent.getAction()) {
                case "call_status_broadcast":
                    // A missing duration reads as 0; a missing status makes showStatus return at
                    // once.
                    showStatus((C2MCallService.CallStatus) intent.getSerializableExtra(C2MCallService.CALL_STATUS),
                            intent.getIntExtra(C2MCallService.CALL_DURATION, 0));
                    break;
                case "call_settings_broadcast":
                    // Missing extras read as false.
                    isSpeakerOn = intent.getBooleanExtra(C2MCallService.IS_SPEAKER_ON, false);
                    isMuted = intent.getBooleanExtra(C2MCallService.IS_MUTED, false);
                    binding.voiceCallSpeaker.setSelected(isSpeakerOn);
                    binding.voiceCallMute.setSelected(isMuted);
                    break;
                case "voice_call_fetch_info_signal":
                    showCall();
                    break;
                case "voice_call_close_signal":
                    // The fragment may already be detached, leaving no activity to finish.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VoiceCallBinding.inflate(inflater, container, false);

        binding.voiceCallAccept.setOnClickListener(v -> {
            VoiceCall call = VoiceCallUtils.getVoiceCall();
            // Without a stored call the tap does nothing.
            if (call == null) return;
            sendControlMessage(call, "voice_call_accept", requireContext());
            // The peer is told first, then the service starts and the view switches to the call
            // controls without waiting for a status broadcast.
            requireContext().startService(new Intent(requireContext(), C2MCallService.class));
            showControls(true);
        });
        binding.voiceCallDecline.setOnClickListener(v -> endCall(true));
        binding.voiceCallCancel.setOnClickListener(v -> endCall(false));
        // Sends the requested value; the buttons change only when the service answers with
        // "call_settings_broadcast".
        binding.voiceCallMute.setOnClickListener(v -> sendSettings(C2MCallService.IS_MUTED, !isMuted));
        binding.voiceCallSpeaker.setOnClickListener(v -> sendSettings(C2MCallService.IS_SPEAKER_ON, !isSpeakerOn));

        showCall();
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so broadcasts are handled only while the
        // fragment is started.
        IntentFilter filter = new IntentFilter();
        filter.addAction("call_status_broadcast");
        filter.addAction("call_settings_broadcast");
        filter.addAction("voice_call_fetch_info_signal");
        filter.addAction("voice_call_close_signal");
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, filter);
        // Ask the running service for its state, so a reopened screen shows the call as it is.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(new Intent(C2MCallService.DURATION_REQUEST));
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(new Intent(C2MCallService.SETTINGS_REQUEST));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
        super.onStop();
    }

    private void showCall() {
        VoiceCall call = VoiceCallUtils.getVoiceCall();
        // Returns early with no stored call or no binding.
        if (call == null || binding == null) return;
        String nick = call.getNick();
        binding.voiceCallNick.setText(nick);
        binding.voiceCallNickPip.setText(nick);
        // Anonymous nicks have no profile photo.
        if (nick != null && !nick.startsWith("anon-")) {
            String url = UserUtils.getLowResProfilePhotoOtherUserUrl(nick);
            ImageUtils.setImageURL(binding.voiceCallProfileImage, url);
            ImageUtils.setImageURL(binding.voiceCallProfileImagePip, url);
            binding.voiceCallAnonBackground.setVisibility(View.GONE);
        } else {
            binding.voiceCallAnonBackground.setVisibility(View.VISIBLE);
        }
        // The receiver answers first; the caller and an answered call get the call controls.
        showControls(call.isInitiator() || call.getStatus() == VoiceCall.Status.ANSWERED);
        // Only an unanswered call placed by this side shows the calling text; other cases keep the
        // text set by showControls or showStatus.
        if (call.isInitiator() && call.getStatus() == VoiceCall.Status.UNANSWERED) {
            binding.voiceCallStatus.setText(R.string.voice_call_calling);
        }
    }

    private void showControls(boolean active) {
        binding.voiceCallActive.setVisibility(active ? View.VISIBLE : View.GONE);
        binding.voiceCallIncoming.setVisibility(active ? View.GONE : View.VISIBLE);
        // Example: a receiver with an UNANSWERED call gets false, so answer and decline show with
        // the incoming text.
        if (!active) {
            binding.voiceCallStatus.setText(R.string.voice_call_incoming);
        }
    }

    /**
     * A negative duration is the service's error (-2) or timeout (-1); otherwise it is the
     * connected time in seconds.
     */
    private void showStatus(C2MCallService.CallStatus status, int duration) {
        if (status == null) return;
        String text;
        if (duration == -2) {
            text = getString(R.string.voice_call_failed);
        } else if (duration == -1) {
            text = getString(R.string.voice_call_no_answer);
        } else if (status == C2MCallService.CallStatus.CONNECTED) {
            // Example: a duration of 125 shows "02:05"; a CONNECTED status also brings up the call
            // controls.
            text = String.format("%02d:%02d", duration / 60, duration % 60);
            showControls(true);
        } else {
            // Every status other than DISCONNECTED shows the connecting text.
            text = getString(status == C2MCallService.CallStatus.DISCONNECTED
                    ? R.string.voice_call_ended : R.string.voice_call_connecting);
        }
        binding.voiceCallStatus.setText(text);
        // Both status views, voiceCallStatus and voiceCallStatusPip, get the same text.
        binding.voiceCallStatusPip.setText(text);
    }

    private void sendSettings(String key, boolean value) {
        // onStart sends this same action with no extras to ask for the current settings; here it
        // carries one key with the wanted value.
        Intent intent = new Intent(C2MCallService.SETTINGS_REQUEST);
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
    }

    private void endCall(boolean isDeclined) {
        // Outside VoiceCallActivity the tap does nothing and the screen stays open.
        if (getActivity() instanceof VoiceCallActivity) {
            ((VoiceCallActivity) getActivity()).endVoiceCall(isDeclined);
            getActivity().finish();
        }
    }
}
