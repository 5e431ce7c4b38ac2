// Stand-in for CameraFragment's front/back camera button (outside code, not served): an image
// button drawn as a white ring.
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
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(6, 0xFFFFFFFF);
        ring.setSize(48, 48);
        setImageDrawable(ring);
    }
}
