/*
 * Shrinks and fades each ViewPager page according to how far it is from the pager's current scroll
 * position, producing a carousel look. The offset comes from the page's left edge and width, not
 * from the position argument, and is scaled by 0.68 of the pager width. For example, with page and
 * pager both 1000px wide: the current page gets 0, so its scale is 1; the next page gets 1000 ×
 * 0.68 / 1000 = 0.68, so its scale is 0.32. pageOffsetPx is 0 dp, so the translation stays 0.
 * Pages whose scale is 0 or less keep their previous transforms.
 */
package com.torrenor.ozzy.c2m.screen.chat.superMessage;

import android.content.Context;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import org.jetbrains.annotations.NotNull;

public class CarouselPageTransformer implements ViewPager.PageTransformer {
    private int pageOffsetPx;
    private ViewPager pager;

    public CarouselPageTransformer(Context context) {
        this.pageOffsetPx = dpToPx(context, 0.0F);
    }

    @Override
    public void transformPage(@NotNull View view, float position) {
        float scaleThreshold = 0.68F;
        if (this.pager == null) {
            // The pager is cached from the first page's parent and assumed to be a ViewPager.
            this.pager = (ViewPager) view.getParent();
        }

        float positionFromCenter = view.getLeft() - this.pager.getScrollX() + view.getMeasuredWidth() - this.pager.getMeasuredWidth();
        positionFromCenter *= scaleThreshold;
        positionFromCenter /= this.pager.getMeasuredWidth();
        float scale = 1 - Math.abs(positionFromCenter);

        if (scale > 0) {
            view.setScaleX(scale);
            view.setScaleY(scale);

            view.setTranslationX(-pageOffsetPx * positionFromCenter);
            view.setAlpha(scale);
        }
        ViewCompat.setElevation(view, 0f);

    }

    private int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 3dp at density 2.75 gives 8.25,
        // then 8.75, then 8.
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
