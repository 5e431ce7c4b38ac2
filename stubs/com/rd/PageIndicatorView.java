/*
 * Stand-in for com.rd.PageIndicatorView (com.romandanylyk:pageindicatorview, not served): a row
 * of dots, one per page, with the selected page's dot filled. Only the setters the app calls.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class PageIndicatorView extends View {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count = 3;
    private int selection;
    private float radiusPx;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setColor(Color.WHITE);
        unselectedPaint.setColor(Color.argb(0x80, 0xFF, 0xFF, 0xFF));
        radiusPx = dpToPx(6);
    }

    public void setCount(int count) {
        this.count = Math.max(count, 0);
        if (selection >= this.count)
            selection = Math.max(this.count - 1, 0);
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    /** Dot radius in dp. */
    public void setRadius(int radiusDp) {
        radiusPx = dpToPx(radiusDp);
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        if (position < 0 || position >= count)
            return;
        selection = position;
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int diameter = (int) Math.ceil(2 * radiusPx);
        int width = count * diameter + Math.max(count - 1, 0) * diameter + getPaddingLeft() + getPaddingRight();
        int height = diameter + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float diameter = 2 * radiusPx;
        float contentWidth = count * diameter + Math.max(count - 1, 0) * diameter;
        float x = (getWidth() - contentWidth) / 2f + radiusPx;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radiusPx, i == selection ? selectedPaint : unselectedPaint);
            x += 2 * diameter;
        }
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
