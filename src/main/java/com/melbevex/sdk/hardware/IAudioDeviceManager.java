package com.melbevex.sdk.hardware;


import java.util.List;

/**
 * <p>Audio device manager allows to control audio devices.
 * You can change the currently active audio device,
 * catch the moment when the device has changed, and request the list of available audio devices.</p>
 * <p>To receive audio device change events use {@link #addAudioDeviceEventsListener(IAudioDeviceEventsListener)}
 * and {@link #removeAudioDeviceEventsListener(IAudioDeviceEventsListener)}</p>
 */
public interface IAudioDeviceManager {

    /**
     * Adds audio devices events listener.
     * @param audioDeviceEventsListener A class which implements {@link IAudioDeviceEventsListener} interface
     *        and that will receive device change events
     */
    void addAudioDeviceEventsListener(IAudioDeviceEventsListener audioDeviceEventsListener);

    /**
     * Sets the callback for audio focus changes.
     * @param audioFocusChangeListener A class which implements {@link IAudioFocusChangeListener} interface
     */
    void setAudioFocusChangeListener(IAudioFocusChangeListener audioFocusChangeListener);

    /**
     * Returns the list of available audio devices.
     * @return list of available audio devices.
     */
    List<AudioDevice> getAudioDevices();

    /**
     * Selects the audio device for managing audio streams.
     * @param audioDevice Selected audio device
     */
    void selectAudioDevice(AudioDevice audioDevice);

    /**
     * Returns the current active audio device for managing audio streams.
     * @return Current active audio device
     */
    AudioDevice getActiveDevice();

    /**
     * Removes audio device events listener.
     * @param audioDeviceEventsListener A class which implements {@link IAudioDeviceEventsListener} interface to remove
     */
    void removeAudioDeviceEventsListener(IAudioDeviceEventsListener audioDeviceEventsListener);
}
