package com.melbevex.sdk.hardware;


import java.util.List;

/**
 * <p>The camera manager allows setting separate capturer parameters.</p>
 * <p>To receive camera change events, use {@link #addCameraEventsListener(ICameraEventsListener)}
 * and {@link #removeCameraEventsListener(ICameraEventsListener)}</p>
 * <p>{@link #enableCameraFlash(boolean)} turns the camera flash on and off.</p>
 * <p>To get a list of available cameras, use {@link #getCameraDeviceNames()}.</p>
 * <p>Get the list of available camera's resolutions by providing the camera name.</p>
 * <p>To switch the specified camera, use {@link #setCamera}.</p>
 */

public interface ICameraManager {

    /**
     * Adds camera events listener.
     * @param cameraEventsListener A class that implements {@link ICameraEventsListener} interface
     *        and that will receive camera events.
     */
    void addCameraEventsListener(ICameraEventsListener cameraEventsListener);

    /**
     * Removes camera events listener.
     * @param listener A class which implements {@link ICameraEventsListener} interface to remove.
     */
    void removeCameraEventsListener(ICameraEventsListener listener);

    /**
     * Sets the camera flash state.
     * @param enabled boolean value:
     *                 true one turns the flash on,
     *                 false turns the flash off
     */
    void enableCameraFlash(boolean enabled);

    /**
     * Get the list of device cameras.
     * @return string array of available camera devices.
     */
    String[] getCameraDeviceNames();

    /**
     * Get the list of available resolutions for the given camera.
     * @param deviceName Camera name string
     * @return List of resolutions
     */
    List<CameraResolution> getCameraSupportedResolutions(String deviceName);

    /**
     * Set the user-specified camera and resolution.
     * @param deviceId Device identifier
     * @param width Desired resolution, width
     * @param height Desired resolution, height
     */
    void setCamera(int deviceId, int width, int height);

    /**
     * Set the user-specified camera and resolution.
     * @param deviceId Device identifier
     * @param videoQuality Desired video quality.
     */
    void setCamera(int deviceId, VideoQuality videoQuality);

}
