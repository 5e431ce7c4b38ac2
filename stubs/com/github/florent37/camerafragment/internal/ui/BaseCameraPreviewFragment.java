// Stand-in for CameraFragment's camera screen (outside code, not served). The camera is a device
// that is not here: the preview is a black view and no capture is made; the switches only move
// the state (front/back, flash off/on/auto, photo/video) and report it to the state listener.
package com.github.florent37.camerafragment.internal.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.florent37.camerafragment.CameraFragmentApi;
import com.github.florent37.camerafragment.configuration.Configuration;
import com.github.florent37.camerafragment.listeners.CameraFragmentControlsAdapter;
import com.github.florent37.camerafragment.listeners.CameraFragmentResultListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentStateAdapter;
import com.github.florent37.camerafragment.listeners.CameraFragmentVideoRecordTextAdapter;

public class BaseCameraPreviewFragment extends Fragment implements CameraFragmentApi {

    private static final String ARG_CONFIGURATION = "camera_fragment_configuration";

    private CameraFragmentStateAdapter stateListener = new CameraFragmentStateAdapter();
    private boolean front;
    private int flashMode;
    private boolean video;

    public static class Companion {
        public static Fragment newInstance(Fragment fragment, Configuration configuration) {
            Bundle args = new Bundle();
            args.putSerializable(ARG_CONFIGURATION, configuration);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View preview = new View(inflater.getContext());
        preview.setBackgroundColor(0xFF000000);
        return preview;
    }

    @Override
    public void takePhotoOrCaptureVideo(CameraFragmentResultListener resultListener, String directoryPath, String fileName) {
    }

    @Override
    public void switchCameraTypeFrontBack() {
        front = !front;
        if (front) stateListener.onCurrentCameraFront();
        else stateListener.onCurrentCameraBack();
    }

    @Override
    public void switchActionPhotoVideo() {
        video = !video;
        if (video) stateListener.onCameraSetupForVideo();
        else stateListener.onCameraSetupForPhoto();
    }

    @Override
    public void toggleFlashMode() {
        flashMode = (flashMode + 1) % 3;
        if (flashMode == 0) stateListener.onFlashOff();
        else if (flashMode == 1) stateListener.onFlashOn();
        else stateListener.onFlashAuto();
    }

    // Stops the camera preview (the screen keeps the fragment). No camera here, so nothing to stop.
    public void stopPreview() {
    }

    @Override
    public void setStateListener(CameraFragmentStateAdapter stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void setControlsListener(CameraFragmentControlsAdapter controlsListener) {
    }

    @Override
    public void setTextListener(CameraFragmentVideoRecordTextAdapter textListener) {
    }

    @Override
    public void setResultListener(CameraFragmentResultListener resultListener) {
    }
}
