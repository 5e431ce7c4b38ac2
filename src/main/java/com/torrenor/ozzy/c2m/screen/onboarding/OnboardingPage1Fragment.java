/*
 * Shows the first onboarding page and plays its entrance animation when a local broadcast names
 * page 0. onCreateView inflates the layout, hides the frame, clears the once-only flag and caches
 * the text, a center icon, three rings and twelve head images. onResume registers the receiver and
 * logs a view event, and onPause unregisters it, so signals sent while the page is paused are not
 * seen. The first page-0 signal fits a 360 x 369.75 design layout into the frame, scales and moves
 * every view into place, and broadcasts a swipe signal 1750 ms later. Later page-0 signals only
 * ask for swiping to be enabled.
 */
package com.torrenor.ozzy.c2m.screen.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import app.api.EmptyCallback;
import com.torrenor.ozzy.c2m.util.Utils;

import timber.log.Timber;

public class OnboardingPage1Fragment extends C2MFragment {

    private TextView textView;

    /**
     * Set by the first page-0 signal and cleared in onCreateView, so a view that is rebuilt plays
     * the animation again.
     */
    private boolean isAnimated = false;


    /**
     * Pixels per dp, read in onCreate so the receiver can turn the frame's pixel size into
     * design-layout units.
     */
    private float screenDensity;

    private FrameLayout frame;

