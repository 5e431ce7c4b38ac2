// Stand-in for CameraFragment's recording text callbacks (outside code, not served); every callback
// does nothing unless overridden.
package com.github.florent37.camerafragment.listeners;

public class CameraFragmentVideoRecordTextAdapter {
    public void setRecordSizeText(long size, String text) {
    }

    public void setRecordSizeTextVisible(boolean visible) {
    }

    public void setRecordDurationTextVisible(boolean visible) {
    }

    public void setRecordDurationText(String text) {
    }
}
