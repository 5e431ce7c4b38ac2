/*
 * Callback that receives a changed AudioDevice or the changed list of audio devices.
 */
package com.melbevex.sdk.hardware;


import java.util.List;

public interface IAudioDeviceEventsListener {

    void onAudioDeviceChanged(AudioDevice audioDevice);

    void onAudioDeviceListChanged(List<AudioDevice> audioDevices);
}
