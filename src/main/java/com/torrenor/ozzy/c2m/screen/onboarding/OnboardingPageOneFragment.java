/*
 * Runs the first onboarding page's one-time intro animation and logs that the page was viewed.
 * onCreate caches the display density, and onCreateView binds the views and hides the page frame.
 * onResume registers a local receiver for "onboarding_animate_signal", and onPause removes it
 * again. When a signal carries page id 0, the receiver sizes every figure from the frame's
 * measured size, shows the frame, starts all the view animations and later broadcasts
 * "onboarding_swipe_signal". The animationStarted flag limits this to one run per instance, and
 * any later id-0 signal only sends "onboarding_enable_swipe_signal" while the fragment is added.
 */
package com.torrenor.ozzy.c2m.screen.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.EmptyCallback;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.Utils;

import dagger.hilt.android.AndroidEntryPoint;
import timber.log.Timber;

@AndroidEntryPoint
public class OnboardingPageOneFragment extends OnboardingPage1BaseFragment {

    /**
     * Headline filled from an HTML string resource; the receiver also grows it from zero size when
     * the animation starts.
     */
    private TextView shuffleText;

    /**
     * Animated Views
     */
    private ImageView pageIcon;
    /**
     * These views are bound in onCreateView and first read by the receiver. onCreateView always
     * runs before onResume registers that receiver, so the views are set by the time a signal
     * arrives.
     */
    private ImageView ovalOne;
    private ImageView ovalTwo;
    private ImageView ovalThree;
    private ImageView head1;
    private ImageView head2;
    private ImageView head3;
    private ImageView head4;
    private ImageView head5;
    private ImageView head6;
    private ImageView head7;
    private ImageView head8;
    private ImageView head9;
    private ImageView head10;
    private ImageView head12;
    private ImageView head13;

    /**
     * The frame's measured pixel size drives every scale and offset in the receiver. It stays
     * INVISIBLE from onCreateView until the animation starts, and an INVISIBLE view is still laid
     * out, so it already has a size.
     */
    private FrameLayout pageFrame;
    /**
     * Pixels per dp, read once in onCreate. It converts the frame's pixel size to dp so it can be
     * compared with the 360 x 369.75 design size.
     */
    private float density;
    /**
     * Set on the first id-0 signal and never cleared, so the intro plays at most once per fragment
     * instance, even across pause and resume.
     */
    private boolean animationStarted = false;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the receiver only hears signals between the two
        // calls.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(animationReceiver, new IntentFilter("onboarding_animate_signal"));

