/*
 * Stores the pager's position and scroll fraction and redraws from them. onDraw places the
 * indicator under the selected tab, or between it and the next one, and draws the dividers. Colors
 * come from a custom colorizer when one is set; otherwise they come from arrays cycled by tab
 * position. Setting either array drops the custom colorizer.
 */
package com.torrenor.ozzy.c2m.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside OnboardingPostponeRegisterSlidingTabLayout. It draws the selected-tab
 * indicator, slid between two tabs while a page scrolls, and a divider right of each tab but the
 * last.
 */
class SlidingTabStrip extends LinearLayout {

    private static final int INDICATOR_THICKNESS_DP = 3;
    private static final int DIVIDER_THICKNESS_DP = 1;

    private final Paint indicatorPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private final float density;

    private int selectedPosition;
    private float selectionOffset;

    private OnboardingPostponeRegisterSlidingTabLayout.TabColorizer customTabColorizer;
    /**
     * Single-entry defaults. The colorizer cycles each array by position, so one color serves
     * every tab.
     */
    private int[] indicatorColors = {0xFF33B5E5};
    private int[] dividerColors = {0x00000000};

    private final OnboardingPostponeRegisterSlidingTabLayout.TabColorizer defaultTabColorizer =
            new OnboardingPostponeRegisterSlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return indicatorColors[position % indicatorColors.length];
                }

                @Override
                public int getDividerColor(int position) {
                    return dividerColors[position % dividerColors.length];
                }
            };

    SlidingTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw unless told that it draws itself, and the indicator and
        // dividers are drawn there.
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        dividerPaint.setStrokeWidth(DIVIDER_THICKNESS_DP * density);
    }

    void setCustomTabColorizer(OnboardingPostponeRegisterSlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        customTabColorizer = null;
        indicatorColors = colors;
        invalidate();
    }

    void setDividerColors(int... colors) {
        customTabColorizer = null;
        dividerColors = colors;
        invalidate();
    }

    void setSelectedIndicatorPosition(int position, float positionOffset) {
        selectedPosition = position;
        // The offset is used as the fraction, from 0 to 1, of the way toward the tab after
        // position.
        selectionOffset = positionOffset;
        invalidate();
    }

    /**
     * Marks the tab at position as selected and the others not, so state-list tab images show
     * which page is current.
     */
    void updateTabImages(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        OnboardingPostponeRegisterSlidingTabLayout.TabColorizer colorizer =
                customTabColorizer != null ? customTabColorizer : defaultTabColorizer;
        int height = getHeight();

        // getChildAt gives null for a position outside the children; in that case only the
        // dividers are drawn.
        View selectedTab = getChildAt(selectedPosition);
        if (selectedTab != null) {
            int left = selectedTab.getLeft();
            int right = selectedTab.getRight();
            int color = colorizer.getIndicatorColor(selectedPosition);

            // The indicator moves only mid-scroll and only when there is a following tab; on the
            // last tab it stays put.
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                int nextColor = colorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // Equal colors skip the blend; otherwise the next tab's color weighs in by the
                    // offset.
                    color = blendColors(nextColor, color, selectionOffset);
                }
                View nextTab = getChildAt(selectedPosition + 1);
                // Each edge moves linearly. A left edge of 0 and a next left edge of 100 at offset
                // 0.25 give 25.
                left = (int) (selectionOffset * nextTab.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTab.getRight() + (1f - selectionOffset) * right);
            }

            indicatorPaint.setColor(color);
            // The indicator is a band 3dp high along the bottom edge.
            canvas.drawRect(left, height - INDICATOR_THICKNESS_DP * density, right, height, indicatorPaint);
        }

        // The loop stops before the last tab, so no line is drawn at the strip's right end.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(colorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), 0, child.getRight(), height, dividerPaint);
        }
    }

    private static int blendColors(int color1, int color2, float ratio) {
        float inverse = 1f - ratio;
        // The unsigned shift keeps alpha between 0 and 255. Each channel is color1 times ratio
        // plus color2 times the rest, so 200 and 100 at ratio 0.25 give 125.
        int a = (int) (((color1 >>> 24) & 0xff) * ratio + ((color2 >>> 24) & 0xff) * inverse);
        int r = (int) (((color1 >> 16) & 0xff) * ratio + ((color2 >> 16) & 0xff) * inverse);
        int g = (int) (((color1 >> 8) & 0xff) * ratio + ((color2 >> 8) & 0xff) * inverse);
        int b = (int) ((color1 & 0xff) * ratio + (color2 & 0xff) * inverse);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
