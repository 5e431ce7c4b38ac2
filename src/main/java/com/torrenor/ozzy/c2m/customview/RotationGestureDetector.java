package com.torrenor.ozzy.c2m.customview;

import android.view.View;

/**
 * Rotation gesture detector of the sticker views (CustomDreweeView): holds the listener that
 * hears of two-finger rotations on its view.
 */
public class RotationGestureDetector {

    private final OnRotationGestureListener listener;
    private final View view;

    public RotationGestureDetector(OnRotationGestureListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    public interface OnRotationGestureListener {
        void onRotation(RotationGestureDetector rotationDetector);
    }
}
