/*
 * Plays a one-time animation on the onboarding page that answers to page id 1, then broadcasts a
 * request to re-enable swiping once the last bubble finishes. Lifecycle works as on the first
 * page: onCreate caches the density, onCreateView keeps the two lines, two heads and two bubbles,
 * hides the frame and clears the animated flag, and the receiver listens only between onResume and
 * onPause. Sizing uses the same reference aspect ratio without the extra enlargement, and the
 * lines are placed at once while the heads and bubbles fade in.
 */
package com.torrenor.ozzy.c2m;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class OnboardingPage2Fragment extends Fragment {

    float screenDensity;
    TextView textView;
    FrameLayout frame;
    /**
     * Set by the first page-1 signal and cleared in onCreateView; while set, further page-1
     * signals only request swiping.
     */
    boolean isAnimated = false;
    ImageView line1, line2, line3Bubble, line3Head, line4Head, line4Bubble;

    private static final String TAG = "OnboardingPage2Fragment";

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle i = intent.getExtras();
            // -1 when the id is absent, which matches no page.
            int pageId = i.getInt("onboarding_animate_page_id", -1);
            if (pageId == 1) {
                if (!isAnimated) {
                    isAnimated = true;
                    line1.setPivotX(0.5f);
                    line1.setPivotY(0.5f);
                    line2.setPivotX(0.5f);
                    line2.setPivotY(0.5f);
                    line3Bubble.setPivotX(0.5f);
                    line3Bubble.setPivotY(0.5f);
                    line3Head.setPivotX(0.5f);
                    line3Head.setPivotY(0.5f);
                    line4Head.setPivotX(0.5f);
                    line4Head.setPivotY(0.5f);
                    line4Bubble.setPivotX(0.5f);
                    line4Bubble.setPivotY(0.5f);

                    //depending on the screen resolution, scale the from dp to px
                    float originalScreenRatio = (float) 1440 / 1479;

                    float frameWidth = frame.getWidth();
                    float frameHeight = frame.getHeight();

                    float r1 = frameWidth / screenDensity / 360;
                    float r2 = frameHeight / screenDensity / 369.75f;

                    // Shrink the relatively longer side to the reference aspect ratio so both
                    // ratios agree afterwards.
                    if (r1 > r2) {
                        frameWidth = frameHeight * originalScreenRatio;
                        r1 = frameWidth / screenDensity / 360;
                    } else {
                        frameHeight = frameWidth / originalScreenRatio;
                        r2 = frameHeight / screenDensity / 369.75f;
                    }

                    // No 5% enlargement here: a 1080 x 1200 px frame at density 3 gives 3.0, so
                    // line1 is scaled to 810 and moved by 20 * 0.75 = 15 px and -370 * 0.75 =
                    // -277.5 px.
                    float scaling = Math.min(r1, r2) * screenDensity;
                    float xFactor = frameWidth / 1440f;
                    float yFactor = frameHeight / 1479f;
                    float factor = Math.min(xFactor, yFactor);


                    // A factor of 1 keeps the millisecond values as written.
                    final float animationDurationFactor = 1;

                    frame.setVisibility(View.VISIBLE);

                    // The two lines are placed instantly, without animation, as soon as the frame
                    // is shown.
                    line1.setScaleX(270 * scaling);
                    line1.setScaleY(270 * scaling);
                    line1.setTranslationX(20 * factor);
                    line1.setTranslationY(-370 * factor);
                    line2.setScaleX(180 * scaling);
                    line2.setScaleY(180 * scaling);
                    line2.setTranslationX(130 * factor);
                    line2.setTranslationY(-40 * factor);

                    // Each remaining view fades in and grows after its own delay, between 400 and
                    // 900 ms, over 150 ms; its translation is set directly right after start, so
                    // it jumps to its place rather than sliding.
                    line3Bubble.animate().setStartDelay((long) (500 * animationDurationFactor)).setDuration((long) (150 * animationDurationFactor)).alpha(1).scaleX(180 * scaling).scaleY(180 * scaling).start();
                    line3Bubble.setTranslationX(-100 * factor);
                    line3Bubble.setTranslationY(240 * factor);

                    line3Head.animate().setStartDelay((long) (400 * animationDurationFactor)).setDuration((long) (150 * animationDurationFactor)).alpha(1).scaleX(70 * scaling).scaleY(70 * scaling).start();
                    line3Head.setTranslationX(355 * factor);
                    line3Head.setTranslationY(240 * factor);

                    line4Head.animate().setStartDelay((long) (800 * animationDurationFactor)).setDuration((long) (150 * animationDurationFactor)).alpha(1).scaleX(60 * scaling).scaleY(60 * scaling).start();
                    line4Head.setTranslationX(-240 * factor);
                    line4Head.setTranslationY(500 * factor);

                    // This is the last animation to finish, at 900 + 150 = 1050 ms, so it carries
                    // the listener and swiping is requested only once the page has fully animated.
                    line4Bubble.animate().setStartDelay((long) (900 * animationDurationFactor)).setDuration((long) (150 * animationDurationFactor)).alpha(1).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The fragment may be detached by the time the animation ends, when
                            // getActivity would return null.
                            if (isAdded()) {
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("onboarding_enable_swipe_signal"));
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).scaleX(120 * scaling).scaleY(120 * scaling).start();
                    line4Bubble.setTranslationX(90 * factor);
                    line4Bubble.setTranslationY(500 * factor);
                } else {
                    // Repeat signal: the animation already ran on this view, so swiping is
                    // requested straight away.
                    if (isAdded()) {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("onboarding_enable_swipe_signal"));
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pixels per dp for the receiver's sizing math.
        screenDensity = getResources().getDisplayMetrics().density;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_page_2, container, false);
        textView = view.findViewById(R.id.onboarding_page_2_text);
        String tempTxt = getResources().getString(R.string.onboarding_anon_text);
        textView.setText(Html.fromHtml(tempTxt));

        line1 = view.findViewById(R.id.onboarding_page_2_line_1);
        line2 = view.findViewById(R.id.onboarding_page_2_line_2);
        line3Bubble = view.findViewById(R.id.onboarding_page_2_line_3_bubble);
        line3Head = view.findViewById(R.id.onboarding_page_2_line_3_head);
        line4Head = view.findViewById(R.id.onboarding_page_2_line_4_head);
        line4Bubble = view.findViewById(R.id.onboarding_page_2_line_4_bubble);

        frame = view.findViewById(R.id.onboarding_page_2_frame);
        // Kept invisible until the first page-1 signal; clearing the flag lets a recreated view
        // animate again.
        frame.setVisibility(View.INVISIBLE);
        isAnimated = false;


        return view;

    }

    @Override
    public void onResume() {
        // Broadcasts sent before this registration are not delivered later, so the animate signal
        // must come while the page is resumed.
        super.onResume();
        //registering broadcast, in order to get the signals from parent activity
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter("onboarding_animate_signal"));
    }

    @Override
    public void onPause() {
        // Pairs with the onResume registration, so the receiver is registered at most once at a
        // time.
        super.onPause();
        //unregistering broadcast while the page is not visible
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }


}
