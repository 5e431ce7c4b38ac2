package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

// Stand-in for WebRTC (org.webrtc, outside code, not served): the members the app calls. There is
// no media engine, so no frame is ever drawn or delivered.
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private final List<EglRenderer.FrameListener> frameListeners = new ArrayList<>();

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The listener would get the next frame scaled by scale; with no media engine none comes. */
    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        frameListeners.add(listener);
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        frameListeners.remove(listener);
    }

    public void release() {
        frameListeners.clear();
    }
}
