/*
 * Plays a one-time entrance animation for the second onboarding page when a local
 * "onboarding_animate_signal" broadcast carries page id 1. onCreateView binds the images and hides
 * their frame. onResume registers the receiver and logs an analytics event, and onPause
 * unregisters it, so signals are handled only while the fragment is resumed. The receiver sizes
 * every image from the frame's measured size and the screen density, then staggers their fade-ins.
 * It broadcasts "onboarding_enable_swipe_signal" when the last image finishes and
 * "onboarding_swipe_signal" 1750 ms after the start, and a repeated signal skips the animation and
 * only re-enables swiping.
 */
package com.torrenor.ozzy.c2m.screen.onboarding;

import android.animation.Animator;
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
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleAnimatorListener;

import timber.log.Timber;

public class OnboardingPage2Fragment extends C2MFragment {

    /**
     * Image views bound in onCreateView and placed by the receiver, which reads them without null
     * checks, so it relies on the view existing whenever the fragment is resumed.
     */
    private ImageView line1;
    private ImageView line2;
    private ImageView line3Bubble;
    private ImageView line3Head;
    private ImageView line4Head;
    private ImageView line4Bubble;
    private FrameLayout frame;

    /**
     * Pixels per dp, read once in onCreate; it converts the frame's pixel size to dp before
     * comparing it with the 360 x 369.75 reference.
     */
    private float screenDensity;

