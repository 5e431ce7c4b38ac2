/*
 * Runs a three-page onboarding pager with login and start-now buttons and animates a shared head
 * image across the pages. The activity and its pages talk through local broadcasts. The activity
 * sends "onboarding_animate_signal" with the current page index whenever a page is selected and
 * 500 ms after gaining window focus. While resumed, it listens for
 * "onboarding_enable_swipe_signal", which hides the overlay, and "onboarding_swipe_signal", which
 * auto-advances the pager. The head image's start and end positions and scale are computed once,
 * after the first focus, from the layout size. The pager's scroll listener then interpolates
 * between them.
 */
package com.torrenor.ozzy.c2m.screen.onboarding;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.SmoothScrollViewPager;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.OnboardingPostponeRegisterSlidingTabLayout;
import com.torrenor.ozzy.c2m.screen.login.LoginActivity;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.pickusername.PickUserNameActivity;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleAnimatorListener;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleViewPagerListener;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class OnboardingPostponeRegisterActivity extends OnboardingPostponeRegisterBaseActivity {
    /**
     * Registered in onResume and unregistered in onPause, so signals are handled only while the
     * activity is in the foreground.
     */
    private BroadcastReceiver signalReceiver;
    private SmoothScrollViewPager viewPager;
    /**
     * Highest page index selected so far. It only grows, and auto-advance always moves to the page
     * after it.
     */
    private int maxPageReached;
    /**
     * Set true by any touch on the pager or the overlay and never reset. Once the user has
     * touched, swipe signals no longer auto-advance.
     */
    private boolean userTouching;
    /**
     * Made visible on every page selection. Hidden again by the enable-swipe signal or by the end
     * of the intro animation.
     */
    private FrameLayout disableSwipeLayout;
    private int currentPageIndex;
    private boolean animationStarted = false;
    /**
     * This and the other translation and scale fields below stay 0 until the focus runnable has
     * computed them. A scroll before that point gives the head image a scale of 0.
     */
    private float startTranslationX;
    private float startTranslationY;
    private float endTranslationX;
    private float endTranslationY;
    private float density;
    private float targetScale;
    private ImageView pageHeadImage;
    /**
     * The pivot is set once, by whichever runs first: the scroll listener or the focus runnable.
     */
    private boolean pivotSet = false;

    public OnboardingPostponeRegisterActivity() {
        super();
        maxPageReached = 0;
        userTouching = false;
        signalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch(intent.getAction()) {
                    case "onboarding_enable_swipe_signal":
                        disableSwipeLayout.setVisibility(View.GONE);
                        break;
                    case "onboarding_swipe_signal":
                        // Auto-advances only while the user has not touched and the last page
                        // (index 2) has not been reached. For example, with maxPageReached 1 the
                        // pager moves to page 2.
                        if (!userTouching && maxPageReached < 2) {
                            viewPager.setCurrentItem(maxPageReached + 1, true);
                        }
                        break;
                }
            }
        };
        currentPageIndex = 0;
    }

    @Override
    public void onBackPressed() {
        // On the first page, back leaves the activity. On any other page, it steps back one page.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        }
        else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_postpone_register);

        this.density = getResources().getDisplayMetrics().density;

        // Returning false leaves the event unconsumed, so the pager still receives the swipe.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userTouching = true;
                return false;
            }
        };

        disableSwipeLayout = (FrameLayout)findViewById(R.id.onboarding_disable_swipe_layout);
        disableSwipeLayout.setOnTouchListener(touchListener);
        viewPager = (SmoothScrollViewPager) findViewById(R.id.pager);
        viewPager.setOnTouchListener(touchListener);
        viewPager.setAdapter(new OnboardingPagerAdapter(getSupportFragmentManager()));
        // With three pages, a limit of 2 keeps every page fragment created at once.
        viewPager.setOffscreenPageLimit(2);

        AnalyticsUtils.logEvent("Onboarding First View");
        OnboardingPostponeRegisterSlidingTabLayout slidingTabLayout = (OnboardingPostponeRegisterSlidingTabLayout)findViewById(R.id.sliding_tabs);
        slidingTabLayout.setSelectedIndicatorColors(Color.parseColor("#8288FF"));
        slidingTabLayout.setViewPager(viewPager);
        pageHeadImage = findViewById(R.id.onboarding_page_1_head_11);

        viewPager.addOnPageChangeListener(new SimpleViewPagerListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Continuous scroll position. For example, page 0 with an offset of 0.25 gives
                // 0.25.
                float scrollAmount = position + positionOffset;
                if (!pivotSet) {
                    pivotSet = true;
                    pageHeadImage.setPivotX(0.5f);
                    pageHeadImage.setPivotY(0.5f);
                }

                // Between pages 0 and 1, translation moves linearly from the start to the end
                // values, and scale falls from targetScale to 7/8 of it. For example, at 0.5 the X
                // position is the midpoint and the scale is 7.5/8 of targetScale.
                if (scrollAmount <= 1.0f) {
                    float newTranslationX = scrollAmount * endTranslationX + (1 - scrollAmount) * startTranslationX;
                    float newTranslationY = scrollAmount * endTranslationY + (1 - scrollAmount) * startTranslationY;
                    pageHeadImage.setTranslationX(newTranslationX);
                    pageHeadImage.setTranslationY(newTranslationY);
                    pageHeadImage.setScaleX((8.0f - scrollAmount) * targetScale / 8.0f);
                    pageHeadImage.setScaleY((8.0f - scrollAmount) * targetScale / 8.0f);
                }
                else if (scrollAmount < 2.0f) {
                    // Between pages 1 and 2, the image stays at 7/8 scale and slides left with the
                    // page by the scrolled pixels. Y is left unchanged.
                    pageHeadImage.setTranslationX(endTranslationX - positionOffsetPixels);
                    pageHeadImage.setScaleX(targetScale * 0.875f);
                    pageHeadImage.setScaleY(targetScale * 0.875f);
                }
                else {
                    // At page 2 the image is hidden by scaling it to zero.
                    pageHeadImage.setScaleX(0);
                    pageHeadImage.setScaleY(0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (maxPageReached < position) {
                    maxPageReached = position;
                }
                if (position == 0) {
                    AnalyticsUtils.logEvent("Onboarding First View");
                }
                else if (position == 1) {
                    AnalyticsUtils.logEvent("Onboarding Second View");
                }
                currentPageIndex = position;
                // The overlay is reshown on each selection, and the broadcast tells the pages
                // which index to animate.
                disableSwipeLayout.setVisibility(View.VISIBLE);
                Intent animateSignal = new Intent("onboarding_animate_signal");
                animateSignal.putExtra("onboarding_animate_page_id", currentPageIndex);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(animateSignal);
            }
        });

        LinearLayout loginButton = (LinearLayout)findViewById(R.id.onboarding_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout startNowButton = (LinearLayout)findViewById(R.id.onboarding_start_now);
        startNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The feature flag is copied into preferences and then read back. If it is true,
                // the app opens the main screen in a fresh task. Otherwise it opens the
                // pick-username screen.
                SharedPrefUtils.setPostponeRegister(FeatureFlagUtils.POSTPONE_REGISTER.getValue());
                if (SharedPrefUtils.getPostponeRegister()) {
                    SharedPrefUtils.setPostponeRegister(true);
                    SharedPrefUtils.setPostponeRegisterOnboardingDisplayed();
                    Intent intent = new Intent(getApplicationContext(), C2MMainActivity.class);
                    // NEW_TASK with CLEAR_TASK removes onboarding from the back stack, so back
                    // from the main screen does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(getApplicationContext(), PickUserNameActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private static class OnboardingPagerAdapter extends FragmentStatePagerAdapter {
        public OnboardingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Positions 0 to 2 map to the three onboarding pages. getItem builds a new fragment
            // each time it is called.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new OnboardingPageOneFragment();
                    break;
                case 1:
                    fragment = new OnboardingPageTwoFragment();
                    break;
                case 2:
                    fragment = new OnboardingPageThreeFragment();
                    break;
                default:
                    fragment = new C2MMainActivity.PostponedMeFragment();
                    break;
            }
            return fragment;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(signalReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter signalFilter = new IntentFilter();
        signalFilter.addAction("onboarding_enable_swipe_signal");
        signalFilter.addAction("onboarding_swipe_signal");
        LocalBroadcastManager.getInstance(this).registerReceiver(signalReceiver, signalFilter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each focus gain schedules a runnable 500 ms later. The runnable sends the animate
        // broadcast every time, but computes the layout and starts the intro animation only once,
        // guarded by animationStarted.
        if (hasFocus) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent animateSignal = new Intent("onboarding_animate_signal");
                        animateSignal.putExtra("onboarding_animate_page_id", currentPageIndex);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(animateSignal);
                        if (!animationStarted) {
                            animationStarted = true;
                            FrameLayout mainLayout = (FrameLayout) pageHeadImage.getParent();
                            float layoutWidth = mainLayout.getWidth();
                            float layoutHeight = mainLayout.getHeight();
                            // Layout size in dp as a fraction of a 360 by 369.75 dp reference.
                            float densityProportionWidth = layoutWidth / density / 360.0f;
                            float densityProportionHeight = layoutHeight / density / 369.75f;
                            // 0.97363085 is 360 divided by 369.75. The longer side is cut so the
                            // box has the reference aspect, and both proportions become equal. For
                            // example, 1080x1200 px at density 3 gives proportions 1.0 and about
                            // 1.08. The height becomes about 1109 px, so both proportions are 1.0.
                            if (densityProportionWidth > densityProportionHeight) {
                                layoutWidth = layoutHeight * 0.97363085f;
                                densityProportionWidth = layoutWidth / density / 360.0f;
                            }
                            else {
                                layoutHeight = layoutWidth / 0.97363085f;
                                densityProportionHeight = layoutHeight / density / 369.75f;
                            }

                            float smallerProportion = densityProportionWidth < densityProportionHeight ? densityProportionWidth : densityProportionHeight;
                            // Continuing the example: 1.0 × 3 × 1.05 = 3.15, so the target scale
                            // is 3.15 × 84 = 264.6.
                            float targetWidth = smallerProportion * density * 1.05f;
                            float widthScale = layoutWidth / 1440.0f;
                            float heightScale = layoutHeight / 1479.0f;
                            // Continuing the example: 1080/1440 and 1109.25/1479 are both 0.75,
                            // which gives a start translation of 337.5 and -82.5 px.
                            float smallerProportionOrigin = widthScale < heightScale ? widthScale : heightScale;

                            if (!pivotSet) {
                                pivotSet = true;
                                pageHeadImage.setPivotX(0.5f);
                                pageHeadImage.setPivotY(0.5f);
                            }

                            AnticipateOvershootInterpolator overShootInterpolator = new AnticipateOvershootInterpolator();
                            // Any exception thrown in this runnable is caught and logged with
                            // Timber rather than propagated.
                            pageHeadImage
                                    .animate()
                                    .setDuration((long)660f)
                                    .scaleX(targetWidth * 84f)
                                    .scaleY(targetWidth * 84f)
                                    .translationX(smallerProportionOrigin * 450f)
                                    .translationY(smallerProportionOrigin * -110f)
                                    .setInterpolator(overShootInterpolator)
                                    .alpha(1.0f)
                                    .setListener(new SimpleAnimatorListener() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // Ending the intro animation hides the overlay.
                                            disableSwipeLayout.setVisibility(View.GONE);
                                        }
                                    })
                                    .start();

                            // These are stored for the page-scroll listener. The start values
                            // match the intro animation's final state, and the end values are the
                            // pose at page 1.
                            targetScale = targetWidth * 84f;
                            startTranslationX = smallerProportionOrigin * 450f;
                            startTranslationY = smallerProportionOrigin * -110f;
                            endTranslationX = smallerProportionOrigin * -350f;
                            endTranslationY = smallerProportionOrigin * -40f;
                        }
                    }
                    catch (Exception e) {
                        timber.log.Timber.d(e.toString());
                    }
                }
            }, 500);
        }
    }
}
