/*
 * Shows the signed-in user's own profile: a square picture loaded by nick, the bio, the
 * registration date, a row of badges, an optional Instagram media pager, and, until the profile
 * counts as complete, an animated completeness bar. onCreate reads the nick, screen metrics and
 * preference flags that decide whether the completeness section appears. onCreateView binds and
 * sizes the views. Each onResume registers a local broadcast receiver and reloads everything, and
 * onPause unregisters it. Changing the photo goes from a permission check to the media picker,
 * then onActivityResult, compression and doUpload, which reloads the picture, rescores
 * completeness and broadcasts REFRESH_PROFILE_PICTURE.
 */
package com.torrenor.ozzy.c2m;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import vn.soltarix.mediapicker.MediaItem;
import vn.soltarix.mediapicker.MediaOptions;
import vn.soltarix.mediapicker.activities.MediaPickerActivity;

public class MeFragment extends Fragment {
    /**
     * Request codes shared by permission requests and activity results; onRequestPermissionsResult
     * and onActivityResult switch on these values, so each must stay distinct within its own path.
     */
    static final int SHARE_PERMISSION_REQUEST = 3;
    static final int CHANGE_PHOTO_PERMISSION_REQUEST = 2;
    static final int CHANGE_BIO_REQUEST = 1;
    static final int GALLERY_REQUEST_CODE = 0;
    private static final String TAG = "MeFragment";
    /**
     * Local broadcast actions: REFRESH_PROFILE_PICTURE is sent after a successful upload, while
     * BIO_UPDATED and ME_REFRESH_SIGNAL are received by mBroadcastReceiver.
     */
    public static final String REFRESH_PROFILE_PICTURE = "refresh_profile_picture";
    public static final String BIO_UPDATED = "bio_updated";
    public static final String ME_REFRESH_SIGNAL = "me_refresh_signal";

