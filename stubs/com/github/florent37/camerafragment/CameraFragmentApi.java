// Stand-in for CameraFragment's control interface (outside code, not served).
package com.github.florent37.camerafragment;

import com.github.florent37.camerafragment.listeners.CameraFragmentControlsAdapter;
import com.github.florent37.camerafragment.listeners.CameraFragmentResultListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentStateAdapter;
import com.github.florent37.camerafragment.listeners.CameraFragmentVideoRecordTextAdapter;

public interface CameraFragmentApi {
    void takePhotoOrCaptureVideo(CameraFragmentResultListener resultListener, String directoryPath, String fileName);

    void switchCameraTypeFrontBack();

    void switchActionPhotoVideo();

    void toggleFlashMode();

    void setStateListener(CameraFragmentStateAdapter stateListener);

    void setControlsListener(CameraFragmentControlsAdapter controlsListener);

    void setTextListener(CameraFragmentVideoRecordTextAdapter textListener);

    void setResultListener(CameraFragmentResultListener resultListener);
}
