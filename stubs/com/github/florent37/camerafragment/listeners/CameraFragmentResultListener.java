// Stand-in for CameraFragment's capture result callback (outside code, not served).
package com.github.florent37.camerafragment.listeners;

public interface CameraFragmentResultListener {
    void onVideoRecorded(String filePath);

    void onPhotoTaken(byte[] bytes, String filePath);
}
