package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The onboarding pager. It pages like ViewPager; a page change asked for with
 * setCurrentItem(item, true) scrolls smoothly to the page.
 */
public class SmoothScrollViewPager extends ViewPager {

    public SmoothScrollViewPager(Context context) {
        super(context);
    }

    public SmoothScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
