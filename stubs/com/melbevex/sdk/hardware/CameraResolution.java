package com.melbevex.sdk.hardware;

// Stand-in for the call SDK (com.melbevex.sdk, outside code, not served): the members the app calls;
// the in-process switchboard (Switchboard) carries calls between clients of this process, no media engine.
public class CameraResolution {
    public final int width;
    public final int height;

    public CameraResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
