/*
 * Shows a swipeable pager over media entries passed in the launching intent as a JSON array of
 * JSON object strings, with each page built as an image or video fragment by the inner adapter.
 * onCreate reads the extras and builds a custom action bar. With profile info the bar shows a
 * username, avatar and relative timestamp; without it, a page counter and a gallery or camera
 * source label. A page listener keeps that bar and currentPage in step with the visible page.
 * onResume may start video playback once for the start page, and it registers a local broadcast
 * receiver, removed in onPause, that toggles the bar and the anon photo strip. Picking the current
 * photo as an anon profile picture goes through a preview activity, and its OK result is handed
 * back to this activity's caller.
 */
package com.torrenor.ozzy.c2m.screen.gallery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.C2MActivity;
import com.torrenor.ozzy.c2m.screen.imagedisplay.ImageDisplayFragment;
import com.torrenor.ozzy.c2m.screen.video.VideoDisplayFragment;
import com.torrenor.ozzy.c2m.screen.video.VideoPlayActivity;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.PermissionsUtil;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleViewPagerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class GalleryActivity extends C2MActivity {
    /**
     * Extra keys read in onCreate: the media list is a JSON array string, the start page an int
     * index into it, the auto-start flag a boolean, the profile info a JSON object string, and the
     * nick a string tested for the anon- prefix.
     */
    public static final String GALLERY_MEDIA_LIST = "gallery_media_list";
    public static final String GALLERY_START_PAGE = "gallery_start_page";
    public static final String GALLERY_AUTO_START_VIDEO = "gallery_auto_start_video";
    public static final String GALLERY_INSTAGRAM_INFO = "gallery_instagram_info";
    public static final String GALLERY_SET_PROFILE_PICTURE_NICK = "gallery_set_profile_picture_nick";
    /**
     * Each element is a JSON object string that is parsed again wherever it is used, and its size
     * is the page count. The keys read are type, path, created_time and
     * videos.standard_resolution.
     */
    private ArrayList<String> mMediaList = new ArrayList<String>();
    private int startPage = 0;
    private boolean autoStart = false;
    /**
     * Index of the page last selected, read by the anon photo button to pick which entry's path
     * goes to the preview.
     */
    private int currentPage;
    private ActionBar mActionBar;
    /**
     * When non-null, selects the profile layout for the action bar and the timestamp-only page
     * listener.
     */
    private String instagramInfo;
    private LinearLayout setAnonPhotoLayout;
    private String mNick;
    private Context mApplicationContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplicationContext = getApplicationContext();

        //get the media list
        String jsonListString = getIntent().getExtras().getString(GALLERY_MEDIA_LIST);
        // If parsing fails partway, the entries added before the bad element stay in the list and
        // the pager shows only those.
        try {
            JSONArray mediaList = new JSONArray(jsonListString);
            for (int i = 0; i < mediaList.length(); ++i)
                mMediaList.add(mediaList.getString(i));
        } catch (Exception e) {
            Timber.d(e);
        }
        //get the start page
        startPage = getIntent().getExtras().getInt(GALLERY_START_PAGE);

        //get the autostart flag
        autoStart = getIntent().getExtras().getBoolean(GALLERY_AUTO_START_VIDEO);
        // The page listener updates this whenever another page is selected.
        currentPage = startPage;

        //get instagram info(if exists)
        try {
            // Bundle.getString gives null for an absent key, so a missing profile extra leaves
            // this null and selects the counter layout below.
            instagramInfo = getIntent().getExtras().getString(GALLERY_INSTAGRAM_INFO);
        } catch (Exception e) {
            Timber.d(e);
        }

        try {
            // Only a nick starting with anon- can enable the profile picture button further down.
            mNick = getIntent().getExtras().getString(GALLERY_SET_PROFILE_PICTURE_NICK);
        } catch (Exception e) {
            Timber.d(e);
        }

        //create action bar
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = LayoutInflater.from(mActionBar.getThemedContext());
            View v;
            // Profile mode: the title shows @username, the timestamp row shows the age of the
            // start entry, and tapping the bar opens that user's profile.
            if (instagramInfo != null) {
                v = inflater.inflate(R.layout.action_bar_transparent_with_image_and_title, null);
                TextView titleView = (TextView) v.findViewById(android.R.id.title);
                TextView timestamp = (TextView) v.findViewById(R.id.media_timestamp);

                try {
                    final JSONObject info = new JSONObject(instagramInfo);
                    final String instagramUsername = info.getString("username");
                    titleView.setText("@" + instagramUsername);
                    // created_time is read as seconds and scaled to milliseconds in
                    // getMediaTimeText. One catch covers this whole block, so an error here leaves
                    // the remaining views unset.
                    long time = Long.parseLong(new JSONObject(mMediaList.get(startPage)).getString("created_time"));
                    timestamp.setText(getMediaTimeText(time));

                    SimpleDraweeView image = (SimpleDraweeView) v.findViewById(R.id.action_bar_image);
                    ImageUtils.setImageURL(image, info.getString("profile_picture"));
                    ((LinearLayout) v.findViewById(R.id.action_bar_layout)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openInstagram(instagramUsername);
                        }
                    });
                } catch (Exception e) {
                    Timber.d(e);
                }

            } else {
                // Counter mode: for example, startPage 2 with 5 entries shows 3/5, plus the source
                // label taken from the entry's file name.
                v = inflater.inflate(R.layout.action_bar_transparent_with_title, null);
                TextView title = (TextView) v.findViewById(android.R.id.title);
                title.setText((startPage + 1) + "/" + mMediaList.size());
                TextView source = (TextView) v.findViewById(R.id.media_source);
                try {
                    JSONObject media = new JSONObject(mMediaList.get(startPage));
                    String path = media.getString("path");
                    source.setText(getMediaSource(path));
                } catch (Exception e) {
                    Timber.d(e.toString());
                }
            }

            final ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);

            mActionBar.setCustomView(v, params);
            mActionBar.setDisplayShowCustomEnabled(true);

            // setCustomView has just attached v to the bar, and its parent is cast to Toolbar.
            // Zeroing both content insets lets the custom view start at the left edge.
            Toolbar parent = (Toolbar) v.getParent();
            parent.setContentInsetsAbsolute(0, 0);
            parent.setContentInsetStartWithNavigation(0);
            mActionBar.setDisplayHomeAsUpEnabled(true);

            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
            mActionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
            mActionBar.setElevation(0);
        }
        // The layout is inflated after the bar is set up; every findViewById below depends on it.
        setContentView(R.layout.activity_gallery);


        setAnonPhotoLayout = (LinearLayout) findViewById(R.id.anon_profile_photo_layout);
        LinearLayout setAnonPhotoButton = (LinearLayout) findViewById(R.id.set_anon_photo_gallery_button);
        // Hidden by default. The button is shown only for an anon- nick with no stored anon
        // profile picture; otherwise the whole strip is hidden.
        setAnonPhotoButton.setVisibility(View.GONE);
        if (mNick != null && mNick.startsWith("anon-") && SharedPrefUtils.getAnonProfilePic(mNick) == null) {
            setAnonPhotoButton.setVisibility(View.VISIBLE);
            setAnonPhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Uses currentPage so the preview gets the page on screen rather than the
                        // start page; the result returns through onActivityResult.
                        String path = new JSONObject(mMediaList.get(currentPage)).getString("path");
                        Intent intent = new Intent(mApplicationContext, GalleryPhotoPreviewActivity.class);
                        intent.putExtra("extra_file_path", path);
                        intent.putExtra("extra_profile_pic_selection", true);
                        startActivityForResult(intent, PermissionsUtil.P_SELECT_ANON_PROFILE_PIC_REQUEST_CODE);
                    } catch (Exception e) {
                        Timber.d(e);
                    }

                }
            });
        } else {
            setAnonPhotoLayout.setVisibility(View.GONE);
        }


        ViewPager mPager = (ViewPager) findViewById(R.id.gallery_viewpager);
        mPager.setOffscreenPageLimit(0);
        PagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // setCurrentItem runs after setAdapter so the index is valid. The listener is added
        // afterwards, so the start page's bar text comes from the setup above, not from
        // onPageSelected.
        mPager.setCurrentItem(startPage);
        if (instagramInfo != null) {
            mPager.addOnPageChangeListener(new SimpleViewPagerListener() {
                @Override
                public void onPageSelected(int position) {
                    // In profile mode only the timestamp changes per page; the title and avatar
                    // stay those of the profile.
                    currentPage = position;
                    if (mActionBar != null) {
                        View v = mActionBar.getCustomView();
                        TextView timestamp = (TextView) v.findViewById(R.id.media_timestamp);
                        try {
                            JSONObject item = new JSONObject(mMediaList.get(position));
                            timestamp.setText(getMediaTimeText(Long.parseLong(item.getString("created_time"))));
                        } catch (Exception e) {
                            Timber.d(e.toString());
                        }
                    }
                }
            });
        } else {
            mPager.addOnPageChangeListener(new SimpleViewPagerListener() {
                @Override
                public void onPageSelected(int position) {
                    if (mActionBar != null) {
                        View v = mActionBar.getCustomView();
                        TextView title = (TextView) v.findViewById(android.R.id.title);
                        // The counter is 1-based: position 0 of 4 entries shows 1/4.
                        title.setText((position + 1) + "/" + mMediaList.size());
                        TextView source = (TextView) v.findViewById(R.id.media_source);
                        currentPage = position;
                        try {
                            JSONObject media = new JSONObject(mMediaList.get(position));
                            String path = media.getString("path");
                            source.setText(getMediaSource(path));
                        } catch (Exception e) {
                            Timber.d(e.toString());
                        }
                    }
                }
            });
        }

    }


    /**
     * Labels an entry by the part of its file name before the first dot. For a path ending in
     * /IMG_1-g.jpg the name is IMG_1-g, so the result is the gallery string; a name ending in -c
     * gives the camera string. Any other name gives an empty label, as does a.b-g.jpg (name a) or
     * any exception.
     */
    String getMediaSource(String path) {
        String result = "";
        try {
            String[] parts = path.split("/");
            String name = parts[parts.length - 1].split("\\.")[0];
            if (name.endsWith("-g"))
                result = getText(R.string.gallery).toString();
            else if (name.endsWith("-c")) {
                result = getText(R.string.camera).toString();
            }
        } catch (Exception e) {
            Timber.d(e.toString());
        }
        return result;
    }

    /**
     * First tries the user's profile link restricted to the dedicated app package. If no activity
     * there handles it, the same profile opens as a plain web link with any handler.
     */
    void openInstagram(String username) {
        Uri uri = Uri.parse("https://instagram.com/_u/" + username);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/" + username)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the bar again on every resume, undoing a hide made by a broadcast before the
        // pause.
        if (mActionBar != null)
            mActionBar.show();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_bar_change");
        // Registered here and unregistered in onPause, so toggle broadcasts only act while this
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);

        if (autoStart) {
            try {
                // Cleared first, so that coming back from the player, which resumes this activity
                // again, does not start playback a second time. It stays cleared even if parsing
                // the entry then fails.
                autoStart = false;
                JSONObject video = new JSONObject(mMediaList.get(startPage));
                String localVideo = "";
                if (video.getString("type").equals("local"))
                    localVideo = video.getString("path");
                // A video entry plays its videos.standard_resolution URL and a local entry plays
                // its path. Any other type passes the untouched localVideo default.
                String remoteVideo = video.getString("type").equals("video") ? video.getJSONObject("videos").getString("standard_resolution") : localVideo;
                Intent openVideoIntent = new Intent(this, VideoPlayActivity.class);
                openVideoIntent.putExtra("video_play_src", remoteVideo);
                this.startActivity(openVideoIntent);
            } catch (Exception e) {
                Timber.d(e.toString());
            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Turns seconds into milliseconds and formats the span from now, rounded to minutes and
     * abbreviated; for example, a time 120 seconds ago gives the short form of 2 minutes ago.
     */
    String getMediaTimeText(long time) {
        return DateUtils.getRelativeTimeSpanString(time * 1000, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    /**
     * Each action_bar_change broadcast flips the bar. A showing bar is hidden while the anon strip
     * slides down and becomes gone; a hidden bar is shown while the strip slides up and becomes
     * visible. With no action bar it does nothing.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_bar_change")) {
                if (mActionBar != null) {
                    if (mActionBar.isShowing()) {
                        mActionBar.hide();
                        setAnonPhotoLayout.startAnimation(AnimationUtils.loadAnimation(mApplicationContext, R.anim.slide_down));
                        setAnonPhotoLayout.setVisibility(View.GONE);
                    } else {
                        mActionBar.show();
                        setAnonPhotoLayout.startAnimation(AnimationUtils.loadAnimation(mApplicationContext, R.anim.slide_up));
                        setAnonPhotoLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Supplies one fragment per list entry, chosen by the entry's type. FragmentStatePagerAdapter
     * destroys fragments that leave the retained range and saves their state.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String mediaString = mMediaList.get(position);
            try {
                JSONObject object = new JSONObject(mediaString);
                // Local entries are typed by the text after the first dot of the file name,
                // compared case-sensitively. clip.mp4 gives mp4 and a video page, while photo.JPG
                // gives JPG, which matches nothing. A name without a dot throws, and the exception
                // is caught.
                if (object.getString("type").equals("local")) {
                    String[] imgExtension = {"jpg", "gif", "png", "bmp"};
                    String[] vidExtension = {"3gp", "mp4", "ts", "mkv"};
                    String[] parts = object.getString("path").split("/");
                    String extension = parts[parts.length - 1].split("\\.")[1];
                    for (String img : imgExtension)
                        if (extension.equals(img))
                            return ImageDisplayFragment.newInstance(mediaString);
                    for (String vid : vidExtension) {
                        if (extension.equals(vid))
                            return VideoDisplayFragment.newInstance(mediaString);
                    }
                } else if (object.getString("type").equals("image")) {
                    return ImageDisplayFragment.newInstance(mediaString);
                } else if (object.getString("type").equals("video")) {
                    return VideoDisplayFragment.newInstance(mediaString);
                }
            } catch (Exception e) {
                Timber.d(e.toString());
            }
            // Fallback for unknown types, unmatched extensions and parse errors; the empty
            // Fragment keeps the page count equal to getCount.
            return new Fragment();
        }

        @Override
        public int getCount() {
            // Tied to the list, so the pager has exactly one page per parsed entry.
            return mMediaList.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the preview's OK result and its data to whoever started this activity, then
        // closes the gallery. Any other result, such as a cancelled preview, leaves the gallery
        // open.
        if (requestCode == PermissionsUtil.P_SELECT_ANON_PROFILE_PIC_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
