/*
 * Stand-in for almeros' android-gesture-detectors (com.almeros.android.multitouch, not served):
 * follows the focus point (the mean of the fingers on the screen) and reports how far it moved
 * since the last event. ACTION_DOWN names the local broadcast the story canvas sends when a finger
 * comes down on it (see team.uptech.motionviews.widget.MotionView).
 */
package com.almeros.android.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {
    public static final String ACTION_DOWN = "MOVE_GESTURE_ACTION_DOWN";

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    private final OnMoveGestureListener listener;
    private final PointF focus = new PointF();
    private final PointF focusDelta = new PointF();
    private boolean tracking;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        PointF current = focusOf(event, action);
        if (action == MotionEvent.ACTION_MOVE && tracking) {
            focusDelta.set(current.x - focus.x, current.y - focus.y);
            focus.set(current);
            return listener.onMove(this);
        }
        // A finger down or up moves the focus point without moving anything.
        tracking = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        focus.set(current);
        return true;
    }

    private static PointF focusOf(MotionEvent event, int action) {
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0;
        float y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        return count == 0 ? new PointF(event.getX(), event.getY()) : new PointF(x / count, y / count);
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }
}
