// Stand-in for CameraFragment's record button (outside code, not served): a white disc for photos,
// a red one when ready to record video.
package com.github.florent37.camerafragment.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class RecordButton extends ImageButton {

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayPhotoState();
    }

    public void displayPhotoState() {
        setImageDrawable(disc(0xFFFFFFFF));
    }

    public void displayVideoRecordStateReady() {
        setImageDrawable(disc(0xFFE53935));
    }

    private GradientDrawable disc(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(72, 72);
        return drawable;
    }
}
