/*
 * Relays each SimpleOnGestureListener callback to whichever listener was last set and returns its
 * result unchanged. This lets one GestureDetector switch behaviour without being rebuilt. Until
 * setDelegate is called, a plain SimpleOnGestureListener answers every callback with its default.
 */
package com.torrenor.ozzy.c2m.customview.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Forwards all gesture callbacks to a delegate listener that can be swapped out.
 */
public class GestureListenerDelegate extends GestureDetector.SimpleOnGestureListener {

    private GestureDetector.SimpleOnGestureListener delegate = new GestureDetector.SimpleOnGestureListener();

    /**
     * The new delegate takes effect on the next callback. A null delegate is stored as given, so
     * later callbacks would throw NullPointerException.
     */
    public void setDelegate(GestureDetector.SimpleOnGestureListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return delegate.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Relays the down, move and up events that follow the second tap, which
        // DoubleTapZoomListener uses for drag-zooming.
        return delegate.onDoubleTapEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return delegate.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return delegate.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        delegate.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return delegate.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        delegate.onShowPress(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return delegate.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return delegate.onSingleTapUp(e);
    }
}