        // Any exception from building or enqueuing the event is logged and dropped, so a failing
        // event call never stops onResume from finishing.
        try {
            C2MApplication.getInstance().getApi()
                    .logEvent("onboarding_first_view", Utils.getDeviceId())
                    .enqueue(new EmptyCallback<>());
        } catch (Exception e) {
            Timber.d("send event error");
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Signals sent while the page is paused are not received. A later resume registers the
        // receiver again, but animationStarted keeps its value.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(animationReceiver);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        density = metrics.density;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_onboarding_page_1, container, false);

        pageFrame = view.findViewById(R.id.onboarding_page_1_frame);
        // Kept hidden until the receiver has worked out the layout-dependent scales, so the
        // figures are not seen at their plain layout size before they animate.
        pageFrame.setVisibility(View.INVISIBLE);

        shuffleText = view.findViewById(R.id.onboarding_page_1_text);
        String shuffleTextString = getResources().getString(R.string.onboarding_shuffle_text);
        // The resource string holds markup, which Html.fromHtml turns into styled text.
        shuffleText.setText(Html.fromHtml(shuffleTextString));

        pageIcon = view.findViewById(R.id.onboarding_page_1_icon);

        ovalOne = view.findViewById(R.id.onboarding_page_1_oval_1);
        ovalTwo = view.findViewById(R.id.onboarding_page_1_oval_2);
        ovalThree = view.findViewById(R.id.onboarding_page_1_oval_3);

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

    private BroadcastReceiver animationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1 and is ignored. Only id 0 makes this page act.
            int previousPage = intent.getExtras().getInt("onboarding_animate_page_id", -1);
            if (previousPage == 0) {
                if (!animationStarted) {
                    animationStarted = true;

                    pageIcon.setPivotX(.5f);
                    pageIcon.setPivotY(.5f);
                    ovalOne.setPivotX(.5f);
                    ovalOne.setPivotY(.5f);
                    ovalTwo.setPivotX(.5f);
                    ovalTwo.setPivotY(.5f);
                    ovalThree.setPivotX(.5f);
                    ovalThree.setPivotY(.5f);
                    head1.setPivotX(.5f);
                    head1.setPivotY(.5f);
                    head2.setPivotX(.5f);
                    head2.setPivotY(.5f);
                    head3.setPivotX(.5f);
                    head3.setPivotY(.5f);
                    head4.setPivotX(.5f);
                    head4.setPivotY(.5f);
                    head5.setPivotX(.5f);
                    head5.setPivotY(.5f);
                    head6.setPivotX(.5f);
                    head6.setPivotY(.5f);
                    head7.setPivotX(.5f);
                    head7.setPivotY(.5f);
                    head8.setPivotX(.5f);
                    head8.setPivotY(.5f);
                    head9.setPivotX(.5f);
                    head9.setPivotY(.5f);
                    head10.setPivotX(.5f);
                    head10.setPivotY(.5f);
                    head12.setPivotX(.5f);
                    head12.setPivotY(.5f);
                    head13.setPivotX(.5f);
                    head13.setPivotY(.5f);

                    // Frame size in pixels. This needs a completed layout: an unmeasured frame
                    // reports 0, which makes every scale and offset below 0.
                    float width = pageFrame.getWidth();
                    float height = pageFrame.getHeight();

                    // Design size of the scene in dp. Its aspect ratio, 360 / 369.75, equals the
                    // 0.97363085 used below to float precision.
                    float originalWidth = 360f;
                    float originalHeight = 369.75f;

                    // Ratio of the frame's dp size to the design size, one per axis.
                    float scaleX = width / density / originalWidth;
                    float scaleY = height / density / originalHeight;

                    // Fits the design aspect into the frame by cutting the roomier axis to match
                    // the other, so afterwards both factors agree. Example: a 1080 x 1200 px frame
                    // at density 3 gives scaleX 1.0 and scaleY about 1.08, so the else branch sets
                    // height to about 1109.25 px and scaleY to 1.0.
                    if (scaleX > scaleY) {
                        width = 0.97363085f * height;
                        scaleX = width / density / originalWidth;
                    } else {
                        height = width / 0.97363085f;
                        scaleY = height / density / originalHeight;
                    }

                    // Both axes now agree up to float rounding, so min is the fit factor: 1.0 in
                    // the example.
                    float min = Math.min(scaleX, scaleY);

                    // Position space is 1440 x 1479, four times the design size. positionScale
                    // turns those coordinates into pixels of the fitted region: 1080 / 1440 = 0.75
                    // in the example, so head1's -270 offset becomes -202.5 px.
                    scaleX = (width / 1440f);
                    scaleY = (height / 1479f);
                    float positionScale = Math.min(scaleX, scaleY);

                    // Each view's target scale is its design size times this factor, which is
                    // density times the fit factor, enlarged by 5%. In the example, 3 x 1.0 x 1.05
                    // = 3.15, so head1 grows to 90 x 3.15 = 283.5.
                    float scale = density * min * 1.05f;

                    // Enable pageFrame
                    pageFrame.setVisibility(View.VISIBLE);

                    // -- Animation paramters --
                    long bigOvalDuration = (long) 400f;
                    // All times are in ms. Several later delays and durations, and the swipe
                    // delay, are multiples of headDuration, so changing it stretches the whole
                    // timeline.
                    long smallOvalDuration = (long) 600f;
                    long mediumOvalDuration = (long) 480f;

                    // The text grows over this time, and ovalOne waits this long before starting.
                    // ovalTwo, ovalThree and heads 5, 6 and 13 use multiples of it.
                    long headDuration = (long) 200f;


                    // Each interpolator is shared by several views. Decelerate drives the icon and
                    // the ovals. Anticipate-overshoot drives the heads, which pull back first and
                    // then pass their targets before settling.
                    DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
                    AnticipateOvershootInterpolator anticipateOvershootInterpolator = new AnticipateOvershootInterpolator();

                    // The text starts at zero scale so the 200 ms animation grows it to full size.
                    // Its alpha goes to 1 from whatever the layout set.
                    shuffleText.setScaleX(0f);
                    shuffleText.setScaleY(0f);
                    shuffleText.animate()
                            .setDuration(headDuration)
                            .scaleX(1)
                            .scaleY(1)
                            .alpha(1f)
                            .start();

                    // Icon Rotate
                    pageIcon.animate().setDuration(smallOvalDuration)
                            .scaleX((float) (77 * scale))
                            .scaleY((float) (77 * scale))
                            .rotation(-1080f)
                            .alpha(1f)
                            .setInterpolator(decelerateInterpolator)
                            .start();

                    // Oval Scale small to large
                    ovalOne.animate().setDuration(bigOvalDuration)
                            .setStartDelay(headDuration)
                            .scaleX((float) (120 * scale))
                            .scaleY((float) (120 * scale))
                            .alpha(.14f)
                            .setInterpolator(decelerateInterpolator)
                            .start();
                    // ovalTwo starts 40 ms after ovalOne and runs 80 ms longer, so the rings
                    // spread out one after another, growing to 120, 170 and 230 design units while
                    // their alpha drops.
                    ovalTwo.animate().setDuration(mediumOvalDuration)
                            .setStartDelay((long) (headDuration * 1.2f))
                            .scaleX((float) (170 * scale))
                            .scaleY((float) (170 * scale))
                            .alpha(.11f)
                            .setInterpolator(decelerateInterpolator)
                            .start();
                    // ovalThree uses a 280 ms delay and a 560 ms run, so it ends at 840 ms, the
                    // last of all these animations and well before the swipe signal.
                    ovalThree.animate().setDuration((long) (headDuration * 2.8f))
                            .setStartDelay((long) (headDuration * 1.4f))
                            .scaleX((float) (230 * scale))
                            .scaleY((float) (230 * scale))
                            .alpha(.07f)
                            .setInterpolator(decelerateInterpolator)
                            .start();

                    // Head Icon In
                    head1.animate().setDuration(bigOvalDuration)
                            .scaleX((float) (90 * scale))
                            .scaleY((float) (90 * scale))
                            .translationX((float) (-270 * positionScale))
                            .translationY((float) (-352 * positionScale))
                            .setInterpolator(anticipateOvershootInterpolator)
                            .alpha(1f)
                            .start();

                    // Each head moves from its layout position by a design offset times
                    // positionScale and grows to its design size times scale. Durations range from
                    // 360 to 600 ms, so the heads land at different moments.
                    head2.animate().setDuration(smallOvalDuration)
                            .scaleX((float) (65 * scale))
                            .scaleY((float) (65 * scale))
                            .translationX((float) (-458 * positionScale))
                            .translationY((float) (-192 * positionScale))
                            .setInterpolator(anticipateOvershootInterpolator)
                            .alpha(0.65f)
                            .start();

                    head3.animate().setDuration(mediumOvalDuration)
                            .scaleX((float) (52 * scale))
                            .scaleY((float) (52 * scale))
                            .translationX((float) (-530 * positionScale))
                            .translationY((float) (76 * positionScale))
                            .setInterpolator(anticipateOvershootInterpolator)
                            .alpha(0.56f)
                            .start();

                    head4.animate().setDuration(mediumOvalDuration)
                            .scaleX((float) (73 * scale))
                            .scaleY((float) (73 * scale))
                            .translationX((float) (-350 * positionScale))
                            .translationY((float) (168 * positionScale))
                            .setInterpolator(anticipateOvershootInterpolator)
                            .alpha(1f)
                            .start();

                    // Runs for 200 x 2.2 = 440 ms.
                    head5.animate().setDuration((long) (headDuration * 2.2f))
                            .scaleX((float) (48 * scale))
                            .scaleY((float) (48 * scale))
                            .translationX((float) (-522 * positionScale))
                            .translationY((float) (404 * positionScale))
                            .setInterpolator(anticipateOvershootInterpolator)
                            .alpha(0.45f)
                            .start();

                    // Runs for 200 x 1.8 = 360 ms, the shortest of the heads.
                    head6.animate().setDuration((long) (headDuration * 1.8f))
                            .scaleX((float) (89 * scale))
                            .scaleY((float) (89 * scale))
                            .translationX((float) (-190 * positionScale))
                            .translationY((float) (526 * positionScale))
                            .setInterpolator(anticipateOvershootInterpolator)
                            .alpha(1f)
                            .start();

                    // Offset only 10 design units sideways, so head7 drops almost straight down
                    // below the icon.
                    head7.animate().setDuration(smallOvalDuration)
                            .scaleX((float) (68 * scale))
                            .scaleY((float) (68 * scale))
                            .translationX((float) (10 * positionScale))
                            .translationY((float) (424 * positionScale))
                            .setInterpolator(anticipateOvershootInterpolator)
                            .alpha(0.52f)
                            .start();

                    head8.animate().setDuration(mediumOvalDuration)
                            .scaleX((float) (51 * scale))
                            .scaleY((float) (51 * scale))
                            .translationX((float) (266 * positionScale))
                            .translationY((float) (588 * positionScale))
                            .setInterpolator(anticipateOvershootInterpolator)
                            .alpha(0.49f)
                            .start();

                    head9.animate().setDuration(bigOvalDuration)
                            .scaleX((float) (77 * scale))
                            .scaleY((float) (77 * scale))
                            .translationX((float) (406 * positionScale))
                            .translationY((float) (336 * positionScale))
                            .setInterpolator(anticipateOvershootInterpolator)
                            .alpha(1f)
                            .start();

                    head10.animate().setDuration(mediumOvalDuration)
                            .scaleX((float) (46 * scale))
                            .scaleY((float) (46 * scale))
                            .translationX((float) (550 * positionScale))
                            .translationY((float) (206 * positionScale))
                            .setInterpolator(anticipateOvershootInterpolator)
                            .alpha(0.52f)
                            .start();

                    head12.animate().setDuration(smallOvalDuration)
                            .scaleX((float) (53 * scale))
                            .scaleY((float) (53 * scale))
                            .translationX((float) (336 * positionScale))
                            .translationY((float) (-290 * positionScale))
                            .setInterpolator(anticipateOvershootInterpolator)
                            .alpha(0.51f)
                            .start();

                    // Runs for 200 x 2.8 = 560 ms, as long as ovalThree but without a delay.
                    head13.animate().setDuration((long) (headDuration * 2.8f))
                            .scaleX((float) (39 * scale))
                            .scaleY((float) (39 * scale))
                            .translationX((float) (154 * positionScale))
                            .translationY((float) (-456 * positionScale))
                            .setInterpolator(anticipateOvershootInterpolator)
                            .alpha(0.6f)
                            .start();

                    // Handler() binds to the calling thread's looper. LocalBroadcastManager
                    // delivers receivers on the main thread, so the runnable runs there too.
                    final Handler handler = new Handler();
                    // Fires after 200 x 8.75 = 1750 ms, once every animation above has ended. It
                    // sends through the application instance, so it does not depend on the
                    // fragment's activity when it fires.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LocalBroadcastManager.getInstance(C2MApplication.getInstance()).sendBroadcast(new Intent("onboarding_swipe_signal"));
                        }
                    }, (long) (headDuration * 8.75f));
                } else {
                    // Repeat signals for id 0 after the animation has run skip it. They only
                    // re-enable swiping, and only when isAdded() holds.
                    if (isAdded()) {
                        LocalBroadcastManager.getInstance(C2MApplication.getInstance()).sendBroadcast(new Intent("onboarding_enable_swipe_signal"));
                    }
                }
            }
        }
    };
}
