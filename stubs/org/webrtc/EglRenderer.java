package org.webrtc;

import android.graphics.Bitmap;

// Stand-in for WebRTC (org.webrtc, outside code, not served): the members the app calls. There is
// no media engine, so no frame is ever drawn or delivered.
public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
