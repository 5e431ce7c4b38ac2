/*
 * Shows a swipeable full-screen gallery of media items, one pager page per item, passed in as a
 * JSON array of JSON object strings. onCreate parses the extras and builds a custom action bar in
 * one of two modes: an Instagram header with handle, avatar and relative time, or a position
 * counter with a source label. It then attaches the page listener that refreshes that mode's
 * labels. The adapter picks an image or video fragment for each item. While resumed, a local
 * broadcast toggles the action bar, and on the first resume the start item can be handed straight
 * to VideoPlayActivity.
 */
package com.torrenor.ozzy.c2m;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryActivity extends C2MActivity {

    /**
     * Intent extra keys read in onCreate. The media list is a JSON array string whose items are
     * JSON object strings, the start page is an int index into that list, the auto-start flag is a
     * boolean, and the Instagram info is a JSON object string with "username" and
     * "profile_picture".
     */
    public static final String GALLERY_MEDIA_LIST = "gallery_media_list";
    public static final String GALLERY_START_PAGE = "gallery_start_page";
    public static final String GALLERY_AUTO_START_VIDEO = "gallery_auto_start_video";
    public static final String GALLERY_INSTAGRAM_INFO = "gallery_instagram_info";

    private ViewPager mPager;
    String TAG = "GalleryActivity";
    /**
     * Each entry is one media item as a JSON object string using keys such as "type", "path",
     * "created_time" and "videos". Pages, titles and auto-start all index into this list, so its
     * order is the page order.
     */
    ArrayList<String> mMediaList = new ArrayList<String>();
    int startPage = 0;
    boolean autoStart = false;
    ActionBar mActionBar;
    String instagramInfo;

    /**
     * Flips action bar visibility on each "action_bar_change" local broadcast. It is registered
     * only between onResume and onPause, so broadcasts sent while paused are not seen.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_bar_change")) {
                if (mActionBar != null) {
                    if (mActionBar.isShowing())
                        mActionBar.hide();
                    else
                        mActionBar.show();
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the launching intent carries extras. A missing or malformed list is logged and
        // leaves mMediaList empty, which gives a pager with no pages.
        String mediaList = getIntent().getExtras().getString(GALLERY_MEDIA_LIST);
        try {
            JSONArray mediaListObjects = new JSONArray(mediaList);
            for (int i = 0; i < mediaListObjects.length(); i++) {
                mMediaList.add(mediaListObjects.getString(i));
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // A missing start page reads as 0 and a missing flag as false.
        startPage = getIntent().getExtras().getInt(GALLERY_START_PAGE);
        autoStart = getIntent().getExtras().getBoolean(GALLERY_AUTO_START_VIDEO);

        try {
            instagramInfo = getIntent().getExtras().getString(GALLERY_INSTAGRAM_INFO);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // Actionbar
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(mActionBar.getThemedContext());

            View actionbarView;

            // The two layouts have different views, and the page listener chosen further down must
            // match this branch, because each listener looks up views that only its own layout
            // has.
            if (instagramInfo != null) {
                actionbarView = mInflater.inflate(R.layout.action_bar_transparent_with_image_and_title, null);
                final TextView title = (TextView) actionbarView.findViewById(android.R.id.title);
                final TextView timestamp = (TextView) actionbarView.findViewById(R.id.media_timestamp);

                try {
                    JSONObject info = new JSONObject(instagramInfo);
                    final String instagramUsername = info.getString("username");

                    title.setText("@" + instagramUsername);

                    // If startPage is out of range or the item lacks "created_time", the catch
                    // skips the later steps (avatar and click listener) while the handle set above
                    // stays.
                    JSONObject media = new JSONObject(mMediaList.get(startPage));
                    timestamp.setText(getMediaTimeText(Long.parseLong(media.getString("created_time"))));

                    ImageView actionBarImage = (ImageView) actionbarView.findViewById(R.id.action_bar_image);
                    String instagramProfilePicture = info.getString("profile_picture");
                    ImageLoader.getInstance().displayImage(instagramProfilePicture, actionBarImage, UILOptions.getCircleOptions(R.drawable.profile_image_placeholder_circular));

                    LinearLayout actionBarLayout = (LinearLayout) actionbarView.findViewById(R.id.action_bar_layout);
                    actionBarLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openInstagram(instagramUsername);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            } else {
                actionbarView = mInflater.inflate(R.layout.action_bar_transparent_with_title, null);
                final TextView title = (TextView) actionbarView.findViewById(android.R.id.title);
                // The counter is 1-based: startPage 2 in a list of 10 shows "3/10".
                title.setText(String.valueOf(startPage + 1) + "/" + String.valueOf(mMediaList.size()));
                final TextView source = (TextView) actionbarView.findViewById(R.id.media_source);
                try {
                    JSONObject media = new JSONObject(mMediaList.get(startPage));
                    source.setText(getMediaSource(media.getString("path")));
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            final android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(
                    android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT
            );
            mActionBar.setCustomView(actionbarView, layoutParams);
            mActionBar.setDisplayShowCustomEnabled(true);
            ((Toolbar) actionbarView.getParent()).setContentInsetsAbsolute(0, 0);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            // Both backgrounds use the same translucent color and elevation is zero, so the bar
            // casts no shadow over the media.
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
            mActionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
            mActionBar.setElevation(0);
        }

        setContentView(R.layout.activity_gallery);

        mPager = (ViewPager) findViewById(R.id.gallery_viewpager);

        mPager.setOffscreenPageLimit(0);

        PagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);

        // The listeners are added after the current item is set, so the labels for the start page
        // come from the setup above, not from onPageSelected.
        mPager.setCurrentItem(startPage);
        if (instagramInfo != null) {
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (mActionBar != null) {
                        // Only the timestamp changes per page; the handle and avatar come from the
                        // single instagramInfo and stay fixed.
                        TextView timestamp = (TextView) mActionBar.getCustomView().findViewById(R.id.media_timestamp);
                        try {
                            JSONObject media = new JSONObject(mMediaList.get(position));
                            timestamp.setText(getMediaTimeText(Long.parseLong(media.getString("created_time"))));
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (mActionBar != null) {
                        View actionbarView = mActionBar.getCustomView();
                        final TextView title = (TextView) actionbarView.findViewById(android.R.id.title);
                        title.setText(String.valueOf(position + 1) + "/" + String.valueOf(mMediaList.size()));
                        final TextView source = (TextView) actionbarView.findViewById(R.id.media_source);
                        try {
                            JSONObject media = new JSONObject(mMediaList.get(position));
                            source.setText(getMediaSource(media.getString("path")));
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

    }

    /**
     * Takes the last path segment, keeps the text before its first dot, and maps a "-g" suffix to
     * the gallery string and "-c" to the camera string. For example, "/a/b/IMG_1-c.jpg" gives
     * "IMG_1-c" and the camera label. Any other name, or a failure such as a null path, gives an
     * empty string.
     */
    String getMediaSource(String path) {
        try {
            String fileName = path.split("/")[path.split("/").length - 1].split("\\.")[0];
            if (fileName.endsWith("-g"))
                return getText(R.string.gallery).toString();
            if (fileName.endsWith("-c"))
                return getText(R.string.camera).toString();


            return "";
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return "";
    }

    /**
     * Tries the Instagram app first by pinning its package. If no activity can handle that,
     * ActivityNotFoundException falls back to opening the same profile URL with whatever handles
     * plain web links.
     */
    void openInstagram(String username) {
        Uri uri = Uri.parse("http://instagram.com/_u/" + username);
        Intent instagram = new Intent(Intent.ACTION_VIEW, uri);
        instagram.setPackage("com.instagram.android");

        try {
            startActivity(instagram);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/" + username)));
        }
    }

    /**
     * FragmentStatePagerAdapter keeps only saved state for off-screen pages and builds each page's
     * fragment through getItem as needed.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String src = mMediaList.get(position);
            try {
                JSONObject media = new JSONObject(src);

                // For "local" items the kind comes from the text after the first dot of the file
                // name, compared case-sensitively. "clip.mp4" gives a video page, while "IMG.JPG"
                // matches neither list. A local item with no matching extension ends as an empty
                // Fragment, since the later type checks cannot match "local". A name with no dot
                // throws an index error, which is caught and has the same result.
                if (media.getString("type").equals("local")) {
                    String[] imageExtensions = {"jpg", "gif", "png", "bmp"};
                    String[] videoExtensions = {"3gp", "mp4", "ts", "mkv"};
                    String[] fileNameSplit = media.getString("path").split("/");
                    String fileExtensionSplit[] = fileNameSplit[fileNameSplit.length - 1].split("\\.");
                    String fileExtension = fileExtensionSplit[1];

                    for (String extension : imageExtensions) {
                        if (fileExtension.equals(extension)) {
                            return ImageDisplayFragment.newInstance(src);
                        }
                    }
                    for (String extension : videoExtensions) {
                        if (fileExtension.equals(extension)) {
                            return VideoDisplayFragment.newInstance(src);
                        }
                    }
                }

                // Remote items name their kind directly; any other type value, or any parse error,
                // produces a blank page rather than a crash.
                if (media.getString("type").equals("image"))
                    return ImageDisplayFragment.newInstance(src);
                if (media.getString("type").equals("video"))
                    return VideoDisplayFragment.newInstance(src);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            return new Fragment();
        }

        @Override
        public int getCount() {
            return mMediaList.size();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mActionBar != null) {
            mActionBar.show();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_bar_change");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
        // autoStart is cleared before parsing, so the player opens at most once, even if parsing
        // throws or the activity resumes after the player closes. A "local" item plays its path
        // and a "video" item its standard_resolution URL. Any other type still launches the
        // player, with an empty source.
        if (autoStart) {
            try {
                autoStart = false;
                JSONObject media = new JSONObject(mMediaList.get(startPage));
                String src = "";
                if (media.getString("type").equals("local"))
                    src = media.getString("path");
                if (media.getString("type").equals("video"))
                    src = media.getJSONObject("videos").getString("standard_resolution");

                Intent videoPlayIntent = new Intent(GalleryActivity.this, VideoPlayActivity.class);
                videoPlayIntent.putExtra("video_play_src", src);
                startActivity(videoPlayIntent);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is never registered twice
        // across resume cycles.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * createdTime is in seconds and is scaled to milliseconds; for example, 1,000,000 s becomes
     * 1,000,000,000 ms. The text is relative to the current time, at minute resolution and with
     * abbreviated units.
     */
    String getMediaTimeText(long createdTime) {
        long now = System.currentTimeMillis();
        return DateUtils.getRelativeTimeSpanString(createdTime * 1000, now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL).toString();
    }
}
