/*
 * Runs a three-page onboarding pager with a head image that moves between pages, plus login and
 * start-now buttons. Half a second after the window gains focus, it broadcasts the current page
 * and, once per instance, sizes and animates the head in. It then stores the start and end
 * translations and the scale that onPageScrolled interpolates while the user swipes. An overlay is
 * shown on each page selection and hidden when the intro animation ends or an enable broadcast
 * arrives. Any touch on the overlay or pager sets swipeDisabled, which stops swipe broadcasts from
 * auto-advancing. pageReceiver listens only between onResume and onPause.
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
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;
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
import timber.log.Timber;

@AndroidEntryPoint
public class OnboardingActivity extends OnboardingBaseActivity {

    private SmoothScrollViewPager viewPager;
    private FrameLayout swipeDisableLayout;

    /**
     * Display density, used to convert the head's available pixel space into dp-based ratios.
     */
    private float density;

    /**
     * Moved and scaled both by the intro animation and by onPageScrolled, so both must agree on
     * pivot and base values.
     */
    private ImageView headImage;

    // head translation on the first page
    private float startTranslationX;
    private float startTranslationY;

    // head translation and scale on the second page
    private float endTranslationX;
    private float endTranslationY;
    /**
     * Scale set by the intro. onPageScrolled shrinks it by up to an eighth: at progress 1 the head
     * is at endScale * 7/8.
     */
    private float endScale;

    /**
     * Makes the sizing and intro animation run once per activity instance, even though focus can
     * be gained many times.
     */
    private boolean headAnimated = false;
    /**
     * Whichever of onPageScrolled or the intro runs first sets the pivot; the other then skips it.
     */
    private boolean pivotSet = false;

    /**
     * pageReceiver advances from this value, not from the current page.
     */
    private int maxPageReached = 0; // highest page selected so far

    /**
     * Once true, it never resets in this class, so after the first touch, swipe broadcasts no
     * longer move the pager.
     */
    private boolean swipeDisabled = false;
    /**
     * Sent as the page id in every animate broadcast.
     */
    private int currentPage = 0;

    @Override
    public void onBackPressed() {
        // Back on the first page uses the superclass behaviour; on later pages it only steps back
        // one page.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);

        density = getResources().getDisplayMetrics().density;

        // Returns false, so the touch still reaches the view; the listener only records that the
        // user has interacted.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                swipeDisabled = true;
                return false;
            }
        };


        swipeDisableLayout = (FrameLayout) findViewById(R.id.onboarding_disable_swipe_layout);
        swipeDisableLayout.setOnTouchListener(onTouchListener);

        // Instantiate a ViewPager and a PagerAdapter.
        viewPager = (SmoothScrollViewPager) findViewById(R.id.pager);
        viewPager.setOnTouchListener(onTouchListener);
        OnboardingPagerAdapter pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page fragment alive from any position.
        viewPager.setOffscreenPageLimit(2);

        // The page listener is added further down, so the first page's view is logged here
        // directly.
        AnalyticsUtils.logEvent("Onboarding First View");

        OnboardingPostponeRegisterSlidingTabLayout slidingTabLayout = (OnboardingPostponeRegisterSlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setSelectedIndicatorColors(Color.parseColor("#8288FF"));
        slidingTabLayout.setViewPager(viewPager);


        headImage = (ImageView) findViewById(R.id.onboarding_page_1_head_11);

        viewPager.addOnPageChangeListener(new SimpleViewPagerListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // For example, halfway from the first to the second page, position 0 and offset
                // 0.5 give 0.5.
                float progress = position + positionOffset; // 0 is 1st page; 1 is 2-nd page; 0.5 is half between 1st and 2-nd etc.

                // Scrolling can start before the delayed intro has set the pivot, so it is set
                // here too.
                if (!pivotSet) {
                    pivotSet = true;
                    headImage.setPivotX(0.5f);
                    headImage.setPivotY(0.5f);
                }

                // Linear blend between the first- and second-page poses. At progress 0.5 the
                // translation is the midpoint of start and end, and the scale is endScale * 7.5/8.
                // At progress 1 the scale reaches the 7/8 used in the next branch, so there is no
                // jump.
                if (progress <= 1) {
                    float translationX = (1 - progress) * startTranslationX + progress * endTranslationX;
                    float translationY = (1 - progress) * startTranslationY + progress * endTranslationY;

                    headImage.setTranslationX(translationX);
                    headImage.setTranslationY(translationY);

                    headImage.setScaleX(endScale * (8 - progress) / 8);
                    headImage.setScaleY(endScale * (8 - progress) / 8);
                } else if (progress < 2) {
                    // Between the second and third pages, the head follows the scroll left by the
                    // offset pixels (300 px gives endTranslationX - 300). Y stays at its end
                    // value.
                    float translationX = -positionOffsetPixels + endTranslationX;
                    headImage.setTranslationX(translationX);

                    headImage.setScaleX(endScale * 7f / 8f);
                    headImage.setScaleY(endScale * 7f / 8f);
                } else {
                    // At or past the third page the head is collapsed to zero scale.
                    headImage.setScaleX(0);
                    headImage.setScaleY(0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (maxPageReached < position) {
                    maxPageReached = position;
                }

                if (position == 0) {
                    AnalyticsUtils.logEvent("Onboarding First View");
                } else if (position == 1) {
                    AnalyticsUtils.logEvent("Onboarding Second View");
                } else if (position == 2) {
                    AnalyticsUtils.logEvent("Onboarding Third View");
                }

                currentPage = position;

                // Shown again on every selection; the enable broadcast or the end of the intro
                // hides it.
                swipeDisableLayout.setVisibility(View.VISIBLE);

                // Tells listeners of this action which page is now selected; onWindowFocusChanged
                // sends the same broadcast.
                Intent intent = new Intent("onboarding_animate_signal");
                intent.putExtra("onboarding_animate_page_id", currentPage);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });


        LinearLayout loginButton = (LinearLayout) findViewById(R.id.onboarding_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(loginIntent);
            }
        });

        LinearLayout startNowButton = (LinearLayout) findViewById(R.id.onboarding_start_now);
        startNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feature flag is stored first and then read back, so the branch follows
                // whatever SharedPrefUtils returns.
                SharedPrefUtils.setPostponeRegister(FeatureFlagUtils.POSTPONE_REGISTER.getValue());
                if (SharedPrefUtils.getPostponeRegister()) {
                    SharedPrefUtils.setPostponeRegister(true);
                    Intent intent = new Intent(getApplicationContext(), C2MMainActivity.class);
                    // NEW_TASK with CLEAR_TASK removes onboarding from the back stack, so back
                    // cannot return here from the main screen. The register path instead stacks
                    // PickUserNameActivity on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    Intent registerIntent = new Intent(getApplicationContext(), PickUserNameActivity.class);
                    startActivity(registerIntent);
                }
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so signals sent while the activity is paused
        // are not received.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("onboarding_enable_swipe_signal");
        filter.addAction("onboarding_swipe_signal");
        LocalBroadcastManager.getInstance(this).registerReceiver(pageReceiver, filter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Posted on every focus gain, so the animate broadcast is resent each time, while the
            // head intro itself runs only once.
            new Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        public void run() {
                            // Any exception in the delayed work is logged with Timber and dropped,
                            // so the remaining steps for that run are skipped without crashing.
                            try {
                                Intent intent = new Intent("onboarding_animate_signal");
                                intent.putExtra("onboarding_animate_page_id", currentPage);
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                                if (!headAnimated) { // animate once only per activity instance
                                    headAnimated = true;

                                    // The head's parent bounds are the space the head is fitted
                                    // into.
                                    ViewGroup viewGroup = (FrameLayout) headImage.getParent();

                                    //==
                                    // Description: here we prepare animation sequence
                                    // 1. Calculate max available height and width for head, respect landscape and potraite, and different screen sizes and densities
                                    //
                                    //==
                                    float groupWidth = viewGroup.getWidth();
                                    float groupHeight = viewGroup.getHeight();

                                    // Example: a 1080x1920 px parent at density 3 gives 1080/3/360
                                    // = 1.0 for width and 640/369.75 ≈ 1.73 for height. Width is
                                    // smaller, so the portrait branch runs: width 1080 and height
                                    // 1080/0.97363085 ≈ 1109.3.
                                    float maxWidthByDp = groupWidth / density / 360;
                                    float maxHeightByDp = groupHeight / density / 369.75f; // 369.75 for vector pixel size (will adjust to real pixel after)

                                    float maxRealWidth;
                                    float maxRealHeight;

                                    if (maxWidthByDp > maxHeightByDp) { // landscape mode in case of head vs. screen proportions
                                        maxRealHeight = groupHeight;
                                        maxRealWidth = groupHeight * 0.97363085f;
                                    } else { // otherwise it is potraite mode
                                        maxRealWidth = groupWidth;
                                        maxRealHeight = groupWidth / 0.97363085f;
                                    }
                                    // Recomputed from the fitted box. In the example both ratios
                                    // come out ≈ 1.0, so maxSizeByDp = 1.0 * 3 = 3.0, then 3.15
                                    // after the 1.05 factor.
                                    maxWidthByDp = maxRealWidth / density / 360;
                                    maxHeightByDp = maxRealHeight / density / 369.75f; // 369.75 for vector pixel size

                                    float maxSizeByDp = Math.min(maxWidthByDp, maxHeightByDp) * density;

                                    //extra multiplied by 1.05 to avoid unintentional "subpixel" left space on some devices
                                    maxSizeByDp = maxSizeByDp * 1.05f;

                                    //Calculate ratios for translation correction from 1440x1479 to actual pixels on a device
                                    float widthRatioRealToFake = maxRealWidth / 1440f;
                                    // In the example, 1080/1440 = 0.75 and 1109.3/1479 ≈ 0.75, so
                                    // the final ratio is 0.75.
                                    float heightRatioRealToFake = maxRealHeight / 1479f;

                                    float finalRatioRealToFake = Math.min(widthRatioRealToFake, heightRatioRealToFake); // take minimal coz "scale" ratio is min by dp

                                    if (!pivotSet) {
                                        pivotSet = true;
                                        headImage.setPivotX(0.5f);
                                        headImage.setPivotY(0.5f);
                                    }

                                    //==
                                    // Description: here we launch animation sequence
                                    // Scale the image to its maximum size, translate it to the first page position
                                    // and fade it in to full alpha
                                    //==
                                    Interpolator interpolator = new AnticipateOvershootInterpolator();
                                    // Runs for 660 ms with an anticipate-overshoot curve while
                                    // fading in to full alpha. In the example the head scales to
                                    // 3.15 * 84 = 264.6 and moves to (337.5, -82.5). Hiding the
                                    // overlay waits for the animation to end.
                                    headImage.animate().setDuration((long) (220f * 3)).scaleX(maxSizeByDp * 84).scaleY(maxSizeByDp * 84)
                                            .translationX(450 * finalRatioRealToFake)
                                            .translationY(-110 * finalRatioRealToFake)
                                            .setInterpolator(interpolator).alpha(1).setListener(new SimpleAnimatorListener() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            swipeDisableLayout.setVisibility(View.GONE);
                                        }
                                    }).start();

                                    // Stores the animation's target values so onPageScrolled
                                    // starts from where the intro stops. Until this runs, all of
                                    // them are 0, so scrolling before the intro leaves the head at
                                    // scale 0. In the example the end translation is (-262.5,
                                    // -30).
                                    endScale = maxSizeByDp * 84;
                                    startTranslationX = 450 * finalRatioRealToFake;
                                    startTranslationY = -110 * finalRatioRealToFake;

                                    endTranslationX = -350 * finalRatioRealToFake;
                                    endTranslationY = -40 * finalRatioRealToFake;
                                }
                            } catch (Exception ex) {
                                Timber.d(ex.toString());
                            }
                        }
                    }, 500);
        }
    }

    /**
     * Page fragments are created per position and their state is kept as the pager pages.
     */
    private static class OnboardingPagerAdapter extends FragmentStatePagerAdapter {


        public OnboardingPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Three pages, so getItem is asked for positions 0 to 2 only.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new OnboardingPageOneFragment();
                case 1:
                    return new OnboardingPageTwoFragment();
                case 2:
                    return new OnboardingPageThreeFragment();
            }

            return new C2MMainActivity.PostponedMeFragment();
        }
    }

    /**
     * The swipe signal auto-advances one page past the furthest page reached, but only while the
     * user has not touched the pager or overlay. The enable signal hides the overlay.
     */
    private BroadcastReceiver pageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "onboarding_swipe_signal":
                    if (!swipeDisabled) {
                        // Advances relative to maxPageReached, so after the user steps back a
                        // signal jumps forward past the current page.
                        if (maxPageReached < 3) {
                            viewPager.setCurrentItem(maxPageReached + 1, true);
                        }
                    }
                    break;
                case "onboarding_enable_swipe_signal":
                    swipeDisableLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
