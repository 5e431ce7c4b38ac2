/*
 * Plays a one-time intro animation on the onboarding page that answers to page id 0, started by an
 * animate broadcast from the hosting activity. onCreate caches the display density, and
 * onCreateView inflates the layout, keeps the text, center icon, three ovals and surrounding head
 * images, hides the frame and clears the animated flag. The receiver is registered between
 * onResume and onPause, so signals arrive only while the page is resumed. On the first matching
 * signal it sizes everything from the frame's laid-out size, shows the frame and animates each
 * view from its laid-out state to a scaled size, offset and opacity.
 */
package com.torrenor.ozzy.c2m;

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
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class OnboardingPage1Fragment extends Fragment {

    /**
     * Pixels per dp, read in onCreate; the sizing math divides frame pixels by it to work in dp
     * and multiplies by it again to get pixel scales.
     */
    float screenDensity;

    TextView textView;
    ImageView centerOval1, centerOval2, centerOval3, centerIcon, head13, head12, head10, head9, head8, head7, head6, head5, head4, head3, head2, head1;
    FrameLayout frame;
    /**
     * Set by the first page-0 signal and cleared only in onCreateView, so the animation runs once
     * for each created view.
     */
    boolean isAnimated = false;

    private static final String TAG = "OnboardingPage1Fragment";

    /**
     * Receives onboarding_animate_signal broadcasts only while the fragment is resumed;
     * LocalBroadcastManager delivers them on the main thread, where the view calls below run.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle i = intent.getExtras();
            // A missing id yields -1, which matches no page, so such a broadcast is ignored.
            int pageId = i.getInt("onboarding_animate_page_id", -1);
            if (pageId == 0) {
                // The first signal plays the animation and sets the flag. Later signals only ask
                // the activity to re-enable swiping, and the flag stays set until the view is
                // recreated, so the animation does not replay on the same view.
                if (!isAnimated) {
                    isAnimated = true;
                    centerIcon.setPivotX(0.5f);
                    centerIcon.setPivotY(0.5f);
                    centerOval1.setPivotX(0.5f);
                    centerOval1.setPivotY(0.5f);
                    centerOval2.setPivotX(0.5f);
                    centerOval2.setPivotY(0.5f);
                    centerOval3.setPivotX(0.5f);
                    centerOval3.setPivotY(0.5f);
                    head1.setPivotX(0.5f);
                    head1.setPivotY(0.5f);
                    head2.setPivotX(0.5f);
                    head2.setPivotY(0.5f);
                    head3.setPivotX(0.5f);
                    head3.setPivotY(0.5f);
                    head4.setPivotX(0.5f);
                    head4.setPivotY(0.5f);
                    head5.setPivotX(0.5f);
                    head5.setPivotY(0.5f);
                    head6.setPivotX(0.5f);
                    head6.setPivotY(0.5f);
                    head7.setPivotX(0.5f);
                    head7.setPivotY(0.5f);
                    head8.setPivotX(0.5f);
                    head8.setPivotY(0.5f);
                    head9.setPivotX(0.5f);
                    head9.setPivotY(0.5f);
                    head10.setPivotX(0.5f);
                    head10.setPivotY(0.5f);
                    head12.setPivotX(0.5f);
                    head12.setPivotY(0.5f);
                    head13.setPivotX(0.5f);
                    head13.setPivotY(0.5f);

                    //depending on the screen resolution, scale the from dp to px
                    float originalScreenRatio = (float) 1440 / 1479;

                    float frameWidth = frame.getWidth();
                    float frameHeight = frame.getHeight();

                    // r1 and r2 are how many times the frame's dp width and height exceed that
                    // reference; if the frame has not been laid out both are 0, so every scale and
                    // offset below becomes 0.
                    float r1 = frameWidth / screenDensity / 360;
                    float r2 = frameHeight / screenDensity / 369.75f;

                    // Trim the relatively larger side so the area keeps the reference aspect
                    // ratio, after which r1 and r2 agree. Example: a 1080 x 1200 px frame at
                    // density 3 gives r1 = 1.0 and r2 ≈ 1.08, so the else branch sets the height
                    // to 1080 / (1440 / 1479) = 1109.25 and r2 to 1.0.
                    if (r1 > r2) {
                        frameWidth = frameHeight * originalScreenRatio;
                        r1 = frameWidth / screenDensity / 360;
                    } else {
                        frameHeight = frameWidth / originalScreenRatio;
                        r2 = frameHeight / screenDensity / 369.75f;
                    }

                    // Pixels per reference dp, enlarged by 5%; in the example 1.0 * 3 * 1.05 =
                    // 3.15, so the center icon ends at scale 77 * 3.15 ≈ 242.6 of its laid-out
                    // size.
                    float scaling = Math.min(r1, r2) * screenDensity * 1.05f;
                    // Pixels per unit of the 1440 x 1479 space, used for the translations; in the
                    // example both factors are 0.75, so head1 moves by -270 * 0.75 = -202.5 px
                    // across and -352 * 0.75 = -264 px down.
                    float xFactor = frameWidth / 1440f;
                    float yFactor = frameHeight / 1479f;
                    float factor = Math.min(xFactor, yFactor);


                    // Multiplies every duration and delay: the icon spins for 150 * 4 = 600 ms and
                    // the ovals start after 200, 240 and 280 ms.
                    final float animationDurationFactor = 4;

                    // The frame stays hidden from onCreateView until this point, so none of the
                    // views show before their animations are set up.
                    frame.setVisibility(View.VISIBLE);

                    // Collapse the text first so its 200 ms animation grows it from nothing to
                    // full size while fading it to full opacity.
                    textView.setScaleX(0);
                    textView.setScaleY(0);

                    textView.animate().setDuration((long) (50 * animationDurationFactor)).scaleX(1).scaleY(1).alpha(1).start();

                    // The decelerating interpolator slows each center view as it nears its target.
                    TimeInterpolator centerTimeInterpolator = new DecelerateInterpolator();

                    // The icon makes three full counter-clockwise turns while growing; the three
                    // ovals then follow with growing delays, larger scales and lower final
                    // opacities.
                    centerIcon.animate().setDuration((long) (150 * animationDurationFactor)).scaleX(77 * scaling).scaleY(77 * scaling).rotation(-1080).alpha(1).setInterpolator(centerTimeInterpolator).start();
                    centerOval1.animate().setDuration((long) (100 * animationDurationFactor)).setStartDelay((long) (50 * animationDurationFactor)).scaleX(120 * scaling).scaleY(120 * scaling).alpha(0.14f).setInterpolator(centerTimeInterpolator).start();
                    centerOval2.animate().setDuration((long) (120 * animationDurationFactor)).setStartDelay((long) (60 * animationDurationFactor)).scaleX(170 * scaling).scaleY(170 * scaling).alpha(0.11f).setInterpolator(centerTimeInterpolator).start();
                    // All these animations run at once after start, with only the ovals delayed.
                    // The heads that follow use an anticipate-overshoot interpolator, so each
                    // first pulls back, then passes its factor-scaled offset before settling, over
                    // 360 to 600 ms, each with its own scale multiple and final opacity.
                    centerOval3.animate().setDuration((long) (140 * animationDurationFactor)).setStartDelay((long) (70 * animationDurationFactor)).scaleX(230 * scaling).scaleY(230 * scaling).alpha(0.07f).setInterpolator(centerTimeInterpolator).start();

                    //heads around the center
                    TimeInterpolator timeInterpolator = new AnticipateOvershootInterpolator();

                    //head 1
                    head1.animate().setDuration((long) (100 * animationDurationFactor)).scaleX(90 * scaling).scaleY(90 * scaling).translationX(-270 * factor).translationY(-352 * factor).setInterpolator(timeInterpolator).alpha(1).start();
                    //head 2
                    head2.animate().setDuration((long) (150 * animationDurationFactor)).scaleX(65 * scaling).scaleY(65 * scaling).translationX(-458 * factor).translationY(-192 * factor).setInterpolator(timeInterpolator).alpha(0.65f).start();
                    //head 3
                    head3.animate().setDuration((long) (120 * animationDurationFactor)).scaleX(52 * scaling).scaleY(52 * scaling).translationX(-530 * factor).translationY(76 * factor).setInterpolator(timeInterpolator).alpha(0.56f).start();
                    //head 4
                    head4.animate().setDuration((long) (120 * animationDurationFactor)).scaleX(73 * scaling).scaleY(73 * scaling).translationX(-350 * factor).translationY(168 * factor).setInterpolator(timeInterpolator).alpha(1).start();
                    //head 5
                    head5.animate().setDuration((long) (110 * animationDurationFactor)).scaleX(48 * scaling).scaleY(48 * scaling).translationX(-522 * factor).translationY(404 * factor).setInterpolator(timeInterpolator).alpha(0.45f).start();
                    //head 6
                    head6.animate().setDuration((long) (90 * animationDurationFactor)).scaleX(89 * scaling).scaleY(89 * scaling).translationX(-190 * factor).translationY(526 * factor).setInterpolator(timeInterpolator).alpha(1).start();
                    //head 7
                    head7.animate().setDuration((long) (150 * animationDurationFactor)).scaleX(68 * scaling).scaleY(68 * scaling).translationX(10 * factor).translationY(424 * factor).setInterpolator(timeInterpolator).alpha(0.52f).start();
                    //head 8
                    head8.animate().setDuration((long) (120 * animationDurationFactor)).scaleX(51 * scaling).scaleY(51 * scaling).translationX(266 * factor).translationY(588 * factor).setInterpolator(timeInterpolator).alpha(0.49f).start();
                    //head 9
                    head9.animate().setDuration((long) (100 * animationDurationFactor)).scaleX(77 * scaling).scaleY(77 * scaling).translationX(406 * factor).translationY(336 * factor).setInterpolator(timeInterpolator).alpha(1).start();
                    //head 10
                    head10.animate().setDuration((long) (120 * animationDurationFactor)).scaleX(46 * scaling).scaleY(46 * scaling).translationX(550 * factor).translationY(206 * factor).setInterpolator(timeInterpolator).alpha(0.52f).start();
                    //head 12
                    head12.animate().setDuration((long) (150 * animationDurationFactor)).scaleX(53 * scaling).scaleY(53 * scaling).translationX(336 * factor).translationY(-290 * factor).setInterpolator(timeInterpolator).alpha(0.51f).start();
                    //head 13
                    head13.animate().setDuration((long) (140 * animationDurationFactor)).scaleX(39 * scaling).scaleY(39 * scaling).translationX(154 * factor).translationY(-456 * factor).setInterpolator(timeInterpolator).alpha(0.6f).start();
                } else {
                    // The receiver can still fire when the fragment is no longer attached; isAdded
                    // guards getActivity, which returns null then.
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
        // Read once per fragment instance and reused for every animation, including those on
        // recreated views.
        screenDensity = getResources().getDisplayMetrics().density;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_onboarding_page_1, container, false);
        frame = view.findViewById(R.id.onboarding_page_1_frame);
        // Hidden until the first page-0 signal; clearing isAnimated lets a recreated view animate
        // again even when the fragment instance is reused.
        frame.setVisibility(View.INVISIBLE);
        isAnimated = false;
        textView = view.findViewById(R.id.onboarding_page_1_text);
        String tempTxt = getResources().getString(R.string.onboarding_shuffle_text);
        // Html.fromHtml interprets any markup in the string resource as text styling.
        textView.setText(Html.fromHtml(tempTxt));

        centerIcon = view.findViewById(R.id.onboarding_page_1_icon);
        centerOval1 = view.findViewById(R.id.onboarding_page_1_oval_1);
        centerOval2 = view.findViewById(R.id.onboarding_page_1_oval_2);
        centerOval3 = view.findViewById(R.id.onboarding_page_1_oval_3);

        // The receiver pivots, scales and moves every head found here, so each id must exist in
        // the layout or the receiver throws a NullPointerException.
        head1 = view.findViewById(R.id.onboarding_page_1_head_1);
        head2 = view.findViewById(R.id.onboarding_page_1_head_2);
        head3 = view.findViewById(R.id.onboarding_page_1_head_3);
        head4 = view.findViewById(R.id.onboarding_page_1_head_4);
        head5 = view.findViewById(R.id.onboarding_page_1_head_5);
        head6 = view.findViewById(R.id.onboarding_page_1_head_6);
        head7 = view.findViewById(R.id.onboarding_page_1_head_7);
        head8 = view.findViewById(R.id.onboarding_page_1_head_8);
        head9 = view.findViewById(R.id.onboarding_page_1_head_9);
        head10 = view.findViewById(R.id.onboarding_page_1_head_10);
        head12 = view.findViewById(R.id.onboarding_page_1_head_12);
        head13 = view.findViewById(R.id.onboarding_page_1_head_13);

        return view;
    }

    @Override
    public void onResume() {
        // LocalBroadcastManager does not hold broadcasts for later receivers, so an animate signal
        // sent before this registration is lost.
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
