// Stand-in for CameraFragment's controls callbacks (outside code, not served); every callback does
// nothing unless overridden.
package com.github.florent37.camerafragment.listeners;

public class CameraFragmentControlsAdapter {
    public void lockControls() {
    }

    public void unLockControls() {
    }

    public void allowCameraSwitching(boolean allow) {
    }

    public void setMediaActionSwitchVisible(boolean visible) {
    }

    public void allowRecord(boolean allow) {
    }
}
