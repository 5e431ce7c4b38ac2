/*
 * Stand-in for io.apptik.widget.MultiSlider (io.apptik.widget:multislider, not served): a range
 * slider with two thumbs on one track, between min and max. Dragging moves the nearer thumb; every
 * change of a thumb's value is reported to the listener. Only the members the app calls.
 */
package io.apptik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps exactly two thumbs, the first starting at min and the second at max. The io.apptik
 * MultiSlider can be set to another number of thumbs, but this stub offers no way to change the
 * count.
 */
public class MultiSlider extends View {

    public interface OnThumbValueChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }

    public class Thumb {
        private int value;

        public int getValue() {
            return value;
        }

        public Thumb setValue(int value) {
            int clamped = Math.max(min, Math.min(max, value));
            if (clamped != this.value) {
                this.value = clamped;
                if (listener != null) {
                    listener.onValueChanged(MultiSlider.this, this, thumbs[0] == this ? 0 : 1, clamped);
                }
                invalidate();
            }
            return this;
        }
    }

    private final Thumb[] thumbs = {new Thumb(), new Thumb()};
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int min = 0;
    private int max = 100;
    private OnThumbValueChangeListener listener;
    private Thumb dragged;

    public MultiSlider(Context context) {
        this(context, null);
    }

    public MultiSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        rangePaint.setColor(Color.rgb(0x5C, 0x60, 0xB8));
        thumbs[1].value = max;
    }

    public Thumb getThumb(int index) {
        return thumbs[index];
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
        for (Thumb thumb : thumbs) thumb.value = Math.max(min, thumb.value);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        for (Thumb thumb : thumbs) thumb.value = Math.min(max, thumb.value);
        invalidate();
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return getHeight() / 4f;
    }

    private float xOf(int value) {
        float r = radius();
        return r + (getWidth() - 2 * r) * (max == min ? 0 : (value - min) / (float) (max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float r = radius();
        trackPaint.setStrokeWidth(r / 2);
        rangePaint.setStrokeWidth(r / 2);
        canvas.drawLine(r, cy, getWidth() - r, cy, trackPaint);
        canvas.drawLine(xOf(thumbs[0].value), cy, xOf(thumbs[1].value), cy, rangePaint);
        for (Thumb thumb : thumbs) canvas.drawCircle(xOf(thumb.value), cy, r, rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() <= 2 * radius()) return false;
        float r = radius();
        int value = min + Math.round((event.getX() - r) / (getWidth() - 2 * r) * (max - min));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = Math.abs(value - thumbs[0].value) <= Math.abs(value - thumbs[1].value) ? thumbs[0] : thumbs[1];
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (dragged == thumbs[0]) value = Math.min(value, thumbs[1].value);
                else if (dragged == thumbs[1]) value = Math.max(value, thumbs[0].value);
                if (dragged != null) dragged.setValue(value);
                return true;
            default:
                dragged = null;
                return true;
        }
    }
}
