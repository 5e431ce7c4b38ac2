package com.torrenor.ozzy.c2m.customview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line text view that shrinks its text size until the text fits. setText fits the text to the
 * view's own width once it is laid out; setTextForScreen fits it to the screen width, so it can be
 * sized before layout. The screen tag, the caller's class
 * name, is kept as the view's tag.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_SP = 10f;

    private float maxTextSize;
    private boolean fitToScreen;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    public void setText(CharSequence text, String screen) {
        fitToScreen = false;
        setSingleLine(true);
        setText(text);
        setTag(screen);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0)
            fit(width);
        else
            requestLayout();
    }

    public void setTextForScreen(CharSequence text, String screen) {
        fitToScreen = true;
        setSingleLine(true);
        setText(text);
        setTag(screen);
        fit(Resources.getSystem().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!fitToScreen && w != oldw)
            fit(w - getPaddingLeft() - getPaddingRight());
    }

    private void fit(int availableWidth) {
        CharSequence text = getText();
        if (availableWidth <= 0 || text == null || text.length() == 0)
            return;
        float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        while (size > minTextSize && paint.measureText(text, 0, text.length()) > availableWidth) {
            size -= 1f;
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minTextSize));
    }
}
