/*
 * Runs the welcome screen that invites the user to share a profile link or skip it. The share
 * button logs an analytics event, checks read access to external storage on API 23 and later, and,
 * if access is granted, opens SharePopupFragment through openSharePopup; it sets the activity
 * result to 1 in every case. A DISPLAY_SHARE_POPUP local broadcast also opens the popup; the
 * receiver is registered in onResume and removed in onDestroy. Once the popup has been shown, the
 * next onResume calls finishShare. Skip stores a per-user flag, sets the result to 0 and also ends
 * in finishShare, which restarts MainActivity in a fresh task.
 */
package com.torrenor.ozzy.c2m;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ShareFragment extends Fragment {
    private User mUser = new User();
    private String mUsername;
    /**
     * Argument key written by newInstance; onCreateView reads the username from default
     * preferences instead of from these arguments.
     */
    public static final String EXTRA_USERNAME = "username";
    /**
     * Action string for the local broadcast this fragment listens for; any sender using it makes
     * the popup open.
     */
    public final static String DISPLAY_SHARE_POPUP = "display_share_popup";

    private static final String TAG = "ShareFragment";
    Context mApplicationContext;
    FragmentManager mFragmentManager;
    /**
     * Becomes true only inside the runnable posted by openSharePopup, after the popup is shown;
     * onResume then forwards to MainActivity.
     */
    private boolean sharePressed = false;
    /**
     * Guards the receiver so onResume registers it once and onDestroy unregisters it only if it
     * was registered.
     */
    boolean receiverRegistered = false;

    /**
     * Stores the username under EXTRA_USERNAME in the argument bundle; the fragment has no public
     * constructor arguments.
     */
    public static ShareFragment newInstance(String username) {
        Bundle args = new Bundle();
        args.putString(EXTRA_USERNAME, username);
        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The value may be null when no user is stored, and then the link text below ends in
        // "null".
        mUsername = mPrefs.getString(C2M.PREF_USERNAME_KEY, null);
        View v = inflater.inflate(R.layout.fragment_share, container, false);
        Button shareButton = (Button) v.findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                C2MApplication application = ((C2MApplication) getActivity().getApplication());
                Tracker mTracker = application.getTracker(C2MApplication.TrackerName.GLOBAL_TRACKER);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Welcome Share")
                        .setAction("Shared")
                        .setLabel(null)
                        .build());

                // Stays false only on API 23 or later when the permission is missing; older
                // versions grant it at install, so the else branch sets it true.
                boolean sharePermission = false;
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        sharePermission = true;
                    } else {
                        Log.e(TAG, "requestPermissions: 1");
                        // Request code 1; the answer is delivered to the activity's permission
                        // callback, so the popup is not opened from this click.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    sharePermission = true;
                }

                if (sharePermission) {
                    openSharePopup();
                }

                // Runs whether or not the popup opened, so a denied or pending permission still
                // reports result 1.
                getActivity().setResult(1);
            }
        });
        AutoResizeTextView link = (AutoResizeTextView) v.findViewById(R.id.share_link);

        Button skipButton = (Button) v.findViewById(R.id.skip_button);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
                // Per-user key, for example user "ann" gives "share_display_key_ann"; a missing
                // username gives "share_display_key_".
                String shareDisplayKey = "share_display_key_" + prefs.getString(C2M.PREF_USERNAME_KEY, "");
                prefs.edit().putBoolean(shareDisplayKey, false).apply();
                getActivity().setResult(0);

                C2MApplication application = ((C2MApplication) getActivity().getApplication());
                Tracker mTracker = application.getTracker(C2MApplication.TrackerName.GLOBAL_TRACKER);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Welcome Share")
                        .setAction("Skipped")
                        .setLabel(null)
                        .build());

                finishShare();
            }
        });

        link.setText("link.example/" + mUsername);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives the activity and is reused for preferences, the
        // broadcast manager and the MainActivity intent.
        mApplicationContext = getActivity().getApplicationContext();

        mFragmentManager = getActivity().getSupportFragmentManager();
        try {
            // Any exception from setting the theme is swallowed so creation continues.
            getActivity().setTheme(R.style.NoActionBar);
        } catch (Exception ignored) {
        }

        setHasOptionsMenu(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);
        mUser.setNick(username);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mBroadcastReceiver,
                    new IntentFilter(DISPLAY_SHARE_POPUP));
            receiverRegistered = true;
        }

        // When the user comes back after the popup was shown, for example from the chosen share
        // app, the welcome flow ends here.
        if (sharePressed)
            finishShare();
    }

    @Override
    public void onDestroy() {
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mBroadcastReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, so the check passes for every broadcast this
            // receiver gets.
            if (intent.getAction().equals(DISPLAY_SHARE_POPUP)) {
                openSharePopup();
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        try {
            AppCompatActivity parentActivity = (AppCompatActivity) getActivity();
            // Failures here, such as a host activity that is not an AppCompatActivity, are logged
            // and the default status bar is kept.
            int color = ContextCompat.getColor(parentActivity, R.color.primary_color_dark_old);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = parentActivity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The status bar color only applies when the bar is not translucent and the window
                // draws its background.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(color);
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Writes nothing to outState and skips the superclass call.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //do nothing
    }

    void openSharePopup() {
        // The Handler binds to the calling thread's looper; both callers run on the main thread.
        // The show is deferred until the current click or receive callback has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                SharePopupFragment sharePopupFragment = new SharePopupFragment();
                sharePopupFragment.show(mFragmentManager, "welcome");
                sharePressed = true;
            }
        });
    }

    private void finishShare() {
        Intent intent = new Intent(mApplicationContext, MainActivity.class);
        // Clearing the task removes this screen from the back stack, so Back from MainActivity
        // cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

}
