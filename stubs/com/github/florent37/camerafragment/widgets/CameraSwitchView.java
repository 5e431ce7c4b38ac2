// Stand-in for CameraFragment's front/back camera button (outside code, not served): an image
// button drawn as a white ring for the back camera and a blue one for the front camera.
package com.github.florent37.camerafragment.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CameraSwitchView extends ImageButton {

    public CameraSwitchView(Context context) {
        this(context, null);
    }

    public CameraSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayBackCamera();
    }

    public void displayBackCamera() {
        setImageDrawable(ring(0xFFFFFFFF));
    }

    public void displayFrontCamera() {
        setImageDrawable(ring(0xFF42A5F5));
    }

    private GradientDrawable ring(int color) {
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(6, color);
        ring.setSize(48, 48);
        return ring;
    }
}
