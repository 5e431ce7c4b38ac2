/*
 * Unlike AppRTC's audio manager, this takes no audio focus and follows no headset or Bluetooth
 * changes.
 */
package com.torrenor.ozzy.c2m.service.app_rtc.web_rtc;

import android.content.Context;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

// Stand-in for the WebRTC AppRTC client's audio manager (outside code, not served): the members
// C2MCallService calls, over Android's AudioManager (speaker on or off; a wired headset when one
// is plugged in).
public class AppRTCAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        BLUETOOTH,
        NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    private AudioManagerEvents events;
    private AudioDevice selected = AudioDevice.NONE;

    private AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    public void start(AudioManagerEvents events) {
        this.events = events;
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        setAudioDeviceInternal(audioManager.isWiredHeadsetOn() ? AudioDevice.WIRED_HEADSET : AudioDevice.EARPIECE);
    }

    /**
     * AppRTC restores the saved speaker, mute and mode here; this forces speaker off and normal
     * mode.
     */
    public void stop() {
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        events = null;
        selected = AudioDevice.NONE;
    }

    public void setAudioDeviceInternal(AudioDevice device) {
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        selected = device;
        if (events != null) {
            Set<AudioDevice> available = EnumSet.of(AudioDevice.SPEAKER_PHONE,
                    audioManager.isWiredHeadsetOn() ? AudioDevice.WIRED_HEADSET : AudioDevice.EARPIECE);
            events.onAudioDeviceChanged(selected, available);
        }
    }

    public AudioDevice getSelectedAudioDevice() {
        return selected;
    }
}
