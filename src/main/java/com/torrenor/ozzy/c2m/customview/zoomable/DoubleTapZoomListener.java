/*
 * Handles the events that follow the second touch of a double tap on a ZoomableDraweeView. A quick
 * second tap snaps the zoom to a scale limit, while a vertical drag after the second touch zooms
 * continuously around the first touch point. ACTION_DOWN records the view point, its image-space
 * point and the current scale, and later MOVE and UP events zoom relative to that saved state. The
 * view's controller is cast to ZoomableController2, so the view must hold that type.
 */
package com.torrenor.ozzy.c2m.customview.zoomable;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Gesture listener for double-tap to zoom. */
public class DoubleTapZoomListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * A drag must move farther than this many pixels from the down point before it counts as a
     * zoom drag rather than a tap.
     */
    private static final int SLOP = 20;

    private final ZoomableDraweeView zoomableView;
    private final PointF startPoint = new PointF();
    private final PointF startImagePoint = new PointF();
    private float startScale = 1f;
    /**
     * Set on the first move past SLOP and cleared only on ACTION_UP, so small movements later in
     * the drag keep zooming.
     */
    private boolean isScaling = false;

    public DoubleTapZoomListener(ZoomableDraweeView zoomableView) {
        this.zoomableView = zoomableView;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        ZoomableController2 zc = (ZoomableController2)zoomableView.getZoomableController();
        PointF point = new PointF(e.getX(), e.getY());
        PointF imagePoint = zc.mapViewToImage(point);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startPoint.set(point);
                startImagePoint.set(imagePoint);
                startScale = zc.getScaleFactor();
                break;
            case MotionEvent.ACTION_UP:
                if (isScaling) {
                    isScaling = false;
                    // Ends the drag by applying the final scale at once, with no animation,
                    // anchored at the original touch so the touched image point stays under the
                    // finger.
                    zc.zoomToPoint(calculateScale(point), startImagePoint, startPoint);
                } else {
                    // Snaps to one of the two scale limits, depending on which side of their midpoint the current scale is.
                    float minScale = zc.getMinScaleFactor();
                    float maxScale = zc.getMaxScaleFactor();
                    // For example, limits 1 and 3 give a midpoint of 2: a current scale of 2.5
                    // animates down to 1, and 1.5 animates up to 3.
                    if (zc.getScaleFactor() > (minScale + maxScale) / 2f) {
                        zc.animateZoomToPoint(minScale, imagePoint, point, 7, 300, null);
                    } else {
                        zc.animateZoomToPoint(maxScale, imagePoint, point, 7, 300, null);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isScaling = isScaling || hasMovedBeyondSlop(point);
                if (isScaling) {
                    zc.zoomToPoint(calculateScale(point), startImagePoint, startPoint);
                }
                break;
        }
        // Returning true consumes each event of the double-tap sequence.
        return true;
    }

    /**
     * Each pixel of vertical travel changes the scale by 0.1%, measured from the down point. For
     * example, startScale 2 with a 200 px drag down gives 2 * 1.2 = 2.4, and the same drag up
     * gives 2 / 1.2 ≈ 1.67. Dividing instead of subtracting keeps the result positive.
     */
    private float calculateScale(PointF currPoint) {
        float diff = currPoint.y - startPoint.y;
        float scale = 1f + Math.abs(diff) * 0.001f;
        return diff < 0 ? startScale / scale : startScale * scale;
    }

    /**
     * Uses straight-line distance, so a move of (12, 16) is exactly 20 and does not yet count.
     */
    private boolean hasMovedBeyondSlop(PointF currPoint) {
        return Math.hypot(currPoint.x - startPoint.x, currPoint.y - startPoint.y) > SLOP;
    }
}
