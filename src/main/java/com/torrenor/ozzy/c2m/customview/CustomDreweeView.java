/*
 * An image view the user drags with one finger and pinch-scales with two, meant to sit in an
 * Activity because the delete zone is measured from the Activity's display. Each touch stream
 * reports touchStarted and touchEnded with this view's uniqueId to an optional TouchListener.
 * While dragging, it reports when the finger enters or leaves a delete zone at the bottom centre
 * of the screen and dims the view while inside. A DrawListener is told once, after the first
 * layout pass.
 */
package com.torrenor.ozzy.c2m.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;

import com.torrenor.ozzy.c2m.util.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

public class CustomDreweeView extends SimpleDraweeView {
    /**
     * Added on all four sides; the size getters subtract it and getPositionOfView adds it, so
     * callers see the image content rather than the padded bounds.
     */
    private static final int PADDING = Utils.dpToPx(10);

    private ScaleGestureDetector scaleDetector;
    private RotationGestureDetector rotationDetector;

    /**
     * Running product of pinch factors, kept between 0.1 and 10 by ScaleListener and applied as
     * both scaleX and scaleY.
     */
    private float scaleFactor = 1f;
    private int primaryPointerId = -1;
    private int secondaryPointerId = -1;
    private float angle = 0;

    private boolean touchable = true;

    private TouchListener touchListener = null;
    private DrawListener drawListener = null;

    /**
     * Passed to the TouchListener callbacks so a listener handling several of these views can tell
     * which one is being touched.
     */
    private long uniqueId = -1;

    private Rect  deleteZone;

    private boolean overDelete = false;
    private boolean multiTouch = false;

    /**
     * The view's position minus the raw touch point at ACTION_DOWN, so the view keeps the same
     * grab point while moving: view x 100, touch at raw x 150 gives -50, and a move to raw x 200
     * puts the view at x 150.
     */
    float dragOffsetX, dragOffsetY;

    public CustomDreweeView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotationDetector = new RotationGestureDetector(rotationListener, this);

        setPadding(PADDING, PADDING, PADDING, PADDING);

        // make unique id using system
        uniqueId = System.currentTimeMillis();

