/*
 * Splash entry activity that decides where the app goes next and then finishes itself. onCreate
 * starts a feature-flag fetch, resets local media and user data, forwards the push token, shows a
 * delayed spinner and starts a Branch session. onResume either opens an incoming url or arms a
 * 4-second timeout. Whichever of the flag callback or the timeout fires first opens
 * C2MMainActivity with the relevant launch extras, and the navigated flag stops any later trigger.
 * The static FeatureFlagUtils listener is cleared after navigation so the shared utility no longer
 * refers to this activity.
 */
package com.torrenor.ozzy.c2m.screen.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Referrers;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.DBUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.MediaFileUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import dagger.hilt.android.AndroidEntryPoint;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import timber.log.Timber;

import app.api.EmptyCallback;
import mivezo.VoxAccountLoginBase;

@AndroidEntryPoint
public class MainActivity extends MainActivityBase {

    private ProgressBar progressBar;

    /**
     * Fallback for when flags have not arrived 4000 ms after onResume: it navigates anyway and
     * then logs the timeout. Any analytics failure is swallowed so the runnable never throws.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            openC2MMainActivity();
            FeatureFlagUtils.featureFlagListener = null;

            try {
                AnalyticsUtils.logEvent("Variable Fetch Timeout");
            } catch (Exception e) {
            }
        }
    };

    /**
     * Becomes true on the first navigation by either path. openC2MMainActivity checks it so the
     * timeout and the flag callback cannot both start the main screen, and openUrl sets it to
     * block both.
     */
    private boolean navigated = false;

    /**
     * Bound to the looper of the thread that constructs the activity, the main thread. The timeout
     * is posted to and removed from this same handler.
     */
    private final Handler handler = new Handler();
    /**
     * Runs whether or not the fetch succeeded: the success flag is ignored, the pending timeout is
     * cancelled and navigation happens at once. Example: flags that arrive after 1.2 s navigate
     * then instead of at 4 s.
     */
    private final FeatureFlagUtils.FeatureFlagListener featureFlagListener = new FeatureFlagUtils.FeatureFlagListener() {
        @Override
        public void featureFlagsReceived(boolean success) {
            handler.removeCallbacks(timeoutRunnable);
            openC2MMainActivity();
            FeatureFlagUtils.featureFlagListener = null;
        }
    };

    private void loadFeatureFlags() {
        // Registered before the fetch starts so the result is delivered to this activity's
        // listener.
        FeatureFlagUtils.featureFlagListener = featureFlagListener;
        FeatureFlagUtils.getFeatures();
    }

    private void handleNotificationOpen() {
        Intent intent = getIntent();
        // The open is reported to the server only for a non-empty id. The extra is then removed so
        // a later call with the same intent does not report it again.
        if (intent.hasExtra("notification_open_id")) {
            String notificationId = intent.getStringExtra("notification_open_id");

            if (notificationId != null && !notificationId.isEmpty()) {
                C2MApplication.getInstance().getApi().openNotification(notificationId).enqueue(new EmptyCallback<>());
            }

            intent.removeExtra("notification_open_id");
        }
    }

    private void openUrl(String url) {
        handleNotificationOpen();

        // Set before the viewer starts, so a pending timeout or flag callback that still runs
        // returns early in openC2MMainActivity.
        navigated = true;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);

        getIntent().removeExtra("url");