    Context mApplicationContext;
    FragmentManager mFragmentManager;
    private TextView mBioText;
    private ImageView mProfilePicture;
    /**
     * Set once the 20 bio points have been added to profileCompleteness, so one calculation cannot
     * count the bio twice; calculateProfileCompleteness and onCreateView reset it.
     */
    private boolean isBioPointAdded = false;
    /**
     * Only the nick is filled in onCreate; bio and picture URLs are filled later by the network
     * responses.
     */
    private User mUser = new User();
    RelativeLayout profilePictureShadow;
    ScrollView mScrollView;
    private TextView registerDateText;
    RecyclerView badgesList;
    BadgeAdapter badgeAdapter;
    ProgressBar profileCompletenessBar;
    ImageView badgesFooterImage;
    View badgesDivider;
    Handler profileCompletenessHandler;
    TextView profileCompletenessText;
    View bioDivider;
    Button profileCompletenessButton;
    /**
     * Set to the screen width in pixels in onCreate and used as the height of the picture, its
     * shadow and the upload area, so the picture area is square.
     */
    int pictureHeight;
    /**
     * Base score before any checks; calculateProfileCompleteness adds 10, 20 and 20 on top, so the
     * highest value is 100.
     */
    int profileCompleteness = 50;
    /**
     * Decided once in onCreate from stored flags; when false the completeness section stays hidden
     * and its bar, text and handler fields are never assigned.
     */
    boolean displayCompleteProfile = true;
    ArrayList<Badge> badges = new ArrayList<>();
    LinearLayout instagramConnectLayout;
    LinearLayout instagramMediaLayout;
    ViewPager mPager;
    LinearLayout dotsLayout;
    /**
     * JSON text holding only the Instagram username and profile picture, handed to every pager
     * page together with the full media array.
     */
    String instagramInfo;
    JSONArray mInstagramMedia;
    private ImageView[] dots;
    /**
     * Number of pager pages and dots, six media per page; onPageSelected walks this many entries
     * of dots.
     */
    private int dotsCount;
    float screenDensity;
    int screenWidth;
    TextView mBirthdateTextView;
    TextView instagramCount;
    /**
     * Set by the BIO_UPDATED broadcast so that the next profile response leaves the Instagram
     * section alone; getProfileInfo clears it after handling a response.
     */
    boolean bioUpdated = false;
    /**
     * Registered in onResume and unregistered in onPause, so refresh signals arrive only while the
     * fragment is resumed.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BIO_UPDATED.equals(action)) {
                bioUpdated = true;
                getProfileInfo();
                // getText needs an attached fragment, so a failure while showing the confirmation
                // is only logged and the refresh already started is kept.
                try {
                    Toast.makeText(getActivity(), getText(R.string.bio_update_success), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }

            } else if (ME_REFRESH_SIGNAL.equals(action) || "instagram_connected".equals(action) || "instagram_disconnected".equals(action)) {
                getProfileInfo();
            }
        }
    };
    /**
     * Loads the largest upload for the current nick into the picture view. The view and its shadow
     * become visible only on success, and a failed load hides the picture. isAdded is checked
     * because the callback can arrive after the fragment has been detached.
     */
    void getProfilePicture(){
        String imageUri = "http://cdn.chatapp.example/uploads/" + mUser.getNick() + "_biggest" + ".jpg";
        ImageLoader.getInstance().displayImage(imageUri, mProfilePicture, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (isAdded()) {
                    mProfilePicture.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (isAdded()) {
                    profilePictureShadow.setVisibility(View.VISIBLE);
                    mProfilePicture.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
    /*
     * Function of the Profile fragment that gets the user info
     */
    void getProfileInfo() {
        // The picture reload runs independently of the JSON request below, so the two can finish
        // in either order.
        getProfilePicture();
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(mApplicationContext);
        // Credentials come from default preferences with an empty-string default and are sent as
        // query parameters of the profile request.
        String nick = preferences.getString(C2M.PREF_USERNAME_KEY, "");
        String password = preferences.getString(C2M.PREF_PASSWORD_KEY, "");
        final AsyncHttpClient client = new AsyncHttpClient();
        String c2mUrf8 = "https://api.chatapp.example/b/get_me_bio_with_idle";
        final String url = Uri.parse(c2mUrf8).buildUpon()
                .appendQueryParameter("nick", nick)
                .appendQueryParameter("password", password).build()
                .toString();
        // Only success is handled; a failed request leaves every view as it was.
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                try {

                    // Network callbacks can run after detach, when views and resources are no
                    // longer usable, so nothing is touched unless the fragment is added.
                    if (isAdded()) {
                        // Registration Date
                        String created_at = response.getString("created_at");
                        // created_at is split on dots as day.month.year. For example "05.03.2015"
                        // gives day 5, month index 2 (GregorianCalendar months start at 0, so
                        // March) and year 2015, which is then printed in the device locale's long
                        // date style.
                        int day = Integer
                                .valueOf(created_at.split("\\.")[0]);
                        int month = Integer.valueOf(created_at
                                .split("\\.")[1]) - 1;
                        int year = Integer.valueOf(created_at
                                .split("\\.")[2]);
                        GregorianCalendar gregCalendar = new GregorianCalendar(
                                year, month, day);
                        DateFormat fmt = DateFormat
                                .getDateInstance(SimpleDateFormat.LONG);
                        fmt.setCalendar(gregCalendar);
                        String dateFormatted = fmt.format(gregCalendar.getTime());
                        // Both image URLs are stored on mUser, but the picture view is still
                        // loaded from the nick-based URL in getProfilePicture.
                        JSONObject images = response.getJSONObject("images");
                        mUser.setLowResPic(images.getString("low_res"));
                        mUser.setHiResPic(images.getString("hi_res"));
                        registerDateText.setText(getString(
                                R.string.register_date, dateFormatted));
                        mUser.setBio(response.getString("bio"));
                        mBioText.setText(mUser.getBio());
                        String bio = mUser.getBio();
                        // A bio that is empty after trimming hides the text view completely
                        // instead of leaving an empty gap.
                        if (bio.trim().equals("")) {
                            mBioText.setVisibility(View.GONE);
                        } else {
                            mBioText.setText(bio);
                            mBioText.setVisibility(View.VISIBLE);
                        }
                        // Each count badge pairs a drawable with a plurals resource that
                        // BadgeAdapter presumably formats with count; the counts come straight
                        // from the response.
                        Badge c2BadgeBadge = new Badge();
                        // Add badges
                        c2BadgeBadge.imageResourceId = R.drawable.c2_points_badge;
                        c2BadgeBadge.textResouceId = R.plurals.c2_points;
                        c2BadgeBadge.count = response.getInt("points");

                        Badge conversationBadge = new Badge();
                        conversationBadge.imageResourceId = R.drawable.connected_with_badge;
                        conversationBadge.textResouceId = R.plurals.conversation_count;
                        conversationBadge.count = response.getInt("connected_count");

                        Badge followerBadge = new Badge();
                        followerBadge.imageResourceId = R.drawable.follower_count_badge;
                        followerBadge.textResouceId = R.plurals.follower_count;
                        followerBadge.count = response.getInt("follower_count");

                        // A badge_settings value of the string "0" marks the matching badge as
                        // disabled, and any other value leaves it enabled; a missing key throws
                        // and stops the whole update.
                        JSONObject badgeSettings = response.getJSONObject("badge_settings");
                        conversationBadge.disabled = badgeSettings.getString("connected_count").equals("0");
                        followerBadge.disabled = badgeSettings.getString("follower_count").equals("0");
                        c2BadgeBadge.disabled = badgeSettings.getString("points").equals("0");

                        // The list is rebuilt from scratch on every response, so repeated
                        // refreshes do not stack duplicate badges.
                        badges.clear();

                        // The plus badge, when present, goes first and uses fixed text instead of
                        // a plural count, so the order is plus, points, conversations, followers.
                        if (response.getBoolean("plus")) {
                            Badge plusBadge = new Badge();
                            plusBadge.imageResourceId = R.drawable.plus_account_badge;
                            plusBadge.text = getText(R.string.plus_member).toString();
                            plusBadge.disabled = badgeSettings.getString("plus").equals("0");
                            badges.add(plusBadge);
                        }

                        badges.add(c2BadgeBadge);
                        badges.add(conversationBadge);
                        badges.add(followerBadge);

                        badgesFooterImage.setVisibility(View.VISIBLE);
                        badgesDivider.setVisibility(View.VISIBLE);
                        // A new adapter is created on every refresh because the badges list object
                        // is reused and cleared in place.
                        badgeAdapter = new BadgeAdapter(badges, mApplicationContext);
                        badgesList.setAdapter(badgeAdapter);

                        // Get instagram photos
                        // the instagram section is left as it is after a bio update
                        if (!bioUpdated) {
                            // A null instagram_media means no account is linked, so the connect
                            // prompt is shown instead of the media layout.
                            if (!response.isNull("instagram_media")) {
                                instagramConnectLayout.setVisibility(View.GONE);
                                instagramMediaLayout.setVisibility(View.VISIBLE);
                                JSONObject instagramMedia = response.getJSONObject("instagram_media");
                                instagramCount.setText("(" + instagramMedia.getInt("media_count") + ")");
                                JSONObject instagramInfoJson = new JSONObject();
                                instagramInfoJson.put("username", instagramMedia.getString("username"));
                                instagramInfoJson.put("profile_picture", instagramMedia.getString("profile_picture"));
                                instagramInfo = instagramInfoJson.toString();
                                mInstagramMedia = instagramMedia.getJSONArray("recent_medias");

                                // One page per six media, rounded up: 13 media give ceil(13 / 6.0)
                                // = 3 pages and 3 dots. This must match
                                // InstagramPagerAdapter.getCount, which uses the same formula.
                                dotsCount = (int) Math.ceil(mInstagramMedia.length() / 6.0);
                                dots = new ImageView[dotsCount];
                                // The density is cast to int before multiplying, so a density of
                                // 2.625 becomes 2 and gives 18-pixel dots with 4-pixel margins.
                                int dotSize = (int) 9 * (int) screenDensity ;
                                int dotMargin = (int) 2 * (int) screenDensity;
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                                params.leftMargin = dotMargin;
                                params.rightMargin = dotMargin;
                                // The current page is read before the adapter is replaced so the
                                // pager can be moved back to it after setAdapter resets the
                                // position.
                                int mPagerCurrentItem = mPager.getCurrentItem();
                                dotsLayout.removeAllViews();

                                for (int i = 0; i < dotsCount; i++) {
                                    dots[i] = new ImageView(mApplicationContext);
                                    dots[i].setImageResource(R.drawable.instagram_unchecked);
                                    dots[i].setLayoutParams(params);

                                    dotsLayout.addView(dots[i]);
                                }
                                // Only the first dot is marked here; later marks come from
                                // onPageSelected.
                                dots[0].setImageResource(R.drawable.instagram_checked);

                                // The activity's fragment manager, captured in onCreate, hosts the
                                // page fragments.
                                PagerAdapter adapter = new InstagramPagerAdapter(mFragmentManager);
                                mPager.setAdapter(adapter);
                                mPager.setCurrentItem(mPagerCurrentItem);

                            } else {
                                instagramConnectLayout.setVisibility(View.VISIBLE);
                                instagramMediaLayout.setVisibility(View.GONE);
                            }
                        }
                        // Cleared after every handled response while added, so only the first
                        // response after a bio update skips the Instagram section.
                        bioUpdated = false;
                    }
                } catch (Exception e) {
                    // Any missing key or parse error stops the update at that step, so views set
                    // before it keep the new data and later ones keep the old.
                    Log.e(TAG, "Exception:", e);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BIO_UPDATED);
        filter.addAction(ME_REFRESH_SIGNAL);
        filter.addAction("instagram_connected");
        filter.addAction("instagram_disconnected");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mBroadcastReceiver, filter);
        getProfileInfo();

        // While the completeness section is shown, the score is recomputed and the bio is
        // refetched from the public endpoint, which takes the nick only with no password; only the
        // bio text is updated from it, not its visibility.
        if(displayCompleteProfile) {
            calculateProfileCompleteness();
            final AsyncHttpClient client = new AsyncHttpClient();
            String c2mUrf8 = "https://api.chatapp.example/b/get_bio_with_idle";
            String urlString3 = Uri.parse(c2mUrf8).buildUpon()
                    .appendQueryParameter("u", mUser.getNick()).build()
                    .toString();
            client.get(urlString3, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject response) {
                    try {
                        if (isAdded()) {
                            mUser.setBio(response.getString("bio"));
                            mBioText.setText(mUser.getBio());
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "Exception:", ex);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        // The view is inflated with attachToRoot false because the fragment manager attaches it to
        // the container itself.
        final View view = inflater.inflate(R.layout.fragment_me, container,
                false);

        // Reset so a new view hierarchy starts without the bio points of an earlier calculation.
        isBioPointAdded = false;
        mScrollView = (ScrollView) view.findViewById(R.id.me_scrollview);
        badgesList = (RecyclerView) view.findViewById(R.id.profile_badges);
        badgesFooterImage = (ImageView) view.findViewById(R.id.profile_badges_footer);
        badgesDivider = view.findViewById(R.id.profile_badges_divider);
        bioDivider = view.findViewById(R.id.profile_bio_divider);
        profilePictureShadow = (RelativeLayout) view.findViewById(R.id.me_profile_picture_shadow);
        // The shadow, the picture and the upload area all take pictureHeight, the screen width, so
        // the three stay the same square size.
        ViewGroup.LayoutParams params = profilePictureShadow.getLayoutParams();
        params.height = pictureHeight;
        profilePictureShadow.setLayoutParams(params);

        // Badges scroll sideways in a single row.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false);
        badgesList.setLayoutManager(layoutManager);
        mProfilePicture = (ImageView) view.findViewById(R.id.me_profile_picture);
        ViewGroup.LayoutParams layoutParams = mProfilePicture.getLayoutParams();
        layoutParams.height = pictureHeight;
        mProfilePicture.setLayoutParams(layoutParams);
        // Kept hidden until getProfilePicture's load succeeds, so a missing upload never shows a
        // blank frame.
        mProfilePicture.setVisibility(View.INVISIBLE);
        getProfilePicture();
        mProfilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start Image Display Activity
                Intent imageDisplayIntent = new Intent(getActivity(), ImageDisplayActivity.class);
                // The full-screen viewer gets the same nick-based URL that the fragment displays.
                String urlString = "http://cdn.chatapp.example/uploads/" + mUser.getNick() + "_biggest" + ".jpg";
                imageDisplayIntent.putExtra("image_display_src", urlString);
                startActivity(imageDisplayIntent);
            }
        });
        mBioText = (TextView) view.findViewById(R.id.me_bio);
        registerDateText = (TextView) view.findViewById(R.id.me_register_date);
        AutoResizeTextView mUpiq = (AutoResizeTextView) view
                .findViewById(R.id.me_link);
        // Builds the profile link text with the nick in bold, rendered from HTML.
        mUpiq.setText(Html.fromHtml("chatapp.example/<b>"
                + mUser.getNick() + "</b>"));


        // Share Button
        ImageButton shareButton = (ImageButton) view
                .findViewById(R.id.me_share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each share tap is recorded as a "Me"/"Shared" analytics event before the
                // permission check, even if the user then denies the permission.
                Tracker t = ((C2MApplication) getActivity()
                        .getApplication()).getTracker(C2MApplication.TrackerName.GLOBAL_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Me")
                        .setAction("Shared")
                        .setLabel(null)
                        .build());
                // On Android M and later the storage permission is checked at runtime. If it is
                // missing, a request is made and the popup opens only later from
                // onRequestPermissionsResult with SHARE_PERMISSION_REQUEST. Older versions grant
                // it at install time.
                boolean hasPermission = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        hasPermission = true;
                    } else {
                        requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                                SHARE_PERMISSION_REQUEST);
                    }
                } else {
                    hasPermission = true;
                }
                if (hasPermission) {
                    openSharePopup();
                }
            }
        });
        // Same permission flow as sharing, but a grant leads to changePhoto through
        // CHANGE_PHOTO_PERMISSION_REQUEST.
        View.OnClickListener uploadPhoto = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                boolean hasPermission = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        hasPermission = true;
                    } else {
                        requestPermissions(new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                CHANGE_PHOTO_PERMISSION_REQUEST);
                    }
                } else {
                    hasPermission = true;
                }
                if (hasPermission) {
                    changePhoto();
                }
            }
        };
        LinearLayout uploadPhotoLayout = (LinearLayout) view
                .findViewById(R.id.me_upload_profile_picture);
        ViewGroup.LayoutParams uploadPhotLayoutParams = uploadPhotoLayout.getLayoutParams();
        uploadPhotLayoutParams.height = pictureHeight;
        uploadPhotoLayout.setLayoutParams(uploadPhotLayoutParams);
        uploadPhotoLayout.setOnClickListener(uploadPhoto);

        // The section is shown only while the profile counts as incomplete. Its text starts from
        // the bar's current progress, and updateProgress then animates both.
        if(displayCompleteProfile){
            // Profile Complete Section
            view.findViewById(R.id.profile_completeness).setVisibility(View.VISIBLE);
            profileCompletenessBar = (ProgressBar) view.findViewById(R.id.profile_completeness_bar);
            profileCompletenessText = (TextView) view.findViewById(R.id.profile_completeness_text);
            profileCompletenessText.setText(String.format(getText(R.string.percent).toString(), String.valueOf(profileCompletenessBar.getProgress())));
            profileCompletenessButton = (Button) view.findViewById(R.id.profile_completeness_button);
            profileCompletenessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent completeProfileIntent = new Intent(getActivity(), CompleteProfileActivity.class);
                    startActivity(completeProfileIntent);
                }
            });
        } else {
            // With the completeness section hidden, the bio divider is removed as well.
            bioDivider.setVisibility(View.GONE);
        }

        // Instagram
        LinearLayout connectInstagramButton = (LinearLayout) view.findViewById(R.id.me_instagram_connect_button);
        connectInstagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent instagramConnectAcvitityIntent = new Intent(mApplicationContext, InstagramConnectActivity.class);
                startActivity(instagramConnectAcvitityIntent);
            }
        });
        instagramConnectLayout = (LinearLayout) view.findViewById(R.id.me_instagram_connect_layout);
        instagramMediaLayout = (LinearLayout) view.findViewById(R.id.me_instagram_media_layout);
        dotsLayout = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);
        mPager = (ViewPager) view.findViewById(R.id.me_instagram_media_pager);
        // Only the pages next to the current one need to exist, since each page holds six
        // thumbnails.
        mPager.setOffscreenPageLimit(0);
        // Three thumbnails fit across the screen after 26 dp of spacing, and the pager is two
        // thumbnails tall, giving a 3-by-2 grid. For example, width 1080 and density 3 give (1080
        // - 78) / 3 = 334, so the pager is 668 pixels tall.
        int instagramImageSize = (int) ((screenWidth - (26 * screenDensity)) / 3) ;
        ViewGroup.LayoutParams layoutParams1 = mPager.getLayoutParams();
        layoutParams1.height = 2 *instagramImageSize;
        mPager.setLayoutParams(layoutParams1);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // All dots are cleared and then the selected one is marked. The null check covers
                // a swipe before any media has loaded, when dots does not exist yet.
                if (mInstagramMedia != null) {
                    for (int j = 0; j < dotsCount; j++) {
                        dots[j].setImageResource(R.drawable.instagram_unchecked);
                    }

                    dots[i].setImageResource(R.drawable.instagram_checked);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        instagramCount = (TextView) view.findViewById(R.id.me_instagram_count);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_me, menu);
        MenuItem editProfileMenuItem = menu.findItem(R.id.me_menu_edit);
        editProfileMenuItem.setActionView(R.layout.menu_item_edit_profile);
        editProfileMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent editProfileIntent = new Intent(getActivity(), EditProfileActivity.class);
                startActivity(editProfileIntent);
            }
        });

    }

    /**
     * Animates the bar one percent per 5 ms tick toward limit, scheduling itself again until
     * progress reaches it. Going from 50 to 90 takes 40 ticks. It only counts up, so a limit below
     * the current progress changes nothing. It does nothing if calculateProfileCompleteness has
     * never created the handler.
     */
    void updateProgress(final int limit) {

        if (profileCompletenessHandler != null) {

            profileCompletenessHandler.postDelayed(new Runnable() {
                public void run() {
                    if (isAdded()) {
                        int progressStatus = profileCompletenessBar.getProgress();
                        if (progressStatus < limit) {
                            profileCompletenessText.setText(String.format(getText(R.string.percent).toString(), String.valueOf(++progressStatus)));
                            profileCompletenessBar.setProgress(progressStatus);
                            // The cast expects the progress layer to be a RotateDrawable wrapping
                            // a GradientDrawable, which is the only shape whose colour can be set
                            // here.
                            LayerDrawable layerDrawable = (LayerDrawable) profileCompletenessBar.getProgressDrawable();
                            Drawable shape = layerDrawable.findDrawableByLayerId(android.R.id.progress);
                            GradientDrawable gradientDrawable = (GradientDrawable) ((RotateDrawable) shape).getDrawable();
                            if (gradientDrawable != null) {
                                int color1 = Color.parseColor("#ECCF39");
                                int color2 = Color.parseColor("#ADDD3C");
                                // The colour is blended between the two fixed colours by the
                                // progress fraction, so progress 70 gives proportion 0.7.
                                int newColor = interpolateColor(color1, color2, (float) (progressStatus / 100.0));
                                gradientDrawable.setColor(newColor);
                            }

                            updateProgress(limit);
                        }
                    }
                }
            }, 5);

        }
    }

    /**
     * Opens the picker for a single photo with a fixed 1:1 crop, matching the square picture area;
     * the result arrives in onActivityResult under GALLERY_REQUEST_CODE.
     */
    void changePhoto() {
        MediaOptions.Builder builder = new MediaOptions.Builder();
        MediaOptions mediaOptions = builder.selectPhoto().setIsCropped(true).setFixAspectRatio(true).setAspectX(1).setAspectY(1).build();
        MediaPickerActivity.open(this, GALLERY_REQUEST_CODE, mediaOptions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first permission result is checked because each request asks for a single
        // permission. A denial or an empty result, which happens when the request is interrupted,
        // does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case CHANGE_PHOTO_PERMISSION_REQUEST: {
                    changePhoto();
                    break;
                }
                case SHARE_PERMISSION_REQUEST: {
                    openSharePopup();
                    break;
                }
            }
        }
    }

    /**
     * Expects year-month-day separated by dashes. For example "1990-07-14" gives year 1990, month
     * index 6 (July) and day 14, printed in the locale's long date style.
     */
    void setBirthdate(String birthdate) {


        int day = Integer.valueOf(birthdate.split("-")[2]);
        int month = Integer.valueOf(birthdate.split("-")[1]) - 1;
        int year = Integer.valueOf(birthdate.split("-")[0]);
        GregorianCalendar gregCalendar = new GregorianCalendar(
                year, month, day);
        DateFormat fmt = DateFormat
                .getDateInstance(SimpleDateFormat.LONG);
        fmt.setCalendar(gregCalendar);
        String dateFormatted = fmt.format(gregCalendar.getTime());
        mBirthdateTextView.setText(dateFormatted);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // An edit screen returning result code 1 supplies the new bio in the "user_bio" extra,
        // which is shown and stored without a network reload.
        if (requestCode == CHANGE_BIO_REQUEST && resultCode == 1) {
            String new_bio = data.getStringExtra("user_bio");
            mBioText.setText(new_bio);
            mUser.setBio(new_bio);
        }
        // Only the first picked item is used. Its cropped file is compressed by ScalingUtilities,
        // and the returned path is what gets uploaded.
        if (requestCode == GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            List<MediaItem> mSelected = MediaPickerActivity
                    .getMediaItemSelected(data);

            if (mSelected.size() > 0) {
                MediaItem item = mSelected.get(0);
                String path = item.getPathCropped(mApplicationContext);
                String realPath = ScalingUtilities.compressImage(path, mApplicationContext);
                doUpload(realPath);
            }
            System.gc();
        }
    }

    /**
     * Posts nick, password and the image file as one multipart request. The progress indicator,
     * shown first, is hidden on request failure, or after success once the new picture has loaded
     * or failed. A successful load also rescores completeness and broadcasts
     * REFRESH_PROFILE_PICTURE to other screens.
     */
    void doUpload(String realPath) {
        try {
            showProgressIndicator(true);
            final AsyncHttpClient client = new AsyncHttpClient();
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(mApplicationContext);
            final String nick = preferences.getString(C2M.PREF_USERNAME_KEY,
                    "");
            final String pass = preferences.getString(C2M.PREF_PASSWORD_KEY,
                    "");
            final String uploadURL = "https://api.chatapp.example/b/upload_profile_picture";
            RequestParams params = new RequestParams();
            // If adding a parameter fails, the error is logged and the request is still posted
            // with whatever parameters were added.
            try {
                params.put("nick", nick);
                params.put("password", pass);
                params.put("file", new File(realPath));
            } catch (Exception ex) {
                Log.e("Upload", "Image upload exception:", ex);
            }
            client.post(uploadURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    if (isAdded()) {
                        Toast.makeText(mApplicationContext, R.string.photo_change_success, Toast.LENGTH_LONG).show();
                        String imageUri = "http://cdn.chatapp.example/uploads/" + nick + "_biggest" + ".jpg";
                        // The picture is reloaded from the nick-based URL after the upload so the
                        // view shows the server's copy.
                        ImageLoader.getInstance().displayImage(imageUri, mProfilePicture, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                if (isAdded()){
                                    showProgressIndicator(false);
                                    mProfilePicture.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if(isAdded()){
                                    showProgressIndicator(false);
                                    if(displayCompleteProfile)
                                        calculateProfileCompleteness();
                                    profilePictureShadow.setVisibility(View.VISIBLE);
                                    mProfilePicture.setVisibility(View.VISIBLE);
                                    Intent refreshPromotePhotoIntent = new Intent(REFRESH_PROFILE_PICTURE);
                                    LocalBroadcastManager.getInstance(mApplicationContext).
                                            sendBroadcast(refreshPromotePhotoIntent);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });

                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    showConnectionErrorToast();
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * The toast and the progress hiding share one try block, so a detached fragment only logs the
     * error.
     */
    private void showConnectionErrorToast() {
        try{
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error),
                    Toast.LENGTH_LONG).show();
            showProgressIndicator(false);
        } catch(Exception ex){
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Posts to a Handler on the calling thread's looper, so the indicator changes after the
     * current callback finishes.
     */
    void showProgressIndicator(final boolean show){
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                Utils.showProgressIndicator(mApplicationContext, show);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The picture height is the screen width, read before any view exists so that onCreateView
        // can size the square areas.
        pictureHeight = getActivity().getResources().getDisplayMetrics().widthPixels;
        setHasOptionsMenu(true);
        mApplicationContext = getActivity().getApplicationContext();
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(mApplicationContext);
        mUser.setNick(preferences.getString(C2M.PREF_USERNAME_KEY, null));
        mFragmentManager = getActivity().getSupportFragmentManager();
        String profileCompletenessPref = C2M.C2M_PROFILE_COMPLETION + "_" + mUser.getNick();
        String finalStepKey;
        // The final completeness step depends on a stored gender value: "f" uses the
        // profile-shared flag, and any other value uses the promote-purchased flag. Both keys end
        // with the nick.
        if(preferences.getString("c2m_user_gender", "").equals("f"))
            finalStepKey = C2M.C2M_PROFILE_SHARED + "_" + mUser.getNick();
        else
            finalStepKey = C2M.C2M_PROMOTE_PURCHASED + "_" + mUser.getNick();
        // The section is hidden only when both the stored completion flag and the final-step flag
        // are true. If either is false or missing, it is shown.
        displayCompleteProfile = !(preferences.getBoolean(profileCompletenessPref, false) && preferences.getBoolean(finalStepKey, false));
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenDensity = displayMetrics.density;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the up button by finishing the activity, plus the edit and settings items; any
        // other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
            case R.id.me_menu_edit:
                Intent editProfileIntent = new Intent(getActivity(), EditProfileActivity.class);
                startActivity(editProfileIntent);
                return true;
            case R.id.me_menu_settings:
                Intent settingIntent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(settingIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {

    }

    /**
     * Deferred through a Handler so the dialog is shown after the current callback returns,
     * whether that is a click or a permission result.
     */
    void openSharePopup() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                SharePopupFragment sharePopupFragment = new SharePopupFragment();
                sharePopupFragment.show(mFragmentManager, "me");
            }
        });


    }

    /**
     * Linear blend: a = 0, b = 10 and proportion 0.3 give 3.
     */
    private float interpolate(float a, float b, float proportion) {
        return (a + ((b - a) * proportion));
    }

    /** Returns an interpolated color, between <code>a</code> and <code>b</code> */
    private int interpolateColor(int a, int b, float proportion) {
        float[] hsva = new float[3];
        float[] hsvb = new float[3];
        Color.colorToHSV(a, hsva);
        Color.colorToHSV(b, hsvb);
        // Hue, saturation and value are each blended straight across, with the result written over
        // hsvb. Hue moves through the numbers between the two angles, not the shorter way round
        // the colour wheel. HSVToColor returns a fully opaque colour.
        for (int i = 0; i < 3; i++) {
            hsvb[i] = interpolate(hsva[i], hsvb[i], proportion);
        }
        return Color.HSVToColor(hsvb);
    }

    /**
     * Scores the profile: 50 base, plus 10 when the final-step flag is set, plus 20 when the
     * nick's picture can be fetched, plus 20 for a non-blank bio. The picture request runs first,
     * and the bio request follows whether or not it succeeds. After the bio response, a 500 ms
     * delay runs, then the completion flag is saved and the bar is animated.
     */
    void calculateProfileCompleteness(){
        profileCompleteness = 50;
        isBioPointAdded = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        final String username = preferences.getString(C2M.PREF_USERNAME_KEY, "");
        String finalStepKey;
        if(preferences.getString("c2m_user_gender", "").equals("f"))
            finalStepKey = C2M.C2M_PROFILE_SHARED + "_" + username;
        else
            finalStepKey = C2M.C2M_PROMOTE_PURCHASED + "_" + username;
        if(preferences.getBoolean(finalStepKey, false)){
            profileCompleteness += 10;
        }
        final String profilePictureSrc = "http://cdn.chatapp.example/uploads/" + username + "_biggest" + ".jpg";
        String url = "https://api.chatapp.example/b/get_bio_with_idle";
        final String bioUrl = Uri.parse(url).buildUpon()
                .appendQueryParameter("u", username).build()
                .toString();
        final String profileCompletionPref = C2M.C2M_PROFILE_COMPLETION + "_" + username;
        final AsyncHttpClient client = new AsyncHttpClient();

        final AsyncHttpResponseHandler bioResponseHandler = new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try{
                    if(MeFragment.this.isAdded()){
                        String bio = response.getString("bio");
                        if (!bio.trim().equals("") && !isBioPointAdded) {
                            // Picture and bio present without the final step give 50 + 20 + 20 =
                            // 90, which saves the completion flag. Without both picture and bio
                            // the score is at most 80, so the flag stays unset.
                            profileCompleteness += 20;
                            isBioPointAdded = true;
                            Log.e(TAG, "bioPointAdded");
                        }
                        // Creating the handler here is what lets updateProgress start running;
                        // before this point it returns without doing anything.
                        profileCompletenessHandler = new Handler();
                        Runnable runnable = new Runnable() {
                            public void run() {
                                // The flag is saved as soon as the score reaches 90. onCreate
                                // hides the section only if the final-step flag is also set, so a
                                // score of 90 alone does not hide it.
                                if (profileCompleteness >= 90) {
                                    SharedPreferences preferences = PreferenceManager
                                            .getDefaultSharedPreferences(mApplicationContext);
                                    preferences.edit()
                                            .putBoolean(profileCompletionPref, true).apply();
                                }
                                updateProgress(profileCompleteness);

                            }
                        };
                        profileCompletenessHandler.postDelayed(runnable, 500);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Exception: " + ex);
                }
            }
        };
        // Whether a picture exists is decided by fetching the image itself: any success adds 20
        // points, and a failure skips them.
        client.get(profilePictureSrc, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if(isAdded()){
                    profileCompleteness+= 20;
                    client.get(bioUrl, bioResponseHandler);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if(isAdded()) {
                    client.get(bioUrl, bioResponseHandler);
                }
            }
        });
    }


    /**
     * Pages for the Instagram pager. Each page is built from the shared info and media JSON plus
     * its page index, with six media per page as in the dot count.
     */
    private class InstagramPagerAdapter extends FragmentStatePagerAdapter {
        public InstagramPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment page = null;
            try{
                // If building the page throws, an empty Fragment takes its place so the pager
                // still has a page at that index.
                page = InstagramMediaFragment.newInstance(instagramInfo, mInstagramMedia.toString(), i);
            } catch(Exception ex) {
                Log.e(TAG, ex.toString());
                page = new Fragment();
            }

            return page;
        }

        @Override
        public int getCount() {
            // Uses the same six-per-page rounding as dotsCount, so pages and dots stay in step.
            return (int) Math.ceil( mInstagramMedia.length() / 6.0);
        }
    }

}
