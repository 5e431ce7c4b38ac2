/*
 * Plays the third onboarding page's animation when a local "onboarding_animate_signal" broadcast
 * carries page id 2. The receiver is registered in onResume and removed in onPause, so it acts
 * only while the fragment is resumed, and onResume also logs an analytics event. On the first
 * matching signal it fits the frame to the image aspect ratio and fades in the phone. It then
 * spins and moves the share icon and slides the gradient up, re-enabling swiping when the share
 * animation ends. Later signals for the same view only re-enable swiping, and no automatic swipe
 * is sent.
 */
package com.torrenor.ozzy.c2m.screen.onboarding;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleAnimatorListener;

import timber.log.Timber;

public class OnboardingPage3Fragment extends C2MFragment {

    /**
     * Bound in onCreateView and used by the receiver, which assumes the view exists whenever the
     * fragment is resumed.
     */
    private ImageView phone;
    private ImageView share;
    private FrameLayout frame;
    private ImageView gradient;

    /**
     * Pixels per dp from onCreate, used to compare the frame's size in dp with the 360 x 369.75
     * reference.
     */
    private float screenDensity;

    /**
     * Set on the first matching signal, so the animation runs only once per created view. Later
     * signals just re-enable swiping.
     */
    private boolean isAnimated = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenDensity = getResources().getDisplayMetrics().density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_onboarding_page_3, container, false);
        TextView text = (TextView) v.findViewById(R.id.onboarding_page_3_text);
        // fromHtml renders any markup in the string resource.
        text.setText(Html.fromHtml(getResources().getString(R.string.onboarding_share_text)));
        phone = (ImageView) v.findViewById(R.id.onboarding_page_3_phone);
        share = (ImageView) v.findViewById(R.id.onboarding_page_3_share);
        frame = (FrameLayout) v.findViewById(R.id.onboarding_page_3_frame);
        gradient = (ImageView) v.findViewById(R.id.onboarding_page_3_gradient);
        // Hidden until the receiver has measured the frame and set the images' starting state.
        frame.setVisibility(View.INVISIBLE);
        // Reset for each new view, so a recreated view animates again.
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
            // Logged on each resume; an exception while building or enqueuing the request is
            // caught and only logged, and EmptyCallback ignores the response.
            C2MApplication.getInstance().getApiRequests().logEvent("onboarding_third_view", Utils.getDeviceId()).enqueue(new EmptyCallback<>());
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

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent) {
            // Page id 2 only; a missing extra reads as -1 and is ignored.
            if ((intent.getExtras().getInt("onboarding_animate_page_id", -1)) == 2) {
                if (!isAnimated) {
                    isAnimated = true;

                    // The frame's size at signal time; if it has not been laid out, both values
                    // are 0 and every scale and offset becomes 0.
                    float frameWidth = frame.getWidth();
                    float frameHeight = frame.getHeight();
                    float image_width = 1440f;
                    float image_height = 1479f;
                    float image_aspect_ratio = image_width / image_height;      // 0.97363085
                    float frame_width = 360f;
                    float frame_height = 369.75f;

                    // Made visible before the pivots and scales are applied, but all of this runs
                    // in a single call, so nothing is drawn in between.
                    frame.setVisibility(View.VISIBLE);

                    phone.setPivotX(0.5f);
                    phone.setPivotY(0.5f);

                    share.setPivotX(0.5f);
                    share.setPivotY(0.5f);

                    gradient.setPivotX(0.5f);
                    gradient.setPivotY(0.5f);

                    // Same fit as the second page: for a 1080 x 1200 px frame at density 3, prop_x
                    // is 1.0, the else branch trims frameHeight to about 1109.25 px, and prop_y
                    // becomes 1.0.
                    float prop_x = frameWidth / screenDensity / frame_width;
                    float prop_y = frameHeight / screenDensity / frame_height;
                    // Fit the frame to the image aspect ratio along the limiting side
                    if (prop_x > prop_y) {
                        frameWidth = frameHeight * image_aspect_ratio;
                        prop_x = frameWidth / screenDensity / frame_width;
                    } else {
                        frameHeight = frameWidth / image_aspect_ratio;
                        prop_y = frameHeight / screenDensity / frame_height;
                    }

                    // In that example commonProportion is 3 and side_scale is 0.75.
                    float commonProportion = (Math.min(prop_x, prop_y)) * screenDensity;
                    float side_scale = (Math.min((frameWidth / image_width), (frameHeight / image_height)));

                    // Offsets are in 1440 x 1479 image pixels; at side_scale 0.75 the phone sits
                    // 525 px up, the share icon ends 225 px up, and the gradient starts 225 px
                    // down.
                    float offset_y_phone = -700f;
                    float offset_y_share = -300f;
                    float offset_y_gradient = 300f;

                    // One interpolator instance is shared by all three animations.
                    DecelerateInterpolator interpolator = new DecelerateInterpolator();

                    // The phone's scale is set at once and only its alpha animates, over 200 ms
                    // with no delay.
                    phone.setScaleX(400f * commonProportion);
                    phone.setScaleY(400f * commonProportion);
                    phone.setTranslationY(offset_y_phone * side_scale);
                    phone.animate().setDuration((long) 200.0f).setInterpolator(interpolator).alpha(1.0f)
                            .start();

                    // Runs from 300 ms to 600 ms; a rotation of -720 turns the icon two full turns
                    // counterclockwise while it moves up, grows and fades in.
                    share.animate().setStartDelay((long) 300.0f).setDuration((long) 300.0f)
                            .translationY(offset_y_share * side_scale)
                            .scaleX(100f * commonProportion).scaleY(100f * commonProportion).setInterpolator(interpolator).alpha(1.0f)
                            .rotation(-720f).setListener(new SimpleAnimatorListener() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Skipped if the fragment was detached before the animation ended,
                            // since getActivity() would then return null.
                            if (isAdded()) {
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("onboarding_enable_swipe_signal"));
                            }
                        }

                    }).start();

                    // In the example the gradient starts 225 px down and slides to 150 px up over
                    // 250 ms from the 300 ms mark, ending at 550 ms, before the share animation
                    // finishes.
                    gradient.setScaleX((600f * commonProportion));
                    gradient.setScaleY(600f * commonProportion);
                    gradient.setTranslationY(offset_y_gradient * side_scale);
                    gradient.animate().setStartDelay((long) 300.0f).setDuration((long) 250.0f)
                            .translationY(-200f * side_scale)
                            .setInterpolator(interpolator).alpha(1.0f).start();
                } else {
                    // Already animated, so swiping is re-enabled at once through the application
                    // context.
                    if (isAdded()) {
                        LocalBroadcastManager.getInstance(C2MApplication.getInstance()).sendBroadcast(new Intent("onboarding_enable_swipe_signal"));
                    }
                }
            }
        }
    };
}