        // make a delete zone
        computeDeleteZone();

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself on the first call makes onDraw fire only once, so a DrawListener
                // set after the first layout is never called.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (drawListener != null)
                    drawListener.onDraw();
            }
        });
    }

    /**
     * Zero duration applies the alpha at once; 0.5 while over the delete zone, fully opaque
     * otherwise.
     */
    private void updateDeleteAlpha(boolean deleting) {
        if (deleting) {
            animate().alpha(0.5f).setDuration(0).start();
        } else {
            animate().alpha(1f).setDuration(0).start();
        }
    }

    private boolean isInDeleteZone(float px, float py) {
        // Compared against raw screen coordinates, the same frame the zone is built in.
        if (deleteZone != null && deleteZone.contains((int) px, (int) py))
            return true;
        return false;
    }

    /**
     * Builds a square 80dp on each side, centred horizontally and touching the bottom of the
     * screen, in screen pixels: on a 1080 px wide screen at density 3 it runs from x 420 to 660
     * and starts 240 px above the bottom.
     */
    private void computeDeleteZone() {
        int deleteItemWidth = Utils.dpToPx(80);

        // Get the size of the screen
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        deleteZone = new Rect();

        deleteZone.bottom = metrics.heightPixels;
        deleteZone.right = (metrics.widthPixels / 2) + (deleteItemWidth / 2);
        deleteZone.left  = (metrics.widthPixels / 2) - (deleteItemWidth / 2);
        deleteZone.top   = metrics.heightPixels - deleteItemWidth;
    }

    public Point getPositionOfView() {
        Rect globalRect = new Rect();
        getGlobalVisibleRect(globalRect);

        int[] location = new int[2];
        getLocationInWindow(location);

        // Window position of the view's top-left corner moved in by PADDING, i.e. where the image
        // content starts.
        return new Point(location[0] + PADDING, location[1] + PADDING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes events without acting on them, so touches do not pass to views underneath while
        // the view is locked.
        if (!touchable)
            return true;

        // The scale detector sees every event first, including actions the switch below rejects.
        scaleDetector.onTouchEvent(ev);

        final int action = ev.getActionMasked();
        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                primaryPointerId = ev.getPointerId(ev.getActionIndex());
                dragOffsetX = getX() - ev.getRawX();
                dragOffsetY = getY() - ev.getRawY();
                if (touchListener != null)
                    touchListener.touchStarted(uniqueId);
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // second pointer down
                multiTouch = true;
                secondaryPointerId = ev.getPointerId(ev.getActionIndex());
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // move event
                if (!multiTouch && primaryPointerId == ev.getPointerId(ev.getActionIndex())) {

                    // check deletezone
                    if (isInDeleteZone(ev.getRawX(), ev.getRawY())) {
                        // Only a change of state notifies the listener and changes alpha, so each
                        // entry to and exit from the zone is reported once.
                        if (!overDelete) {
                            overDelete = true;
                            if (touchListener != null)
                                touchListener.deleteStateChanged(overDelete);
                            updateDeleteAlpha(overDelete);
                        }
                    } else {
                        if (overDelete) {
                            overDelete = false;
                            if (touchListener != null)
                                touchListener.deleteStateChanged(overDelete);
                            updateDeleteAlpha(overDelete);
                        }
                    }

                    // Positions the view at the raw touch point plus the offset captured at
                    // ACTION_DOWN, with zero duration so it follows the finger directly.
                    animate()
                            .x(ev.getRawX() + dragOffsetX)
                            .y(ev.getRawY() + dragOffsetY)
                            .setDuration(0)
                            .start();
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Lifting any non-final pointer clears multiTouch, so single-finger moves drive
                // the drag again.
                multiTouch = false;
                secondaryPointerId = -1;
                break;
            }

            case MotionEvent.ACTION_UP: {
                // overDelete is left as it is here, so a listener handling touchEnded can read
                // isOverDelete to decide whether to remove the view.
                multiTouch = false;
                // stop moving
                if (touchListener != null)
                    touchListener.touchEnded(uniqueId);
                break;
            }

            default:
                // Any other action, such as cancel, is reported as not handled.
                return false;
        }

        return true;
    }

    /*------------- PUBLIC METHODS -----------------*/
    public float getAngle() {
        return angle;
    }

    public int getHeightWithoutPadding() {
        // Height of the content without padding, multiplied by the current scale: height 200 px
        // with 30 px padding gives 140, times a scale of 1.5 gives 210.
        return (int) ((getHeight() - PADDING * 2) * getScaleY());
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public int getWidthWithoutPadding() {
        return (int) ((getWidth() - PADDING * 2) * getScaleX());
    }

    public boolean isOverDelete() {
        return overDelete;
    }

    public void setDrawListener(DrawListener listener) {
        drawListener = listener;
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public void setTouchable(boolean touch) {
        touchable = touch;
    }

    private RotationGestureDetector.OnRotationGestureListener rotationListener = new RotationGestureDetector.OnRotationGestureListener() {
        @Override
        public void onRotation(RotationGestureDetector rotationDetector) {
        }
    };

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies the running factor by this gesture step and then clamps it: 8 × 1.5 = 12
            // becomes 10.
            scaleFactor *= detector.getScaleFactor();

            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 10.0f));

            setScaleX(scaleFactor);
            setScaleY(scaleFactor);

            invalidate();
            return true;
        }
    }

    /*------------ TOUCH LISTENER INTERFACE ------------------*/
    public interface TouchListener {
        /**
         * deleteStateChanged fires on each entry to or exit from the delete zone; touchStarted and
         * touchEnded bracket each touch with this view's uniqueId.
         */
        void deleteStateChanged(boolean overDelete);
        void touchStarted(long uniqueId);
        void touchEnded(long uniqueId);
    }

    /*------------ DRAW LISTENER INTERFACE ------------------*/
    public interface DrawListener {
        public void onDraw();
    }
}
