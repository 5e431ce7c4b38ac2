/*
 * Shows the third onboarding page and plays its intro animation once, when a local broadcast names
 * page id 2. onCreate caches the display density, and onCreateView inflates the layout, keeps the
 * phone, share and gradient images and the frame holding them, and hides that frame. While the
 * fragment is resumed, the receiver listens for the animate signal. On that signal it sizes the
 * images from the frame's measured size, animates them in and, when the share image's animation
 * ends, broadcasts the enable-swipe signal. Each resume also logs a view event through the
 * application's API.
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
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleAnimatorListener;

import dagger.hilt.android.AndroidEntryPoint;

import app.api.EmptyCallback;
import timber.log.Timber;

@AndroidEntryPoint
public class OnboardingPageThreeFragment extends OnboardingPage3BaseFragment {
    /**
     * Set on the first matching broadcast and never reset, so the animation runs at most once per
     * fragment instance. Later matching broadcasts take the else branch instead.
     */
    private boolean animationStarted = false;
    /**
     * Set in onCreate; the receiver divides pixel sizes by it to get dp sizes, which it then
     * divides by 360 and 369.75.
     */
    private float density;
    private ImageView phoneImage;
    private ImageView shareImage;
    private ImageView gradientImage;
    private FrameLayout frame;
    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts between those two
     * calls.
     */
    private BroadcastReceiver pageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose page id extra is 2 are handled; a missing extra reads as -1
            // and is ignored.
            if (intent.getExtras().getInt("onboarding_animate_page_id", -1) == 2) {
                if (!OnboardingPageThreeFragment.this.animationStarted) {
                    OnboardingPageThreeFragment.this.animationStarted = true;
                    // Read when the broadcast arrives, so the frame must already be laid out; with
                    // zero sizes every factor below, and so every scale, becomes zero.
                    float width = (float) OnboardingPageThreeFragment.this.frame.getWidth();
                    float height = (float) OnboardingPageThreeFragment.this.frame.getHeight();
                    OnboardingPageThreeFragment.this.frame.setVisibility(View.VISIBLE);
                    OnboardingPageThreeFragment.this.phoneImage.setPivotX(0.5f);
                    OnboardingPageThreeFragment.this.phoneImage.setPivotY(0.5f);
                    OnboardingPageThreeFragment.this.shareImage.setPivotX(0.5f);
                    OnboardingPageThreeFragment.this.shareImage.setPivotY(0.5f);
                    OnboardingPageThreeFragment.this.gradientImage.setPivotX(0.5f);
                    OnboardingPageThreeFragment.this.gradientImage.setPivotY(0.5f);
                    // 360 / 369.75 equals the 0.97363085 ratio used below, and so does 1440 /
                    // 1479.
                    float widthFactor = (width / OnboardingPageThreeFragment.this.density) / 360.0f;
                    float heightFactor = (height / OnboardingPageThreeFragment.this.density) / 369.75f;
                    // Fit the frame to the artwork's aspect ratio
                    if (widthFactor > heightFactor) {
                        // The larger factor's side is shrunk until both factors match. For
                        // example, a 720 by 900 px frame at density 2 gives widthFactor 1 and
                        // heightFactor about 1.217, so the else branch sets height to about 739.5
                        // and heightFactor to 1.
                        width = height * 0.97363085f;
                        widthFactor = (width / OnboardingPageThreeFragment.this.density) / 360.0f;
                    } else {
                        height = width / 0.97363085f;
                        heightFactor = (height / OnboardingPageThreeFragment.this.density) / 369.75f;
                    }
                    // After the fit both factors are equal, so scale is that factor times density.
                    // In the example scale is 2, and factor is min(720 / 1440, 739.5 / 1479) =
                    // 0.5.
                    float scale = Math.min(widthFactor, heightFactor) * OnboardingPageThreeFragment.this.density;
                    float factor = Math.min(width / 1440.0f, height / 1479.0f);
                    DecelerateInterpolator interpolator = new DecelerateInterpolator();
                    // With the example's scale 2 and factor 0.5, the phone is scaled by 800 and
                    // shifted up 350 px before fading in over 200 ms.
                    OnboardingPageThreeFragment.this.phoneImage.setScaleX(400.0f * scale);
                    OnboardingPageThreeFragment.this.phoneImage.setScaleY(400.0f * scale);
                    OnboardingPageThreeFragment.this.phoneImage.setTranslationY(-700.0f * factor);
                    OnboardingPageThreeFragment.this.phoneImage.animate().setDuration(200).setInterpolator(interpolator).alpha(1.0f).start();
                    // The share image starts 300 ms later and spins two full turns
                    // counterclockwise while rising and growing, ending at 600 ms. Its end
                    // listener is where the first run sends the enable-swipe signal.
                    OnboardingPageThreeFragment.this.shareImage.animate().setStartDelay(300).setDuration(300).translationY(-300.0f * factor).scaleX(100.0f * scale).scaleY(100.0f * scale).setInterpolator(interpolator).alpha(1.0f).rotation(-720.0f).setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Swiping is re-enabled only if isAdded() holds when the animation ends.
                            if (OnboardingPageThreeFragment.this.isAdded()) {
                                LocalBroadcastManager.getInstance(OnboardingPageThreeFragment.this.getActivity()).sendBroadcast(new Intent("onboarding_enable_swipe_signal"));
                            }
                        }
                    }).start();
                    // The gradient is scaled by 600 times scale and starts 300 * factor px low,
                    // then rises to -200 * factor over 250 ms, starting together with the share
                    // image.
                    OnboardingPageThreeFragment.this.gradientImage.setScaleX(600.0f * scale);
                    OnboardingPageThreeFragment.this.gradientImage.setScaleY(scale * 600.0f);
                    OnboardingPageThreeFragment.this.gradientImage.setTranslationY(300.0f * factor);
                    OnboardingPageThreeFragment.this.gradientImage.animate().setStartDelay(300).setDuration(250).translationY(-200.0f * factor).setInterpolator(interpolator).alpha(1.0f).start();
                } else if (OnboardingPageThreeFragment.this.isAdded()) {
                    LocalBroadcastManager.getInstance(C2MApplication.getInstance()).sendBroadcast(new Intent("onboarding_enable_swipe_signal"));
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is not left registered while
        // paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.pageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter matches only the action; the page id check happens inside onReceive.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.pageReceiver, new IntentFilter("onboarding_animate_signal"));
        try {
            // Logs a page view on every resume, tagged with the device id. Any exception thrown
            // while building or enqueuing the request is caught and only logged.
            C2MApplication.getInstance().getApi().logEvent("onboarding_third_view", Utils.getDeviceId()).enqueue(new EmptyCallback<>());
        } catch(Exception ex) {
            Timber.d("send event error");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.density = getResources().getDisplayMetrics().density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_page_3, container, false);
        ((TextView) view.findViewById(R.id.onboarding_page_3_text)).setText(Html.fromHtml(getResources().getString(R.string.onboarding_share_text)));
        this.phoneImage = (ImageView) view.findViewById(R.id.onboarding_page_3_phone);
        this.shareImage = (ImageView) view.findViewById(R.id.onboarding_page_3_share);
        this.frame = (FrameLayout) view.findViewById(R.id.onboarding_page_3_frame);
        this.gradientImage = (ImageView) view.findViewById(R.id.onboarding_page_3_gradient);
        // Stays hidden until the receiver handles the first matching broadcast.
        this.frame.setVisibility(View.INVISIBLE);
        return view;
    }
}
