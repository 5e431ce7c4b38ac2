/*
 * Shows the user's share link, built as "c2.me/" plus the stored username, along with their
 * profile photo, and asks them to share it or, when a feature flag allows, to skip. Tapping share
 * logs an analytics event, posts a ShareChooserFragment dialog and sets sharePressed once the
 * dialog is shown. The next onResume after that calls finishShare, which marks the invite
 * completed and restarts C2MMainActivity as the only activity in a new task. Skip sets the skipped
 * flag and then calls the same finishShare. A local "display_share_popup" broadcast can also open
 * the chooser; its receiver is registered once in onCreateView and unregistered in onDestroy.
 */
package com.torrenor.ozzy.c2m.screen.forceshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.AutoResizeTextView;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.share.ShareChooserFragment;
import app.api.EmptyCallback;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.gms.analytics.HitBuilders;

import timber.log.Timber;

public class ForceShareProfileReadyFragment extends C2MFragment {
    /**
     * Application context captured in onCreate; the same context is used to register and
     * unregister the receiver and to build the restart intent.
     */
    private Context mApplicationContext;
    private String mUsername;
    private FragmentManager mFragmentManager;
    /**
     * Guards registration because onCreateView can run several times for this retained instance
     * while onDestroy runs once; it is cleared again after unregistering.
     */
    private boolean receiverRegistered = false;
    /**
     * Set only inside the posted runnable, after the chooser has been shown, and never reset, so
     * every later onResume leads to finishShare.
     */
    private boolean sharePressed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps these fields across activity recreation; onCreate is not
        // rerun, but onCreateView is.
        setRetainInstance(true);

        mApplicationContext = getActivity().getApplicationContext();
        mFragmentManager = getActivity().getSupportFragmentManager();
        // Read once here; both the link text and the photo URL use this value.
        mUsername = SharedPrefUtils.getUserName();
        C2M.SHARE_DISPLAY = false;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_force_share_profile_ready, container, false);
        // Fetched again on every view creation because a retained fragment may now be attached to
        // a new activity.
        mFragmentManager = getActivity().getSupportFragmentManager();

        // Share button
        LinearLayout shareButton = (LinearLayout) rootView.findViewById(R.id.share_button);


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((C2MApplication) getActivity().getApplication()).getTracker(
                        C2MApplication.TrackerName.GLOBAL_TRACKER)
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("Force Share")
                                .setAction("Shared")
                                .setLabel(null)
                                .build());
                // The popup is only posted here, so setResult below runs before the chooser
                // actually appears.
                openSharePopup();
                getActivity().setResult(1);
            }
        });

        Button skipButton = (Button) rootView.findViewById(R.id.force_share_skip_button);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent("Share Skip");
                // Set before finishShare so the flag is already true when the main activity
                // starts.
                C2M.FORCE_INVITE_SKIPPED = true;
                finishShare();
            }
        });

        // The flag is re-read each time the view is created, so the skip button's visibility
        // follows its current value.
        if (FeatureFlagUtils.FORCE_INVITE_SKIP_ENABLED.getValue()) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.GONE);
        }

        // Share link
        AutoResizeTextView shareLink = (AutoResizeTextView) rootView.findViewById(R.id.share_link);
        // For a username of "anna" the link shows "c2.me/anna".
        shareLink.setText("c2.me/" + mUsername, this.getClass().getSimpleName());

        // Image
        SimpleDraweeView profileImage = (SimpleDraweeView) rootView.findViewById(R.id.force_share_ready_profile_image);
        ImageRequest imageRequest = ImageUtils.getImageRequest(UserUtils.getProfilePhotoUrl(mUsername), ImageUtils.fullScreenResizeOptions());
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .build();
        profileImage.setController(controller);

        // Broadcast receiver
        if (!receiverRegistered) {
            // The filter admits only the "display_share_popup" action.
            LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mBroadcastReceiver, new IntentFilter("display_share_popup"));
            receiverRegistered = true;
        }

        AnalyticsUtils.logEvent("Force Share View");
        // Any exception while getting the API or enqueueing the view event is caught and logged,
        // so the view is still returned.
        try {
            C2MApplication.getInstance().getApiRequests().logEventWithNick("force_share_view", SharedPrefUtils.getUserName(), Utils.getDeviceId())
                    .enqueue(new EmptyCallback<>());
        } catch (Exception e) {
            Timber.d("send event error");
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on first display, but sharePressed is false then; only a resume after
        // the chooser has been shown finishes the flow.
        if (sharePressed) {
            finishShare();
        }
    }

    @Override
    public void onDestroy() {
        if (receiverRegistered) {
            // Must use the same LocalBroadcastManager context as the registration so the receiver
            // is actually removed.
            LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mBroadcastReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    private void openSharePopup() {
        // A Handler created on the main thread posts the dialog to run after the current click or
        // broadcast dispatch returns; sharePressed is set only if show completes without throwing.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ShareChooserFragment fragment = new ShareChooserFragment();
                Bundle bundle = new Bundle();
                // Passes type 1 under "extra_type" for the chooser to read; the tag "force" names
                // the dialog in the fragment manager.
                bundle.putInt("extra_type", 1);
                fragment.setArguments(bundle);
                fragment.show(mFragmentManager, "force");
                sharePressed = true;
            }
        });
    }

    private void finishShare() {
        C2M.FORCE_INVITE_COMPLETED = true;
        Intent intent = new Intent(mApplicationContext, C2MMainActivity.class);
        // NEW_TASK with CLEAR_TASK clears the existing task so the main activity becomes its root
        // and back cannot return here; NO_ANIMATION suppresses the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    /**
     * Broadcast receiver: opens the share popup on "display_share_popup"
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is registered, so every delivered broadcast takes this branch and
            // opens the popup.
            if (intent.getAction().equals("display_share_popup")) {
                openSharePopup();
            }
        }
    };

}
