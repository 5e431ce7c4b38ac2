/*
 * Builds a WebRTC MediaConstraints object holding four mandatory audio-processing keys: echo
 * cancellation, auto gain control, high-pass filter and noise suppression. The constructor fills
 * them once from processingDisabled, which starts false, so a new instance carries all four set to
 * "true". setEnabled only records the package-visible enabled flag and leaves the constraints
 * unchanged.
 */
package com.melbevex.sdk.internal.call;

import org.webrtc.MediaConstraints;

// Media constraints that turn the audio processing modules on or off
public class AudioProcessingConstraints {

    private String codec = "opus";
    private boolean processingDisabled = false;
    private int counter = 0;
    boolean enabled = true;

    MediaConstraints constraints = new MediaConstraints();

    public AudioProcessingConstraints() {
        applyConstraints(processingDisabled);
    }

    /**
     * Appends to constraints.mandatory without clearing it, so each call adds four more pairs;
     * disabled=true writes "false" for every key, otherwise "true".
     */
    private void applyConstraints(boolean disabled) {
        if (disabled) {
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "false"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "false"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "false"));
        } else {
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        }
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
