package com.torrenor.ozzy.c2m.screen.voice_call;

/**
 * Call control interface.
 */
public interface OnCallEvents {
    /**
     * Callbacks from the call control UI; the implementer reacts to each user action.
     */
    void onCallHangUp();
    void onCameraSwitch();

    boolean onToggleMic();
    void onCaptureFormatChange(int width, int height, int framerate);


}