    private ImageView centerIcon;
    private ImageView centerOval1;
    private ImageView centerOval2;
    private ImageView centerOval3;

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


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenDensity = getResources().getDisplayMetrics().density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_onboarding_page_1, container, false);

        frame = view.findViewById(R.id.onboarding_page_1_frame);
        // Stays invisible until the animation starts, so the images are not seen at their layout
        // scale and position first.
        frame.setVisibility(View.INVISIBLE);
        isAnimated = false;

        textView = view.findViewById(R.id.onboarding_page_1_text);

        String text = getResources().getString(R.string.onboarding_shuffle_text);

        // The string resource is parsed as HTML, so markup inside it is shown as styling rather
        // than as literal tags.
        textView.setText(Html.fromHtml(text));

        centerIcon = view.findViewById(R.id.onboarding_page_1_icon);

        centerOval1 = view.findViewById(R.id.onboarding_page_1_oval_1);
        centerOval2 = view.findViewById(R.id.onboarding_page_1_oval_2);
        centerOval3 = view.findViewById(R.id.onboarding_page_1_oval_3);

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
        super.onResume();

        // Registered here and removed in onPause, so animate signals are handled only while
        // resumed. Each resume also sends one onboarding_first_view event.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter("onboarding_animate_signal"));

        // The request is queued with a callback that ignores the result. Any exception thrown
        // while building or queuing it is caught and logged at debug level, so logging cannot stop
        // the page from resuming.
        try {
            // track event
            C2MApplication.getInstance().getApiRequests()
                    .logEvent("onboarding_first_view", Utils.getDeviceId()).enqueue(new EmptyCallback<>());

        } catch (Exception ex) {
            Timber.d("send event error");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();

            // A missing extra yields -1, which matches no page, so only an intent carrying page id
            // 0 does anything.
            int animatePageId = bundle.getInt("onboarding_animate_page_id", -1);

            if (animatePageId == 0) {

                // The animation runs only once per created view. Any later signal for page 0
                // only re-enables swiping.
                if(!isAnimated) {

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

                    //go anim

                    float w = (float) frame.getWidth();
                    float h = (float) frame.getHeight();

                    // width / height of the 360 x 369.75 design layout
                    float goalRatio = 0.97363085f;

                    // Says how many times the frame is larger than the 360 x 369.75 dp design in
                    // each direction. For a 1080 x 1200 px frame at density 3, currentW is 1.0 and
                    // currentH is about 1.082.
                    float currentW = w / screenDensity / 360.0f;
                    float currentH = h / screenDensity / 369.75f;

                    // fit the design layout into the frame, keeping its aspect ratio
                    if(currentW > currentH) {

                        // The frame is relatively wider than the design, so the width is cut to
                        // fit the height at the design ratio, and currentW is recomputed.
                        w = h * goalRatio;

                        currentW = w / screenDensity / 360.0f;


                    } else {

                        // The height is cut to fit the width instead. In the 1080 x 1200 example,
                        // h becomes 1080 / 0.97363085 ≈ 1109.25 and currentH becomes 1.0, equal to
                        // currentW.
                        h = w / goalRatio;

                        currentH = h / screenDensity / 369.75f;
                    }



                    // Makes every scaled element 5% larger than its fitted size.
                    float scale = 1.05f;

                    // Base scale in pixels per design dp. In the example it is 1.0 * 3 * 1.05 =
                    // 3.15, so the center icon ends at 77 * 3.15 ≈ 242.6.
                    float s0 = Math.min(currentW, currentH) * screenDensity * scale;



                    // Head offsets are given on a 1440 x 1479 grid, which has the same aspect
                    // ratio as the design layout, so after fitting the two ratios agree. In the
                    // example each is 0.75, and head1 moves by -202.5 px and -264 px.
                    float widthRatio = w / 1440.0f;
                    float heightRatio = h / 1479.0f;

                    float minRatio = Math.min(widthRatio, heightRatio);


                    // Shown only once every target value is computed, while each view still has
                    // its layout scale and alpha.
                    frame.setVisibility(View.VISIBLE);

                    // The text grows from zero to full size over 200 ms.
                    textView.setScaleX(0.0f);
                    textView.setScaleY(0.0f);
                    textView.animate().setDuration(200).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).start();


                    DecelerateInterpolator decelerator = new DecelerateInterpolator();


                    // The icon turns -1080 degrees (three full turns counterclockwise) over 600
                    // ms. The rings start 200, 240 and 280 ms in and end at 600, 720 and 840 ms,
                    // so they appear one after another outward with falling alpha.
                    centerIcon.animate().setDuration(600).scaleX(77 * s0).scaleY(77 * s0).rotation(-1080).alpha(1.0f).setInterpolator(decelerator).start();
                    centerOval1.animate().setDuration(400).setStartDelay(200).scaleX(120 * s0).scaleY(120 * s0).alpha(0.14f).setInterpolator(decelerator).start();
                    centerOval2.animate().setDuration(480).setStartDelay(240).scaleX(170 * s0).scaleY(170 * s0).alpha(0.11f).setInterpolator(decelerator).start();
                    centerOval3.animate().setDuration(560).setStartDelay(280).scaleX(230 * s0).scaleY(230 * s0).alpha(0.07f).setInterpolator(decelerator).start();



                    AnticipateOvershootInterpolator interpolator = new AnticipateOvershootInterpolator();


                    // Each head scales to its own size times s0 and moves from its layout position
                    // by its offset times minRatio, over 360 to 600 ms. The anticipate-overshoot
                    // curve pulls each head back before it moves and carries it past the target
                    // before it settles.
                    head1.animate().setDuration(400).scaleX(90 * s0).scaleY(90 * s0).translationX(-270 * minRatio).translationY(-352 * minRatio).setInterpolator(interpolator).alpha(1.0f).start();
                    head2.animate().setDuration(600).scaleX(65 * s0).scaleY(65 * s0).translationX(-458 * minRatio).translationY(-192 * minRatio).setInterpolator(interpolator).alpha(0.65f).start();
                    head3.animate().setDuration(480).scaleX(52 * s0).scaleY(52 * s0).translationX(-530 * minRatio).translationY(76 * minRatio).setInterpolator(interpolator).alpha(0.56f).start();
                    head4.animate().setDuration(480).scaleX(73 * s0).scaleY(73 * s0).translationX(-350 * minRatio).translationY(168 * minRatio).setInterpolator(interpolator).alpha(1.0f).start();
                    head5.animate().setDuration(440).scaleX(48 * s0).scaleY(48 * s0).translationX(-522 * minRatio).translationY(404 * minRatio).setInterpolator(interpolator).alpha(0.45f).start();
                    head6.animate().setDuration(360).scaleX(89 * s0).scaleY(89 * s0).translationX(-190 * minRatio).translationY(526 * minRatio).setInterpolator(interpolator).alpha(1.0f).start();
                    head7.animate().setDuration(600).scaleX(68 * s0).scaleY(68 * s0).translationX(10 * minRatio).translationY(424 * minRatio).setInterpolator(interpolator).alpha(0.52f).start();
                    head8.animate().setDuration(480).scaleX(51 * s0).scaleY(51 * s0).translationX(266 * minRatio).translationY(588 * minRatio).setInterpolator(interpolator).alpha(0.49f).start();
                    head9.animate().setDuration(400).scaleX(77 * s0).scaleY(77 * s0).translationX(406 * minRatio).translationY(336 * minRatio).setInterpolator(interpolator).alpha(1.0f).start();
                    head10.animate().setDuration(480).scaleX(46 * s0).scaleY(46 * s0).translationX(550 * minRatio).translationY(206 * minRatio).setInterpolator(interpolator).alpha(0.52f).start();
                    head12.animate().setDuration(600).scaleX(53 * s0).scaleY(53 * s0).translationX(336 * minRatio).translationY(-290 * minRatio).setInterpolator(interpolator).alpha(0.51f).start();
                    head13.animate().setDuration(560).scaleX(39 * s0).scaleY(39 * s0).translationX(154 * minRatio).translationY(-456 * minRatio).setInterpolator(interpolator).alpha(0.6f).start();



                    // Fires 1750 ms after the start, well after the last animation here ends at
                    // 840 ms. It sends through the application instance rather than the fragment's
                    // activity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LocalBroadcastManager.getInstance(C2MApplication.getInstance()).sendBroadcast(new Intent("onboarding_swipe_signal"));
                        }
                    }, 1750);


                } else {

                    // A repeat page-0 signal asks for swiping to be enabled only while the
                    // fragment is attached. A detached fragment sends nothing.
                    if(isAdded()) {

                        LocalBroadcastManager.getInstance(C2MApplication.getInstance()).sendBroadcast(new Intent("onboarding_enable_swipe_signal"));

                    }
                }
            }
        }
    };
}
