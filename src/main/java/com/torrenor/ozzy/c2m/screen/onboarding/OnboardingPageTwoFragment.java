/*
 * Runs the second onboarding page's one-time intro animation and logs that the page was viewed,
 * using the same register-on-resume and unregister-on-pause receiver as the first page, but
 * triggered by page id 1. The receiver fits the 360 x 369.75 dp design into the frame. It places
 * the first two lines at once, then fades and grows the third and fourth lines in with delayed 150
 * ms animations. When the last of these ends, it sends "onboarding_enable_swipe_signal". A handler
 * sends "onboarding_swipe_signal" 1750 ms after the start, and animationStarted limits the
 * sequence to one run per instance.
 */
package com.torrenor.ozzy.c2m.screen.onboarding;

import android.animation.Animator;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.EmptyCallback;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleAnimatorListener;

import dagger.hilt.android.AndroidEntryPoint;
import timber.log.Timber;

@AndroidEntryPoint
public class OnboardingPageTwoFragment extends OnboardingPage2BaseFragment {
    /**
     * Animated Views
     */
    private ImageView lineOne;
    /**
     * lineOne and lineTwo are placed instantly. The other four views fade and grow in after start
     * delays.
     */
    private ImageView lineTwo;
    private ImageView lineThreeBubble;
    private ImageView lineThreeHead;
    private ImageView lineFourHead;
    private ImageView lineFourBubble;

    /**
     * The frame's measured pixel size sets every scale and offset. It stays INVISIBLE, which still
     * lets it be laid out, until the receiver reveals it.
     */
    private FrameLayout pageFrame;
    /**
     * Pixels per dp, cached in onCreate. onCreate runs before onResume registers the receiver that
     * reads it.
     */
    private float density;
    /**
     * Set on the first id-1 signal and never cleared, so the sequence plays at most once per
     * fragment instance.
     */
    private boolean animationStarted = false;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the receiver only hears signals between the two
        // calls.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(animationReceiver, new IntentFilter("onboarding_animate_signal"));

        // Any exception from building or enqueuing the event is logged and dropped, so onResume still
        // completes.
        try {
            C2MApplication.getInstance().getApi()
                    .logEvent("onboarding_second_view", Utils.getDeviceId())
                    .enqueue(new EmptyCallback<>());
        } catch (Exception e) {
            Timber.d("send event error");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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
        View view = inflater.inflate(R.layout.fragment_onboarding_page_2, container, false);

        TextView anonText = view.findViewById(R.id.onboarding_page_2_text);
        String anonString = getResources().getString(R.string.onboarding_anon_text);
        // The string resource holds markup, which Html.fromHtml renders as styled text.
        anonText.setText(Html.fromHtml(anonString));

        lineOne = view.findViewById(R.id.onboarding_page_2_line_1);
        lineTwo = view.findViewById(R.id.onboarding_page_2_line_2);
        lineThreeBubble = view.findViewById(R.id.onboarding_page_2_line_3_bubble);
        lineThreeHead = view.findViewById(R.id.onboarding_page_2_line_3_head);
        lineFourHead = view.findViewById(R.id.onboarding_page_2_line_4_head);
        lineFourBubble = view.findViewById(R.id.onboarding_page_2_line_4_bubble);

        pageFrame = view.findViewById(R.id.onboarding_page_2_frame);
        pageFrame.setVisibility(View.INVISIBLE);

        return view;
    }

