/*
 * Hosts MultiPhotoViewerFragment as a full-screen photo viewer and returns the index of the last
 * photo viewed to the activity that started it. The nick, URL list and start index come from the
 * launching intent or from saved state, and are handed to the fragment when it is created. A local
 * broadcast, sent when a photo is tapped, toggles the translucent action bar together with the
 * fragment's page indicator. The last index travels through the static lastViewedPhotoIndex, which
 * the fragment's page listener updates and both exit paths read.
 */
package com.torrenor.ozzy.c2m.screen.multiphoto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import java.util.ArrayList;

public class MultiPhotoViewerActivity extends SingleFragmentActivity {

    public static final String EXTRA_MULTI_PHOTO_NICK = "extra_multi_photo_nick";
    public static final String EXTRA_MULTI_PHOTO_URLS = "extra_multi_photo_urls";
    public static final String EXTRA_MULTI_PHOTO_INDEX = "extra_multi_photo_index";
    /**
     * Result extra key under which the last viewed index is returned.
     */
    public static final String EXTRA_POSITION_TAG = "position";

    /**
     * Static, so it outlives any one activity instance: it starts at 0 and keeps the value from an
     * earlier viewing until a page is selected again.
     */
    public static int lastViewedPhotoIndex;
    /**
     * Fragment built by createFragment; the broadcast receiver reaches the page indicator through
     * it and skips the indicator while it is null.
     */
    private MultiPhotoViewerFragment instance;

    private int currentIndex;
    private String nick;
    private ArrayList<String> profilePictureUrls;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_MULTI_PHOTO_NICK, nick);
        outState.putStringArrayList(EXTRA_MULTI_PHOTO_URLS, profilePictureUrls);
        outState.putInt(EXTRA_MULTI_PHOTO_INDEX, currentIndex);
        super.onSaveInstanceState(outState);
    }

    private AlphaAnimation animationVisible = new AlphaAnimation(0.0f, 1.0f);
    private AlphaAnimation animationGone = new AlphaAnimation(1.0f, 0.0f);
    private ActionBar mActionBar;

    @Override
    protected Fragment createFragment() {
        instance = MultiPhotoViewerFragment.newInstance(nick, profilePictureUrls, currentIndex);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are filled before super.onCreate, so they already hold the intent or restored
        // values if createFragment runs during it. A missing index in the intent defaults to 0.
        if(savedInstanceState != null) {
            nick = savedInstanceState.getString(EXTRA_MULTI_PHOTO_NICK);
            profilePictureUrls = savedInstanceState.getStringArrayList(EXTRA_MULTI_PHOTO_URLS);
            currentIndex = savedInstanceState.getInt(EXTRA_MULTI_PHOTO_INDEX);
        } else {
            nick = getIntent().getStringExtra(EXTRA_MULTI_PHOTO_NICK);
            profilePictureUrls = getIntent().getStringArrayListExtra(EXTRA_MULTI_PHOTO_URLS);
            currentIndex = getIntent().getIntExtra(EXTRA_MULTI_PHOTO_INDEX, 0);
        }
        super.onCreate(savedInstanceState);
        mActionBar = getSupportActionBar();
        if(mActionBar != null){
            mActionBar.setDisplayShowTitleEnabled(false);
            // #99000000 is black at partial alpha, so photos stay visible behind the bar.
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
            mActionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setElevation(0);
        }
        animationVisible.setDuration(250);
        animationGone.setDuration(250);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the action_bar_change action is handled, and only when an action bar exists;
            // each tap flips the bar between hidden and shown.
            if(action != null && action.equals("action_bar_change") && mActionBar != null){
                if(mActionBar.isShowing()) {
                    mActionBar.hide();
                    // The indicator is faded only when there is more than one photo; a one-photo
                    // set leaves it untouched.
                    if(instance != null && instance.pageIndicatorView.getCount() > 1) {
                        instance.pageIndicatorView.startAnimation(animationGone);
                        instance.pageIndicatorView.setVisibility(View.GONE);
                    }
                } else {
                    mActionBar.show();
                    if(instance != null && instance.pageIndicatorView.getCount() > 1) {
                        instance.pageIndicatorView.startAnimation(animationVisible);
                        instance.pageIndicatorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_bar_change");
        // Registered in onResume and removed in onPause, so taps toggle the bar only while this
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with RESULT_OK and the static index. For example, it returns 2 if
        // the third photo was the last one selected.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_POSITION_TAG, lastViewedPhotoIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

}
