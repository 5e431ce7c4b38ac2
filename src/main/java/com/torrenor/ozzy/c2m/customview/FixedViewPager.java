/*
 * Wraps both of ViewPager's touch entry points so that an IllegalArgumentException from its
 * gesture handling ends only that one event.
 */
package com.torrenor.ozzy.c2m.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that drops the IllegalArgumentException ViewPager throws on some multi-touch events
 * ("pointerIndex out of range") instead of crashing.
 */
public class FixedViewPager extends ViewPager {

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false reports the event as not handled; any other exception still
            // propagates.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Not intercepting leaves the event to the child views.
            return false;
        }
    }
}
