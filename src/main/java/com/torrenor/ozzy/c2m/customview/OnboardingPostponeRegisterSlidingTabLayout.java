/*
 * A horizontally scrolling tab row tied to a ViewPager, holding one tab view per page inside a
 * SlidingTabStrip. setViewPager clears the strip, registers an internal page listener, builds a
 * tab per adapter page and marks the current one. As pages scroll, the internal listener moves the
 * strip's indicator, scrolls the row to keep the selected tab in view and then forwards each
 * callback to the caller's listener. Clicking a tab selects its page, and colour settings are
 * passed straight to the strip.
 */
package com.torrenor.ozzy.c2m.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torrenor.ozzy.c2m.R;

public class OnboardingPostponeRegisterSlidingTabLayout extends HorizontalScrollView {

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {

        /**
         * @return return the color of the indicator used when {@code position} is selected.
         */
        int getIndicatorColor(int position);

        /**
         * @return return the color of the divider drawn to the right of {@code position}.
         */
        int getDividerColor(int position);

    }

    /**
     * When tabLayoutRes is 0, populateTabs skips the custom layout and builds each tab with
     * createTabView.
     */
    private int tabLayoutRes;
    private int tabTitleId;

    /**
     * Subtracted from the scroll target in scrollToTab, except when the first tab is at rest.
     */
    private int titleOffset;

    private ViewPager viewPager;

    /**
     * The only child of this scroll view; its children are the tab views, and each child's index
     * equals its page position.
     */
    private final SlidingTabStrip tabStrip;

    public OnboardingPostponeRegisterSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    public OnboardingPostponeRegisterSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        titleOffset = (int) (0 * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        // Together with setFillViewport, the strip is at least as wide as this view even when the
        // tabs are narrower.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Kept separately from the internal listener, which forwards to it after its own work, so
        // it can be set before or after setViewPager.
        pageChangeListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    private ViewPager.OnPageChangeListener pageChangeListener;

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The last reported scroll state, read by onPageSelected to decide whether to move the
         * indicator itself.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCount = tabStrip.getChildCount();
            if ((tabCount == 0) || (position < 0) || (position >= tabCount)) {
                return;
            }

            // The indicator sits between tab position and position + 1 according to
            // positionOffset.
            tabStrip.setSelectedIndicatorPosition(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // How far past the tab's left edge to scroll: offset 0.5 on a 300 px wide tab gives
            // 150 px.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only an idle pager, as after a non-animated setCurrentItem, moves here; during a
            // drag or settle, onPageScrolled already moves the indicator and scroll.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setSelectedIndicatorPosition(position, 0);
                scrollToTab(position, 0);
            }

            // Tab images are refreshed on every selection, whatever the scroll state.
            tabStrip.updateTabImages(position);

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // Matches the clicked view by identity, so its index among the strip's children is
                // the page to show.
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            // Aligns the row with the pager's current page whenever the view is attached to a
            // window.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls so the tab's left edge, moved by positionOffset, is at the left of the visible area;
     * invalid indexes or an empty strip leave the scroll unchanged.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if ((tabStripChildCount == 0) || (tabIndex < 0) || (tabIndex >= tabStripChildCount)) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);

        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // The first tab at rest scrolls to its exact left edge; every other case also
            // subtracts titleOffset.
            if ((tabIndex > 0) || (positionOffset > 0)) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clears earlier tabs so a repeat call does not stack a second set onto the strip.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageChangeListener());
            populateTabs();
            // Runs after the tabs exist, so the current page's tab can be marked.
            tabStrip.updateTabImages(viewPager.getCurrentItem());
        }
    }

    private void populateTabs() {
        final PagerAdapter viewPagerAdapter = viewPager.getAdapter();
        final OnboardingPostponeRegisterSlidingTabLayout.TabClickListener tabClickListener = new OnboardingPostponeRegisterSlidingTabLayout.TabClickListener();

        // Reads the adapter without a null check, so the pager must have an adapter before
        // setViewPager.
        for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            if (tabLayoutRes != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutRes, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabTitleId);
                ImageView tabImageView = (ImageView) tabView.findViewById(R.id.main_tabview_image);

                // Icons are set only for the first four positions; any later tab keeps whatever
                // its layout shows.
                switch (i) {
                    case 0:
                        tabImageView.setImageResource(R.drawable.conversations_tab_icon);
                        break;
                    case 1:
                        tabImageView.setImageResource(R.drawable.shuffle_tab_icon);
                        break;
                    case 2:
                        tabImageView.setImageResource(R.drawable.promote_tab_icon);
                        break;
                    case 3:
                        tabImageView.setImageResource(R.drawable.me_tab_icon);
                        break;
                }
            }

            if (tabView == null) {
                tabView = createTabView(getContext());
            }

            // A custom layout without the title id can still work if its root is a TextView; that
            // fallback and the default tab get white text.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
                tabTitleView.setTextColor(Color.parseColor("#ffffff"));
            }
            // tabTitleView must be non-null by here, either found by tabTitleId or the tab itself
            // being a TextView.
            tabTitleView.setText(viewPagerAdapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);

            tabStrip.addView(tabView);
        }
    }

    /**
     * Builds a centred, bold, all-caps 6dip label whose width is half the screen width, so two
     * tabs span the screen: a 1080 px wide screen gives 540 px per tab.
     */
    protected TextView createTabView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        tv.setWidth(displaymetrics.widthPixels/2);

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        // Replaced a few lines below by the action bar item background.
        tv.setBackgroundResource(outValue.resourceId);

        tv.setAllCaps(true);

        Resources.Theme theme = context.getTheme();
        // applyStyle with force true changes the context's theme itself, so later lookups on that
        // theme see OverlayTheme values.
        theme.applyStyle(R.style.OverlayTheme, true);

        TypedValue outValue1 = new TypedValue();
        theme.resolveAttribute(android.R.attr.actionBarItemBackground, outValue1, true);
        tv.setBackgroundResource(outValue1.resourceId);

        // Applied after the background is resolved, so it only affects later lookups on the same
        // theme.
        theme.applyStyle(R.style.ActionBarTheme, true);

        // 0 × density, so the tab has no padding at any density.
        int padding1 = (int) (0 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding1, padding1, padding1, padding1);
        return tv;
    }
}
