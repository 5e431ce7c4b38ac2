/*
 * Hosts ProfileFragment for one user nick, under a transparent action bar drawn over the content.
 * The nick comes from the "username" extra on first launch and from saved state after re-creation,
 * so the fragment gets the same nick after a restart.
 */
package com.torrenor.ozzy.c2m;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Relies on SingleFragmentActivity to call createFragment and place the fragment.
 */
public class ProfileActivity extends SingleFragmentActivity {

  private String nick;

  private static final String PROFILE_NICK = "profile_nick";

  @Override
  protected Fragment createFragment() {
    return ProfileFragment.newInstance(nick);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Saving nick lets onCreate restore it without the launching intent's extra.
    outState.putString(PROFILE_NICK, nick);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    // nick is assigned before super.onCreate, so it is set if createFragment runs during that
    // call.
    if (savedInstanceState != null) {
      nick = savedInstanceState.getString(PROFILE_NICK);
    } else {
      nick = getIntent().getStringExtra("username");
    }

    super.onCreate(savedInstanceState);
    ActionBar mActionBar = getSupportActionBar();
    if (mActionBar != null) {

      // This local shadows the field: the title comes from the ChatFragment.nickKey extra, not
      // from the "username" extra.
      String nick = getIntent().getStringExtra(ChatFragment.nickKey);

      mActionBar.setDisplayShowTitleEnabled(false);

      LayoutInflater inflater = LayoutInflater.from(this);
      View actionbarView = inflater.inflate(R.layout.action_bar_transparent, null);

      mActionBar.setCustomView(actionbarView);
      mActionBar.setDisplayShowCustomEnabled(true);

      // The cast assumes the custom view's parent is a Toolbar. Zero insets let the custom view
      // span the full bar width.
      Toolbar toolbar = (Toolbar) actionbarView.getParent();
      toolbar.setContentInsetsAbsolute(0, 0);
      mActionBar.setDisplayHomeAsUpEnabled(true);

      mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
      mActionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
      mActionBar.setElevation(0);
      mActionBar.setTitle(nick);
    }

    int currentapiVersion = Build.VERSION.SDK_INT;
    if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {

      // From Lollipop on, content is laid out behind a transparent status bar, matching the
      // transparent action bar.
      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

      getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
  }
}