    private BroadcastReceiver animationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1 and is ignored. Only id 1 makes this page act.
            int previousPage = intent.getExtras().getInt("onboarding_animate_page_id", -1);
            if (previousPage == 1) {
                if (!animationStarted) {
                    animationStarted = true;

                    lineOne.setPivotX(.5f);
                    lineOne.setPivotY(.5f);
                    lineTwo.setPivotX(.5f);
                    lineTwo.setPivotY(.5f);
                    lineThreeBubble.setPivotX(.5f);
                    lineThreeBubble.setPivotY(.5f);
                    lineThreeHead.setPivotX(.5f);
                    lineThreeHead.setPivotY(.5f);
                    lineFourHead.setPivotX(.5f);
                    lineFourHead.setPivotY(.5f);
                    lineFourBubble.setPivotX(.5f);
                    lineFourBubble.setPivotY(.5f);

                    // Needs a laid-out frame: a zero size makes every scale and offset below 0.
                    float width = pageFrame.getWidth();
                    float height = pageFrame.getHeight();

                    float originalWidth = 360f;
                    float originalHeight = 369.75f;

                    float scaleX = width / density / originalWidth;
                    float scaleY = height / density / originalHeight;

                    // Same fit as on the first page: the roomier axis is cut to the 360 / 369.75
                    // aspect so that both scale factors agree.
                    if (scaleX > scaleY) {
                        width = 0.97363085f * height;
                        scaleX = width / density / originalWidth;
                    } else {
                        height = width / 0.97363085f;
                        scaleY = height / density / originalHeight;
                    }

                    float min = Math.min(scaleX, scaleY);

                    // 1440 x 1479 is four times the design size. In a fitted region 1080 px wide,
                    // positionScale is 0.75, so lineOne sits 0.75 x -370 = -277.5 px above its
                    // layout position.
                    scaleX = (width / 1440f);
                    scaleY = (height / 1479f);
                    float positionScale = Math.min(scaleX, scaleY);

                    // No 1.05 enlargement here, unlike the first page. At density 3 and a fit
                    // factor of 1.0 this is 3, giving lineOne a scale of 810.
                    float scale = density * min;

                    // Enable pageFrame
                    pageFrame.setVisibility(View.VISIBLE);

                    // Length of each fade-in. The swipe delay below is derived from it.
                    long duration = (long) 150f;

                    // The first two lines take their final size and offset at once, so they are
                    // already in place when the frame becomes visible.
                    lineOne.setScaleX(scale * 270);
                    lineOne.setScaleY(scale * 270);
                    lineOne.setTranslationX(positionScale * 20);
                    lineOne.setTranslationY(positionScale * -370);

                    lineTwo.setScaleX(scale * 180);
                    lineTwo.setScaleY(scale * 180);
                    lineTwo.setTranslationX(positionScale * 130);
                    lineTwo.setTranslationY(positionScale * -40);


                    // Line Three
                    lineThreeBubble.animate().setStartDelay((long) 500f)
                            .setDuration(duration)
                            .alpha(1f)
                            .scaleX(scale * 180)
                            .scaleY(scale * 180)
                            .start();
                    // Offsets are set directly rather than animated, so each delayed view fades
                    // and grows in at its final spot.
                    lineThreeBubble.setTranslationX(positionScale * -100);
                    lineThreeBubble.setTranslationY(positionScale * 240);

                    // The head starts at 400 ms, 100 ms before its bubble. Line four follows the
                    // same order at 800 and 900 ms.
                    lineThreeHead.animate().setStartDelay((long) 400f)
                            .setDuration(duration)
                            .alpha(1f)
                            .scaleX(scale * 70)
                            .scaleY(scale * 70)
                            .start();
                    lineThreeHead.setTranslationX(positionScale * 355);
                    lineThreeHead.setTranslationY(positionScale * 240);

                    // Line Four
                    lineFourHead.animate().setStartDelay((long) 800f)
                            .setDuration(duration)
                            .alpha(1f)
                            .scaleX(scale * 60)
                            .scaleY(scale * 60)
                            .start();
                    lineFourHead.setTranslationX(positionScale * -240);
                    lineFourHead.setTranslationY(positionScale * 500);

                    // This bubble finishes last, at 900 + 150 = 1050 ms, so its end listener sends
                    // the enable-swipe signal, and only when isAdded() holds.
                    lineFourBubble.animate().setStartDelay((long) 900f)
                            .setDuration(duration)
                            .alpha(1f)
                            .setListener(new SimpleAnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (isAdded()) {
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("onboarding_enable_swipe_signal"));
                                    }
                                }
                            })
                            .scaleX(scale * 120)
                            .scaleY(scale * 120)
                            .start();
                    lineFourBubble.setTranslationX(positionScale * 90);
                    lineFourBubble.setTranslationY(positionScale * 500);


                    final Handler handler = new Handler();
                    // Fires at 150 x 11.67 = 1750.5, cast to 1750 ms, about 700 ms after the last
                    // bubble ends at 1050 ms. It sends through the application instance, so it
                    // does not rely on the fragment's activity.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LocalBroadcastManager.getInstance(C2MApplication.getInstance()).sendBroadcast(new Intent("onboarding_swipe_signal"));
                        }
                    }, (long) (duration * 11.67f));
                } else {
                    // A repeat id-1 signal skips the animation and only re-enables swiping, and
                    // only while the fragment is still added.
                    if (isAdded()) {
                        LocalBroadcastManager.getInstance(C2MApplication.getInstance()).sendBroadcast(new Intent("onboarding_enable_swipe_signal"));
                    }
                }
            }
        }
    };
}
