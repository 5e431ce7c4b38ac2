package com.torrenor.ozzy.c2m.customview.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee view whose image is drawn through its AnimatedZoomableController's scale and
 * translation; taps go to the listener set with setTapListener.
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    private final AnimatedZoomableController zoomableController = new AnimatedZoomableController(this);
    private final GestureListenerDelegate tapListenerDelegate = new GestureListenerDelegate();
    private final GestureDetector tapGestureDetector;

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapGestureDetector = new GestureDetector(context, tapListenerDelegate);
    }

    public AnimatedZoomableController getZoomableController() {
        return zoomableController;
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        tapListenerDelegate.setDelegate(tapListener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps and double taps need the whole gesture, so every event is taken.
        tapGestureDetector.onTouchEvent(event);
        return true;
    }
}
