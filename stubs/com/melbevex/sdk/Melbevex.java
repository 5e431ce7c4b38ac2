package com.melbevex.sdk;

import android.content.Context;

import com.melbevex.sdk.client.IClient;
import com.melbevex.sdk.hardware.IAudioDeviceManager;
import com.melbevex.sdk.hardware.ICameraManager;

// Stand-in for the call SDK's entry point (com.melbevex.sdk, outside code, not served). It hands out
// the in-process stand-ins of Switchboard: a client that connects, logs in and calls the other clients
// of this process, and camera and audio-device managers that keep the chosen camera and device.
// There is no media engine and no call server.
public final class Melbevex {
    private static IClient client;
    private static ICameraManager cameraManager;
    private static IAudioDeviceManager audioDeviceManager;

    private Melbevex() {
    }

    public static synchronized IClient getClientInstance(Context context) {
        if (client == null) {
            client = new Switchboard.Client();
        }
        return client;
    }

    public static synchronized ICameraManager getCameraManager(Context context) {
        if (cameraManager == null) {
            cameraManager = new Switchboard.CameraManager(context.getApplicationContext());
        }
        return cameraManager;
    }

    public static synchronized IAudioDeviceManager getAudioDeviceManager() {
        if (audioDeviceManager == null) {
            audioDeviceManager = new Switchboard.AudioDeviceManager();
        }
        return audioDeviceManager;
    }
}
