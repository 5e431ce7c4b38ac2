/*
 * Shows a welcome screen that leads either to a share chooser or straight to the main screen.
 * onCreate caches the application context and fragment manager and applies a theme; onCreateView
 * wires the two buttons. The share button logs an analytics event and opens the
 * ShareChooserFragment bottom sheet, which also opens on a "display_share_popup" local broadcast.
 * Once the sheet is shown, sharePressed is set, so the next onResume calls finishShare and moves
 * to the main activity. The receiver is registered at most once per onResume/onDestroy cycle, with
 * the same application context used for both calls.
 */
package com.torrenor.ozzy.c2m.screen.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.AutoResizeTextView;
import com.torrenor.ozzy.c2m.data.User;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import timber.log.Timber;

/**
 * Welcome screen that offers to share the user's profile link. Uses AutoResizeTextView to fit the link.
 */
public class ShareFragment extends C2MFragment {
  /**
   * Argument key under which newInstance stores the username.
   */
  public static final String EXTRA_USERNAME = "username";

  private Context mApplicationContext;
  private FragmentManager mFragmentManager;

  /**
   * Guards against registering the receiver again on every resume; onDestroy clears it after
   * unregistering.
   */
  private boolean receiverRegistered = false;

  private User mUser = new User();

  /**
   * Set only after the chooser has been shown without an exception; onResume reads it to decide
   * whether to leave this screen.
   */
  private boolean sharePressed = false;

  public static ShareFragment newInstance(String username) {
    Bundle arguments = new Bundle();
    arguments.putString(EXTRA_USERNAME, username);
    ShareFragment shareFragment = new ShareFragment();
    shareFragment.setArguments(arguments);
    return shareFragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The displayed link is built from the user name in shared preferences, not from the fragment
    // arguments.
    String userName = SharedPrefUtils.getUserName();

    View view = inflater.inflate(R.layout.fragment_share, container, false);
    Button shareButton = view.findViewById(R.id.share_button);
    shareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        C2MApplication application = (C2MApplication) getActivity().getApplication();
        Tracker tracker = application.getTracker(
            C2MApplication.TrackerName.GLOBAL_TRACKER);
        tracker.send(new HitBuilders.EventBuilder()
            .setCategory("Welcome Share")
            .setAction("Shared")
            .setLabel(null)
            .build());
        openSharePopup();
        // Result code 1 marks the share path, while the skip button sets 0.
        getActivity().setResult(1);
      }
    });
    AutoResizeTextView shareLink = view.findViewById(R.id.share_link);

    //skip goes straight to the main screen
    Button notNow = view.findViewById(R.id.skip_button);
    notNow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Records in preferences that the share screen has been dealt with, before leaving for the
        // main screen.
        SharedPrefUtils.setShareDisplay();
        getActivity().setResult(0);
        C2MApplication application = (C2MApplication) getActivity().getApplication();
        Tracker tracker = application.getTracker(
            C2MApplication.TrackerName.GLOBAL_TRACKER);
        tracker.send(new HitBuilders.EventBuilder()
            .setCategory("Welcome Share")
            .setAction("Skipped")
            .setLabel(null)
            .build());
        finishShare();
      }
    });

    // For example, a stored user name "demo" produces the text "c2.me/demo".
    shareLink.setText("c2.me/" + userName, getClass().getSimpleName());
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The application context outlives the activity and is used both to register and to unregister
    // the receiver, so the two calls match.
    mApplicationContext = getActivity().getApplicationContext();
    mFragmentManager = getActivity().getSupportFragmentManager();

    // Any failure while applying the theme is swallowed and the screen continues with the current
    // theme.
    try {
      getActivity().setTheme(R.style.NoActionBar);
    } catch (Exception ignored) {
    }

    setHasOptionsMenu(true);

    String userName = SharedPrefUtils.getUserName();
    mUser.setNick(userName);
  }

  @Override
  public void onResume() {
    super.onResume();

    // onResume runs after every return to the fragment, so without this check the same receiver
    // would be registered several times.
    if (!receiverRegistered) {
      IntentFilter filter = new IntentFilter("display_share_popup");
      LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mBroadcastReceiver, filter);
      receiverRegistered = true;
    }

    // once the share popup has been opened, coming back here moves on to the main screen
    if (sharePressed) {
      // Reached when the user comes back after the chooser was shown, for example after returning
      // from the share target.
      finishShare();
    }
  }

  @Override
  public void onDestroy() {
    // Unregisters only if registered, because unregistering a receiver that is not registered
    // fails.
    if (receiverRegistered) {
      LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mBroadcastReceiver);
      receiverRegistered = false;
    }
    super.onDestroy();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    //color the status bar
    try {
      AppCompatActivity activity = (AppCompatActivity) getActivity();
      int color = ContextCompat.getColor(activity, R.color.primary_color_dark_old);
      // setStatusBarColor exists only from API 21, so older devices keep their default status bar.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Window window = activity.getWindow();
        // The status bar colour only takes effect when the window draws the system bar backgrounds
        // and the translucent status flag is cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
      }
    } catch (Exception e) {
      Timber.d(e.toString());
    }
  }

  private void finishShare() {
    //move to main activity
    Intent intent = new Intent(mApplicationContext, C2MMainActivity.class);
    // CLEAR_TASK works only together with NEW_TASK; together they drop the current task, so
    // pressing back from the main activity does not return here.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
  }

  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The filter registered in onResume matches only this action, so the check just confirms the
      // expected broadcast.
      if (intent.getAction().equals("display_share_popup")) {
        openSharePopup();
      }
    }
  };

  void openSharePopup() {
    // A Handler created here is bound to the calling thread's looper, and post() delays the show
    // until the current click or broadcast handling has finished.
    Handler handler = new Handler();
    handler.post(new Runnable() {
      @Override
      public void run() {
        try {
          ShareChooserFragment shareChooserFragment = new ShareChooserFragment();

          Bundle args = new Bundle();
          // Type 1 is passed to the chooser under "extra_type"; "welcome" is the tag used for the
          // fragment transaction.
          args.putInt("extra_type", 1);
          shareChooserFragment.setArguments(args);

          shareChooserFragment.show(mFragmentManager, "welcome");
          // Set after show() so that, if show throws and the exception is swallowed, onResume does
          // not move on to the main screen.
          sharePressed = true;
        } catch (Exception ignored) {
        }
      }
    });
  }
}
