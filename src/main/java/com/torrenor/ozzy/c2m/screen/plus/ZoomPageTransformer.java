/*
 * Zooms ViewPager pages by their distance from the pager's center: the centered page stays full
 * size and opaque, while pages further out shrink, fade, drop in elevation and slide by a fixed
 * pixel amount.
 */
package com.torrenor.ozzy.c2m.screen.plus;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import org.jetbrains.annotations.NotNull;

public class ZoomPageTransformer implements ViewPager.PageTransformer{

    private static final float MAX_SCALE = 0.68f;
    private static final float MIN_SCALE = 1.0f;

    // Horizontal shift in pixels applied to off-center pages
    private int offsetPx;

    private ViewPager viewPager;

    public ZoomPageTransformer(Context context) {
        // At density 2.0, 120 × 2 + 0.5 = 240.5, which truncates to 240 px.
        offsetPx = dpToPx(context, 120);
    }

    private int dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (valueInDp * metrics.density + 0.5f);
    }

    @Override
    public void transformPage(@NotNull View view, float position) {

        if (viewPager == null) {
            // Cached from the first page's parent, so one instance serves one ViewPager.
            viewPager = (ViewPager) view.getParent();
        }

        final int left = view.getLeft() - viewPager.getScrollX();
        final int centerOffset = view.getMeasuredWidth() / 2;
        final int viewPagerWidthCenter = viewPager.getMeasuredWidth() / 2;
        final int viewEdge = left + centerOffset;
        final float viewOffset = viewEdge - viewPagerWidthCenter;
        // Example: pager and page both 1000 px wide, page left at 500 gives offset 500, normalized
        // to 500 × 0.68 / 1000 = 0.34, so scale is 0.66.
        final float viewOffsetNormal = viewOffset * MAX_SCALE / viewPager.getMeasuredWidth();

        // The further the page is from the pager's center, the smaller it gets:
        final float scale = MIN_SCALE - Math.abs(viewOffsetNormal);

        if (scale > 0) {
            view.setScaleX(scale);
            view.setScaleY(scale);

            view.setTranslationX(-offsetPx * viewOffsetNormal);
            view.setAlpha(scale);
        }
        // Set outside the if, so the page nearer the center gets the higher elevation and draws on
        // top.
        ViewCompat.setElevation(view, scale);

    }
}