    /**
     * Set on the first matching signal, so the entrance animation runs only once per created
     * view.
     */
    private boolean isAnimated = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenDensity = getResources().getDisplayMetrics().density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_onboarding_page_2, container, false);
        TextView text = (TextView) v.findViewById(R.id.onboarding_page_2_text);
        // fromHtml lets the string resource carry markup, which is rendered rather than shown as
        // plain text.
        text.setText(Html.fromHtml(getResources().getString(R.string.onboarding_anon_text)));
        line1 = (ImageView) v.findViewById(R.id.onboarding_page_2_line_1);
        line2 = (ImageView) v.findViewById(R.id.onboarding_page_2_line_2);
        line3Bubble = (ImageView) v.findViewById(R.id.onboarding_page_2_line_3_bubble);
        line3Head = (ImageView) v.findViewById(R.id.onboarding_page_2_line_3_head);
        line4Head = (ImageView) v.findViewById(R.id.onboarding_page_2_line_4_head);
        line4Bubble = (ImageView) v.findViewById(R.id.onboarding_page_2_line_4_bubble);
        frame = (FrameLayout) v.findViewById(R.id.onboarding_page_2_frame);
        // Kept invisible until the receiver has applied the final scales and offsets, so the
        // images are never seen at their layout positions first.
        frame.setVisibility(View.INVISIBLE);
        // Reset with every new view, so a view recreated after its previous view was destroyed
        // plays the animation again.
        isAnimated = false;
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        //Create the filter for incoming broadcast receiver; in this case, it is 'onboarding_animate_signal'
        IntentFilter filter = new IntentFilter("onboarding_animate_signal");
        //Register the broadcast receiver
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);
        // Send analytics
        try {
            // Runs on every resume, so coming back to the page logs the event again; an exception
            // while building or enqueuing the request is caught and only logged, and EmptyCallback
            // ignores the response.
            C2MApplication.getInstance().getApiRequests().logEvent("onboarding_second_view", Utils.getDeviceId()).enqueue(new EmptyCallback<>());
        } catch (Exception e) {
            Timber.d("send event error");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //Unregister the broadcast receiver here so it is not catching the signal
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Checks the page id extra, then either animates or, if this view has already animated, only
     * re-enables swiping.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent) {
            // Only page id 1 is handled; signals for other pages, and those without the extra
            // (read as -1), are ignored.
            if ((intent.getExtras().getInt("onboarding_animate_page_id", -1)) == 1) {
                if (!isAnimated) {
                    isAnimated = true;

                    float scaleX = 0.5f;
                    float scaleY = 0.5f;

                    line1.setPivotX(scaleX);
                    line1.setPivotY(scaleY);

                    line2.setPivotX(scaleX);
                    line2.setPivotY(scaleY);

                    line3Bubble.setPivotX(scaleX);
                    line3Bubble.setPivotY(scaleY);

                    line3Head.setPivotX(scaleX);
                    line3Head.setPivotY(scaleY);

                    line4Head.setPivotX(scaleX);
                    line4Head.setPivotY(scaleY);

                    line4Bubble.setPivotX(scaleX);
                    line4Bubble.setPivotY(scaleY);

                    // The frame's measured size at signal time; if it has not been laid out, both
                    // values are 0 and every scale and offset below becomes 0.
                    float frameWidth = frame.getWidth();
                    float frameHeight = frame.getHeight();
                    float image_width = 1440f;
                    float image_height = 1479f;
                    float image_aspect_ratio = image_width / image_height;      // 0.97363085
                    float frame_width = 360f;
                    float frame_height = 369.75f;

                    // prop_x and prop_y give how many times larger than the 360 x 369.75 dp
                    // reference the frame is on each axis.
                    float prop_x = frameWidth / screenDensity / frame_width;
                    float prop_y = frameHeight / screenDensity / frame_height;
                    // Fit the frame to the image aspect ratio along the limiting side
                    if (prop_x > prop_y) {
                        // The frame is relatively wider than the image, so its width is cut to
                        // height x 1440/1479 and both ratios then follow the height.
                        frameWidth = frameHeight * image_aspect_ratio;
                        prop_x = frameWidth / screenDensity / frame_width;
                    } else {
                        // Example: a 1080 x 1200 px frame at density 3 gives prop_x 1.0 and prop_y
                        // about 1.08, so this branch sets frameHeight to about 1109.25 px and
                        // prop_y to 1.0.
                        frameHeight = frameWidth / image_aspect_ratio;
                        prop_y = frameHeight / screenDensity / frame_height;
                    }

                    // Reference-to-pixel factor of the fitted frame; in the example min(1.0, 1.0)
                    // x 3 is 3, so line1 is scaled by 270 x 3 = 810.
                    float commonProportion = (Math.min(prop_x, prop_y)) * screenDensity;
                    // Screen pixels per source-image pixel; in the example min(1080/1440,
                    // 1109.25/1479) is 0.75, so the offsets below, given in 1440 x 1479 image
                    // pixels, shrink by a quarter (line1 moves 15 px right and 277.5 px up).
                    float side_scale = (Math.min((frameWidth / image_width), (frameHeight / image_height)));
                    float offset_x_line1 = 20f;
                    float offset_y_line1 = -370f;
                    float offset_x_line2 = 130f;
                    float offset_y_line2 = -40f;

                    float offset_x_line3Bubble = -100f;
                    float offset_y_line3Bubble = 240f;
                    float offset_x_line3Head = 355f;
                    float offset_y_line3Head = 240f;
                    float offset_x_line4Head = -240f;
                    float offset_y_line4Head = 500f;
                    float offset_x_line4Bubble = 90f;
                    float offset_y_line4Bubble = 500f;

                    // Shown only after the size has been read, so line1 and line2 appear in place
                    // at once while the rest fade in.
                    frame.setVisibility(View.VISIBLE);

                    // line1 and line2 are set directly with no animation; the frame becoming
                    // visible is what reveals them.
                    line1.setScaleX(270f * commonProportion);
                    line1.setScaleY(270f * commonProportion);
                    line1.setTranslationX(offset_x_line1 * side_scale);
                    line1.setTranslationY(offset_y_line1 * side_scale);

                    line2.setScaleX(180f * commonProportion);
                    line2.setScaleY(180f * commonProportion);
                    line2.setTranslationX(offset_x_line2 * side_scale);
                    line2.setTranslationY(offset_y_line2 * side_scale);

                    // The start delays set the order: line3Head at 400 ms, line3Bubble at 500 ms,
                    // line4Head at 800 ms and line4Bubble at 900 ms, each lasting 150 ms, so the
                    // sequence ends at 1050 ms. Translations are applied at once, and only alpha
                    // and scale animate.
                    line3Bubble.animate().setStartDelay((long) 500.0f).setDuration((long) 150.0f)
                            .alpha(1.0f).scaleX(180f * commonProportion).scaleY(180f * commonProportion).start();
                    line3Bubble.setTranslationX(offset_x_line3Bubble * side_scale);
                    line3Bubble.setTranslationY(offset_y_line3Bubble * side_scale);

                    line3Head.animate().setStartDelay((long) 400.0f).setDuration((long) 150.0f)
                            .alpha(1.0f).scaleX(70f * commonProportion).scaleY(70f * commonProportion).start();
                    line3Head.setTranslationX(offset_x_line3Head * side_scale);
                    line3Head.setTranslationY(offset_y_line3Head * side_scale);

                    line4Head.animate().setStartDelay((long) 800.0f).setDuration((long) 150.0f)
                            .alpha(1.0f).scaleX(60f * commonProportion).scaleY(60f * commonProportion).start();
                    line4Head.setTranslationX(offset_x_line4Head * side_scale);
                    line4Head.setTranslationY(offset_y_line4Head * side_scale);

                    // line4Bubble finishes last, so its end listener re-enables swiping once the
                    // whole sequence is done.
                    line4Bubble.animate().setStartDelay((long) 900.0f).setDuration((long) 150.0f)
                            .alpha(1.0f).setListener(new SimpleAnimatorListener() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The listener can fire after the fragment is detached, when
                            // getActivity() returns null, so the broadcast is skipped then.
                            if (isAdded()) {
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("onboarding_enable_swipe_signal"));
                            }
                        }

                    }).scaleX(120f * commonProportion).scaleY(120f * commonProportion).start();
                    line4Bubble.setTranslationX(offset_x_line4Bubble * side_scale);
                    line4Bubble.setTranslationY(offset_y_line4Bubble * side_scale);

                    // Sending delayed broadcast with a Handler
                    Handler handler = new Handler();
                    // Posted on a Handler for the current thread and fired 1750 ms after the
                    // start, 700 ms after the last animation ends. It uses the application context
                    // and nothing in this class removes it, so it fires even if the fragment is
                    // paused or removed in the meantime.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LocalBroadcastManager.getInstance(C2MApplication.getInstance()).sendBroadcast(new Intent("onboarding_swipe_signal"));
                        }
                    }, 1750);

                } else {
                    // Already animated for this view, so swiping is re-enabled at once through the
                    // application context.
                    if (isAdded()) {
                        LocalBroadcastManager.getInstance(C2MApplication.getInstance()).sendBroadcast(new Intent("onboarding_enable_swipe_signal"));
                    }
                }
            }
        }
    };
}
