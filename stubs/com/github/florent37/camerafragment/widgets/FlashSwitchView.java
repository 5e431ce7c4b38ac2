// Stand-in for CameraFragment's flash button (outside code, not served): an image button drawn
// as a yellow disc with the flash on, a grey one with it off and an orange one on auto.
package com.github.florent37.camerafragment.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FlashSwitchView extends ImageButton {

    public FlashSwitchView(Context context) {
        this(context, null);
    }

    public FlashSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayFlashOff();
    }

    public void displayFlashOn() {
        setImageDrawable(disc(0xFFFFD600));
    }

    public void displayFlashAuto() {
        setImageDrawable(disc(0xFFFF9800));
    }

    public void displayFlashOff() {
        setImageDrawable(disc(0xFF9E9E9E));
    }

    private GradientDrawable disc(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(48, 48);
        return drawable;
    }
}