        finish();
    }
    private void openC2MMainActivity() {
        if (navigated) return;

        navigated = true;

        Intent intent = new Intent(getApplicationContext(), C2MMainActivity.class);

        // The notification id is forwarded unchanged here rather than reported, unlike openUrl.
        if (getIntent().hasExtra("notification_open_id")) {
            intent.putExtra("notification_open_id", getIntent().getStringExtra("notification_open_id"));
        }

        // Pass extras for tab selection
        try {
            // Only the first tab key found is forwarded, checked in the order follower, promote,
            // me, shuffle, story, and it is forwarded as true whatever value it carried. Only the
            // follower and me tabs carry one further extra each. Example: an intent with both
            // open_me_tab_key and open_story_tab_key opens only the me tab.
            if (getIntent().hasExtra("open_follower_tab_key")) {
                intent.putExtra("open_follower_tab_key", true);
                if (getIntent().hasExtra("story_owner_nick_key")) {
                    intent.putExtra("story_owner_nick_key", getIntent().getStringExtra("story_owner_nick_key"));
                }
            } else if (getIntent().hasExtra("open_promote_tab_key")) {
                intent.putExtra("open_promote_tab_key", true);
            } else if (getIntent().hasExtra("open_me_tab_key")) {
                intent.putExtra("open_me_tab_key", true);
                if (getIntent().hasExtra("open_profile_frames_key")) {
                    intent.putExtra("open_profile_frames_key", true);
                }
            } else if (getIntent().hasExtra("open_shuffle_tab_key")) {
                intent.putExtra("open_shuffle_tab_key", true);
            } else if (getIntent().hasExtra("open_story_tab_key")) {
                intent.putExtra("open_story_tab_key", true);
            }
            // The shortcut key is forwarded whichever tab was chosen.
            if (getIntent().hasExtra("extra_shortcut_key")) {
                intent.putExtra("extra_shortcut_key", getIntent().getStringExtra("extra_shortcut_key"));
            }
        } catch (Exception e) {
            // A failure while copying extras is logged, and the main screen still starts with
            // whatever was already copied.
            Timber.e(e);
        }

        startActivity(intent);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops at once when the package name differs from the expected one, before any fetch,
        // data reset or session starts.
        if (!getPackageName().equals("com.torrenor.ozzy.c2m")) {
            finish();
            return;
        }

        // Started first so the fetch runs alongside the rest of startup and the 4-second timeout
        // armed in onResume.
        loadFeatureFlags();

        MediaFileUtils.Companion.clearMediaArtifacts();

        SharedPrefUtils.clearUserInfo();

        VoxAccountLoginBase.autoLogin();

        // Send FCM Token to Adjust
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // A failed token lookup is skipped silently, so Adjust receives a token
                        // only when Firebase returns one.
                        if (!task.isSuccessful()) return;

                        String token = task.getResult();
                        Adjust.setPushToken(token, getApplicationContext());
                    }
                });

        setContentView(R.layout.activity_splash);

        progressBar = findViewById(R.id.splash_progress);

        // Show with time interval
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }, 250);

        // Handle notification open
        try {
            if (getIntent().hasExtra("send_notification_event")) {
                AnalyticsUtils.logEvent("Notification Opened");
            }
        } catch (Exception e) {
        }

        //Branch init
        Branch.getInstance().initSession(new Branch.BranchUniversalReferralInitListener() {
            @Override
            public void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error) {

                // The session uses the launch intent's data. Only a successful session that
                // carried link data records a referral: the nick is stored as both download and
                // temporary referrer and added as a deep-link referrer, then sent to the server
                // with the referrer and the device id.
                if (error == null && branchUniversalObject != null) {

                    AnalyticsUtils.logEvent("Branch Install");

                    String nick = (String) branchUniversalObject.getMetadata().get("nick");
                    String referrer = (String) branchUniversalObject.getMetadata().get("referrer");

                    // Save referrer nick
                    SharedPrefUtils.setDownloadReferrerNick(nick);

                    // Save referrer nick as temporary referrer
                    SharedPrefUtils.setTempReferrerNick(nick);

                    // Save referrer
                    DBUtils.addUserReferrer(nick, Referrers.DEEP_LINK);

                    C2MApplication.getInstance().getApi().branchInstall(
                            nick, referrer, Utils.getDeviceId()
                    ).enqueue(new EmptyCallback<>());
                }
            }

        }, getIntent().getData(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels the timeout while paused so navigation is not started from the background;
        // onResume posts it again.
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String url = getIntent().getStringExtra("url");

        // A non-empty url extra takes the browser path and skips the timeout. Otherwise a fresh
        // 4000 ms timeout is posted on every resume.
        if (url != null && !url.isEmpty()) {
            openUrl(url);
        } else {
            handler.postDelayed(timeoutRunnable, 4000);
        }
    }
}
