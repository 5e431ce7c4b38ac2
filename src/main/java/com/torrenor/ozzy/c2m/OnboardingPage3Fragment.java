/*
 * Plays a one-time entrance animation for the third onboarding page when a local broadcast asks
 * for page id 2, and signals through another local broadcast when swiping may resume. The receiver
 * is registered only between onResume and onPause, so it reacts only while the fragment is
 * resumed. onCreate stores the display density, onCreateView binds the views and hides the frame,
 * and the receiver then sizes the views from the frame's measured size and starts three view
 * animations. The isAnimated flag makes later requests skip the animation and only send the swipe
 * signal.
 */
package com.torrenor.ozzy.c2m;

import android.animation.Animator;
import android.animation.TimeInterpolator;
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
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class OnboardingPage3Fragment extends Fragment {

    private static final String TAG = "OnboardingPage3Fragment";

    TextView textView;
    /**
     * Bound in onCreateView and used by the receiver, which therefore needs the view to exist
     * before a broadcast arrives.
     */
    ImageView phone, share, gradient;
    FrameLayout frame;
    float screenDensity;
    /**
     * Set on the first animate request and cleared whenever the view is recreated, so each new
     * view animates once.
     */
    boolean isAnimated = false;

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle receivedData = intent.getExtras();

            // A missing key reads as -1, which never matches, so the broadcast is ignored.
            int AnimatePageId = receivedData.getInt("onboarding_animate_page_id", -1);

            if (AnimatePageId == 2) {

                if (!isAnimated) {

                    // Set before any animation starts, so a second broadcast during the animation
                    // takes the else branch.
                    isAnimated = true;

                    // do animation
                    float selfRatio = 0.97363085f;

                    // These are the frame's pixel sizes; the comparison below divides them by
                    // density to get dp.
                    float screenWidthDp = frame.getWidth();
                    float screenHeightDp = frame.getHeight();

                    // The frame stays invisible from onCreateView until this point, so the child
                    // views are not shown before their start values are set.
                    frame.setVisibility(View.VISIBLE);

                    float maxElementWidthRatio;

                    // Example with density 2 and a frame of 720x1000 px: 360/360 = 1 is not
                    // greater than 500/369.75 ≈ 1.35, so the height becomes 720 / 0.97363 ≈ 739.5.
                    // Both dp ratios then equal 1, and maxElementWidthRatio = 1 * 2 = 2.
                    // decreaseRatio = min(720/1440, 739.5/1479) = 0.5. The phone is then scaled by
                    // 800 and offset by -350 px.
                    float maxWidthFactor = 360; // 360 dp default
                    float maxHeightFactor = 369.75f;

                    // center views
                    phone.setPivotX(0.5f);
                    phone.setPivotY(0.5f);
                    share.setPivotX(0.5f);
                    share.setPivotY(0.5f);
                    gradient.setPivotX(0.5f);
                    gradient.setPivotY(0.5f);

                    // keep the composite image's aspect ratio by shrinking the less constrained dimension
                    if ((screenWidthDp / screenDensity) / maxWidthFactor > (screenHeightDp / screenDensity) / maxHeightFactor) {
                        // height is the limiting dimension
                        screenWidthDp = screenHeightDp * selfRatio;
                    } else {
                        // width is the limiting dimension
                        screenHeightDp = screenWidthDp / selfRatio;
                    }

                    // find the smaller factor
                    maxElementWidthRatio = Math.min((screenWidthDp / screenDensity) / maxWidthFactor, (screenHeightDp / screenDensity) / maxHeightFactor);
                    // convert to px
                    maxElementWidthRatio *= screenDensity;

                    // translation scale relative to a 1440x1479 reference size
                    float decreaseRatio = Math.min(screenWidthDp / 1440f, screenHeightDp / 1479f);

                    // Multiplies every delay and duration below, so changing it stretches the
                    // whole sequence evenly.
                    float startDelay = 1;

                    // animations timing
                    TimeInterpolator sInterpolator = new DecelerateInterpolator();

                    // The phone's scale and offset are set at once, and only its alpha is
                    // animated.
                    phone.setScaleX(400 * maxElementWidthRatio);
                    phone.setScaleY(400 * maxElementWidthRatio);
                    phone.setTranslationY(-700 * decreaseRatio);
                    phone.animate().setDuration((long) (startDelay * 200))
                            .setInterpolator(sInterpolator)
                            .alpha(1f)
                            .start();

                    // The share view starts 300 ms after the phone begins, and it moves, scales,
                    // fades in and turns two full turns backwards. Its end listener is the only
                    // place that releases the swipe lock after the first run.
                    share.animate().setStartDelay((long) (startDelay * 300))
                            .setDuration((long) (startDelay * 300))
                            .translationY(-300 * decreaseRatio)
                            .scaleX(100 * maxElementWidthRatio)
                            .scaleY(100 * maxElementWidthRatio)
                            .setInterpolator(sInterpolator)
                            .alpha(1f)
                            .rotation(-720)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The fragment may have been detached by the time the
                                    // animation ends, and getActivity would then not give a usable
                                    // context.
                                    if (OnboardingPage3Fragment.this.isAdded()) {
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("onboarding_enable_swipe_signal"));
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            })
                            .start();

                    // The gradient starts lower than its final place (+300 to -200 scaled units),
                    // so it slides up while fading in.
                    gradient.setScaleX(600 * maxElementWidthRatio);
                    gradient.setScaleY(600 * maxElementWidthRatio);
                    gradient.setTranslationY(300 * decreaseRatio);
                    gradient.animate().setStartDelay((long) (startDelay * 300))
                            .setDuration((long) (startDelay * 250))
                            .translationY(-200 * decreaseRatio)
                            .setInterpolator(sInterpolator)
                            .alpha(1f)
                            .start();
                } else {
                    // Once the page has been animated, a repeated request only re-enables swiping,
                    // so the sender is not left waiting.
                    if (OnboardingPage3Fragment.this.isAdded()) {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("onboarding_enable_swipe_signal"));
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, so the value is set before onResume registers the receiver that uses it.
        screenDensity = getResources().getDisplayMetrics().density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_onboarding_page_3, container, false);

        textView = (TextView) view.findViewById(R.id.onboarding_page_3_text);
        String htmlString = getResources().getString(R.string.onboarding_share_text);
        textView.setText(Html.fromHtml(htmlString));

        phone        = (ImageView) view.findViewById(R.id.onboarding_page_3_phone);
        share        = (ImageView) view.findViewById(R.id.onboarding_page_3_share);
        frame        = (FrameLayout) view.findViewById(R.id.onboarding_page_3_frame);
        gradient     = (ImageView) view.findViewById(R.id.onboarding_page_3_gradient);

        // Hidden until the receiver runs, so a page reached without an animate request stays
        // blank.
        frame.setVisibility(View.INVISIBLE);
        // A recreated view animates again even if an earlier view already had.
        isAnimated = false;

        return view;
    }

    @Override
    public void onResume() {
        // Registered here and removed in onPause, so broadcasts sent while the page is paused are
        // missed, not queued.
        super.onResume();

        // listen for the signal to animate this page
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver,
                new IntentFilter("onboarding_animate_signal"));
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }
}
