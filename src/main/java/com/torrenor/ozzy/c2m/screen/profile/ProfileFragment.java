/*
 * Shows one user's profile, chosen by nick, and lets the viewer follow, chat, gift a frame, play
 * the profile audio clip, open stories, add shown tags to their own profile, and block, report or
 * (as a moderator) ban the user. onCreate resolves the nick from a deep link, saved state or
 * arguments, and onCreateView binds views and starts asynchronous requests for stories, profile
 * details, frame and follow state. Their Retrofit callbacks fill the shared fields user,
 * photoUrls, songs, badges and tags, and then the views; several of them check isAdded() first
 * because a response can arrive after the fragment is detached. A local broadcast receiver is
 * registered in onResume and unregistered in onPause, and onPause also stops audio and logs the
 * profile open once.
 */
package com.torrenor.ozzy.c2m.screen.profile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.AutoResizeTextView;
import com.torrenor.ozzy.c2m.customview.C2MFollowButton;
import com.torrenor.ozzy.c2m.Badge;
import com.torrenor.ozzy.c2m.data.ProfileTagItem;
import com.torrenor.ozzy.c2m.data.Referrers;
import com.torrenor.ozzy.c2m.data.StoryDisplayOrigin;
import com.torrenor.ozzy.c2m.data.User;
import com.torrenor.ozzy.c2m.data.mysongs.DoubleSongs;
import com.torrenor.ozzy.c2m.data.mysongs.Song;
import com.torrenor.ozzy.c2m.screen.ReportUserDialogFragment;
import com.torrenor.ozzy.c2m.screen.addframe.GiftFrameActivity;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.editprofile.mysongs.MySongsPagerAdapter;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockHelper;
import com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayActivity;
import com.torrenor.ozzy.c2m.screen.tags.TagAdapter;
import com.torrenor.ozzy.c2m.screen.tags.Tag;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.DBUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.PermissionsUtil;
import com.torrenor.ozzy.c2m.util.PlaySongsUtil;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.TagCacheUtils;
import com.torrenor.ozzy.c2m.util.TagUtils;
import com.torrenor.ozzy.c2m.util.UserBanUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleCountDownTimer;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleViewPagerListener;
import com.torrenor.ozzy.c2m.util.storydisplay.StoryUserConverterUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.rd.PageIndicatorView;

import dagger.hilt.android.AndroidEntryPoint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import com.torrenor.ozzy.c2m.screen.BadgeAdapter;
import com.torrenor.ozzy.c2m.screen.multiphoto.MultiPhotoAdapter;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

@AndroidEntryPoint
public class ProfileFragment extends ProfileFragmentBase {

    /**
     * Reacts to two local broadcasts while the fragment is resumed. A follow change reloads the
     * profile so counts such as followers refresh, and a block rename sets the block item's title
     * to unblock. Intents without an action are ignored, and any other action falls through the
     * switch unhandled.
     */
    private final BroadcastReceiver profileReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            switch (intent.getAction()) {
                case "follow_unfollow_signal": {
                    loadProfile();
                    break;
                }
                case "rename_block_menu_item":
                    if (blockMenuItem != null) {
                        blockMenuItem.setTitle(R.string.unblock);
                    }
                    break;
            }
        }
    };

    /**
     * Badges shown in the horizontal badge list; loadProfile clears and refills it on each
     * successful response and hands it to a new BadgeAdapter.
     */
    private final ArrayList<Badge> badges = new ArrayList<>();
    /**
     * Holds the profile being shown: the nick from onCreate, bio and picture URLs from
     * loadProfile, and the stories JSON from loadStories. Requests and listeners read its nick, so
     * onCreate must set it before onCreateView starts them.
     */
    private final User user = new User();
    /**
     * The same list instance is handed to MultiPhotoAdapter, so showPhotos changes it in place and
     * then notifies the adapter instead of replacing the list.
     */
    private final ArrayList<String> photoUrls = new ArrayList<>();
    /**
     * Pages for the songs pager, each holding up to two songs; loadSongs clears and rebuilds it.
     */
    private final ArrayList<DoubleSongs> songs = new ArrayList<>();
    /**
     * Collects where the profile was opened from and whether chat was opened, and logs both once
     * from the first onPause.
     */
    private final ProfileOpenTracker openTracker = new ProfileOpenTracker();
    private RecyclerView badgesRecycler;
    private BadgeAdapter badgeAdapter;
    private ImageView badgesFooter;
    private View badgesDivider;
    /**
     * Tags of the shown user. loadProfile replaces the list, and the add-tag callback reuses it to
     * redraw the matches after the viewer's own tags change.
     */
    private ArrayList<String> tags = new ArrayList<>();
    /**
     * True when the shown user is banned, either found in UserBanUtils during onCreate or set
     * after a successful ban. It empties the badge list and keeps the ban menu item hidden.
     */
    private boolean isBanned = false;
    private ViewPager photosPager;
    private ViewPager songsPager;
    private PageIndicatorView photosIndicator;
    private PageIndicatorView songsIndicator;
    private LinearLayout songsContainer;
    private RelativeLayout storyLayout;
    private ProgressBar storyCircle;
    private MediaPlayer storyVideoPlayer;
    private LinearLayout giftButton;
    private C2MFollowButton followButton;
    private FrameLayout optionsButton;
    private TextView bioText;
    private TextView lastSeenText;
    private MultiPhotoAdapter photoAdapter;
    /**
     * Set true as soon as preparation starts, not when sound begins, so a second tap during
     * loading goes to resetAudioPlayer instead of preparing again.
     */
    private boolean isAudioPlaying = false;
    /**
     * Audio clip URL from the profile response; empty means the profile has no clip. Its third
     * dash-separated part, up to the first dot, is read as the clip length in seconds.
     */
    private String audioFilename = "";
    private RelativeLayout soundListenLayout;
    private ImageView soundPlayButton;
    private ProgressBar soundProgressBar;
    private ProgressBar soundLoadingBar;
    private TextView soundDurationText;
    private MediaPlayer audioPlayer;
    private CountDownTimer audioProgressTimer;
    private PopupMenu optionsMenu;
    private MenuItem blockMenuItem;
    private MenuItem banMenuItem;
    private TextView registerDateText;
    /**
     * Lets the Multi Photo Viewed event fire only the first time the second photo page is
     * selected.
     */
    private boolean firstPhotoPending = true;
    /**
     * Keeps the Match Tag Displayed event to once per fragment instance, although setTags runs
     * again after each profile load and each tag add.
     */
    private boolean tagMatchLogged = false;
    private RecyclerView tagsRecycler;
    /**
     * Becomes true only after a profile response has been fully applied; until then the chat
     * button refuses to open chat.
     */
    private boolean profileLoaded = false;
    private FragmentManager fragmentManager;
    /**
     * Application context taken in onCreate; toasts and broadcasts use it, including from
     * callbacks that run after detachment.
     */
    private Context context;
    /**
     * Screen width in pixels, used as the photo pager's height so the pager is square.
     */
    private int screenWidth;

    /**
     * Handles the options menu and returns true for the three items it knows, false otherwise so
     * the click is not treated as consumed. Block toggles: an already blocked user is unblocked at
     * once without a prompt, while blocking asks first and continues in onBlockConfirmed.
     */
    private boolean onProfileMenuItem(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.profile_menu_block) {
            if (BlockHelper.isBlocked(user.getNick())) {
                BlockHelper.unblockUser(user.getNick());
                updateBlockTitle();
            } else {
                new AlertDialog.Builder(getActivity(), R.style.DayNightDialogStyle)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getText(R.string.block))
                        .setMessage(getString(R.string.block_confirmation_single, user.getNick()))
                        .setPositiveButton(getText(R.string.yes), (dialog, which) -> onBlockConfirmed(dialog, which))
                        .setNegativeButton(getText(R.string.no), null).show();
            }
            return true;
        }
        if (itemId == R.id.profile_menu_report) {
            // The report dialog gets the nick as its argument and also uses it as its fragment
            // tag.
            ReportUserDialogFragment report = new ReportUserDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("extra_nick", user.getNick());
            report.setArguments(bundle);
            report.show(fragmentManager, user.getNick());
            return true;
        }
        if (itemId == R.id.profile_menu_ban) {
            showBanDialog();
            return true;
        }
        return false;
    }

    /**
     * Handles the tag popup. Search restarts the main activity with the full tag, while add sends
     * the tag without its prefix to the server and, on success, updates the viewer's own tag list.
     */
    private boolean onTagMenuItem(String tag, String tagWithoutPrefix, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.popup_menu_search_tag) {
            Intent intent = new Intent(context, C2MMainActivity.class);
            // CLEAR_TOP brings back an existing main activity instead of stacking another one; the
            // action and extras carry the tag search request to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("search_tag");
            intent.putExtra("extra_search_tag", tag);
            intent.putExtra("start_tab", 2);
            startActivity(intent);
            return true;
        }
        if (itemId == R.id.popup_menu_add_tag) {
            // The 20-tag limit is checked locally first: a viewer who already has 20 tags gets the
            // error toast and no request is sent. The server may still answer err_too_many_tags,
            // which shows the same toast.
            if (activeUser.getTags().size() >= 20) {
                showTagLimitError();
            } else {
                // The Tag Add event is logged before the request, so it is recorded whether or not
                // the server accepts the tag.
                try {
                    AnalyticsUtils.logEvent("Tag Add",
                            new JSONObject().put("screen", "other_profile"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                apiService.addTag(tagWithoutPrefix)
                        .enqueue(new Callback<JSONObject>() {

                            @Override
                            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                                // Only an OK status changes local state. Any status other than OK
                                // or the tag-limit one is ignored, and a missing body or status
                                // field ends in the catch.
                                if (response.isSuccessful()) {
                                    JSONObject jsonResponse = response.body();
                                    try {
                                        String status = jsonResponse.getString("status");
                                        switch (status) {
                                            case "OK":
                                                // activeUser is updated before the isAdded() check, so
                                                // the viewer's tags stay correct even when the
                                                // fragment is gone. setTags(tags) then re-marks the
                                                // shown tags against the new own list.
                                                activeUser.addTag(tagWithoutPrefix);
                                                if (isAdded()) {
                                                    setTags(tags);
                                                    Toast.makeText(context,
                                                            R.string.tag_added_to_your_profile,
                                                            Toast.LENGTH_LONG).show();
                                                }
                                                break;
                                            case "err_too_many_tags":
                                                if (isAdded()) {
                                                    showTagLimitError();
                                                }
                                                break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ServerUtils.logApiError(response);
                                }
                            }

                            @Override
                            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                                // A network failure only shows a toast, and only while attached;
                                // activeUser is left unchanged.
                                if (isAdded()) {
                                    Toast.makeText(context, R.string.connection_error,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
            return true;
        }
        return false;
    }

    /**
     * Arguments written here are read back under the same keys in onCreate when there is neither a
     * deep link nor saved state.
     */
    public static ProfileFragment newInstance(String nick, String profilePictureUrl, String source) {
        Bundle args = new Bundle();
        args.putString("username", nick);
        args.putString("extra_profile_picture_url", profilePictureUrl);
        args.putString("extra_open_source", source);
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the shown user's nick and high-resolution picture URL to the gift frame screen.
     */
    private void openGiftFrame() {
        Intent intent = new Intent(getActivity(), GiftFrameActivity.class);
        intent.putExtra("gift_frame_nick_key", user.getNick());
        intent.putExtra("gift_frame_profile_picture_key", user.getHiResPic());
        startActivity(intent);
    }

    /**
     * Shows the songs section only when the array has entries; with songs present but the Spotify
     * flag off, the container keeps the visibility onCreateView gave it. Songs are parsed with
     * Gson one object at a time, then grouped two per pager page.
     */
    private void loadSongs(JSONArray jSongs) {
        if ((jSongs != null) && (jSongs.length() != 0)) {
            if (FeatureFlagUtils.SPOTIFY_ENABLED.getValue()) {
                songsContainer.setVisibility(View.VISIBLE);
                try {
                    Gson gson = new Gson();
                    List<Song> songsList = new ArrayList<>();
                    for (int i = 0; i < jSongs.length(); i++) {
                        JSONObject jSong = jSongs.getJSONObject(i);
                        Song song = gson.fromJson(jSong.toString(), Song.class);
                        songsList.add(song);
                    }

                    songs.clear();
                    // The index is advanced a second time inside the body whenever a partner
                    // exists, so songs pair up: five songs give pages (0,1), (2,3) and (4, null),
                    // three pages in all, and the indicator count is set to match.
                    for (int i = 0; i < songsList.size(); i++) {
                        // first song
                        Song firstSong = songsList.get(i);

                        // Initialize secondSong variable
                        Song secondSong = null;

                        // second song
                        if (i + 1 < songsList.size()) {
                            i++;
                            secondSong = songsList.get(i);
                        }

                        // add songs group to the list
                        DoubleSongs songs1 = new DoubleSongs(firstSong, secondSong);
                        songs.add(songs1);
                    }
                    songsIndicator.setCount(songs.size());
                    MySongsPagerAdapter adapter = new MySongsPagerAdapter(getContext(), songs);
                    songsPager.setAdapter(adapter);

                } catch (Exception e) {
                    // Any parse failure leaves the previous pages and adapter in place and is only
                    // logged.
                    Timber.d(e);
                }
            }
        } else {
            songsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Confirming calls onBanConfirmed, which leads to banUser; cancel just closes the dialog.
     */
    private void showBanDialog() {
        new AlertDialog.Builder(getActivity(), R.style.DayNightDialogStyle)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.ban_user)
                .setMessage(R.string.ban_user_message)
                .setPositiveButton(getText(R.string.ban), (dialog, which) -> onBanConfirmed(dialog, which))
                .setNegativeButton(getText(R.string.cancel), null).create().show();
    }

    /**
     * Chooses the title and toast from the block state after the change, so the same method serves
     * both blocking and unblocking.
     */
    private void updateBlockTitle() {
        if (blockMenuItem != null) {
            if (BlockHelper.isBlocked(user.getNick())) {
                blockMenuItem.setTitle(R.string.unblock);
                Toast.makeText(context, R.string.blocked, Toast.LENGTH_LONG).show();
            } else {
                blockMenuItem.setTitle(R.string.block);
                Toast.makeText(context, R.string.unblocked, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * showFollow reduces to: registration is not postponed, and either no own username is stored
     * or it differs from nick. So the follow button hides on the viewer's own profile, and
     * INVISIBLE keeps its layout space. The ban item is null when the inflated menu lacks it,
     * since findItem returns null for an absent id.
     */
    private void updateMenuVisibility(String nick) {
        boolean showFollow = !SharedPrefUtils.getPostponeRegister()
                && (SharedPrefUtils.getPostponeRegister()
                || SharedPrefUtils.getUserName() == null
                || !SharedPrefUtils.getUserName().equals(nick));

        followButton.setVisibility(showFollow ? View.VISIBLE : View.INVISIBLE);
        optionsButton.setVisibility(View.VISIBLE);

        // the ban item is only shown to moderators, for users not banned yet
        if (banMenuItem == null)
            return;
        if (C2MHelper.isModerator && !isBanned)
            banMenuItem.setVisible(true);
        else
            banMenuItem.setVisible(false);
    }

    /**
     * Rebuilds photoUrls from each photo's hi_res field; a photo without that field adds an empty
     * string, because optString defaults to empty. The adapter and indicator are refreshed only if
     * the adapter already exists.
     */
    private void showPhotos(@Nullable JSONArray jPhotos) throws JSONException {
        photoUrls.clear();

        if (jPhotos != null) {
            for (int i = 0; i < jPhotos.length(); i++) {
                JSONObject jPhoto = jPhotos.getJSONObject(i);
                photoUrls.add(jPhoto.optString("hi_res"));
            }
        }

        // at any case show at least one image
        if (photoUrls.isEmpty())
            photoUrls.add("");

        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
            if (photosIndicator != null)
                photosIndicator.setCount(photoUrls.size());
        }
    }

    /**
     * Returns the sound player to idle: play icon back, progress zeroed, duration text back to the
     * clip length, progress timer cancelled, and the MediaPlayer reset. Playback completion, a tap
     * while playing and onPause all call it.
     */
    private void resetAudioPlayer() {
        if (soundPlayButton != null) {
            soundPlayButton.setVisibility(View.VISIBLE);
            soundLoadingBar.setVisibility(View.GONE);
            soundPlayButton.setImageResource(R.drawable.sound_player_play_out);
        }

        if (soundProgressBar != null) {
            soundProgressBar.setProgress(0);
        }

        try {
            // For a name like a-b-42.m4a, the third dash part is 42.m4a and the text before its
            // dot, 42, is shown as the duration. A name with fewer than three parts throws, and
            // only this text update is skipped.
            String seconds = audioFilename.split("-")[2].split("\\.")[0];
            soundDurationText.setText(Utils.formatTimeDisplay(Integer.parseInt(seconds)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        audioProgressTimer.cancel();
        isAudioPlaying = false;
        try {
            // reset() puts the MediaPlayer back in its idle state, where the next tap's
            // setDataSource is accepted again.
            audioPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Anchors a popup to the tapped tag's view. Item 1 of the menu is the add action: it is
     * disabled when the viewer already has this tag, compared without prefix, and hidden when
     * registration is postponed.
     */
    private void showTagMenu(String tag, int position) {
        final String tagWithoutPrefix = TagUtils.getTagWithoutPrefix(tag);

        PopupMenu popupMenu = new PopupMenu(getActivity(), tagsRecycler.getChildAt(position));
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_tags, popupMenu.getMenu());

        if (TagUtils.containsTag(TagUtils.getTagWithoutPrefix(tag), activeUser.getTags())) {
            popupMenu.getMenu().getItem(1).setEnabled(false);
        }

        if (SharedPrefUtils.getPostponeRegister()) {
            popupMenu.getMenu().getItem(1).setVisible(false);
        }

        popupMenu.setOnMenuItemClickListener(item -> onTagMenuItem(tag, tagWithoutPrefix, item));

        popupMenu.show();
    }

    /**
     * Returns early when detached. It first prefetches the first unseen photo story into the
     * bitmap cache, then scales the story ring in and binds the thumbnail, whose click opens the
     * story viewer.
     */
    private void showStory() {
        if (!isAdded()) {
            return;
        }

        try {
            JSONArray stories = new JSONArray(user.getStories());

            long lastSeenStory = SharedPrefUtils.findLastStoryViewDate(user.getNick());
            // A story counts as unseen when its story_date is later than the stored last view date
            // for this nick. The scan stops at the first unseen photo story (type p); video and
            // seen stories are skipped.
            for (int i = 0; i < stories.length(); i++) {
                JSONObject story = stories.getJSONObject(i);
                // prefetch the first unseen photo story
                if (story.getLong("story_date") > lastSeenStory && "p".equals(story.getString("type"))) {
                    ImageRequest imageRequest =
                            ImageUtils.getImageRequest(story.getString("url"), ImageUtils.fullScreenResizeOptions());
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, context);
                    break;
                }
            }
        } catch (Exception ex) {
            Timber.d(ex.toString());
        }

        animateStoryIn();

        SimpleDraweeView storyThumb = (SimpleDraweeView) storyLayout.findViewById(R.id.profile_story_thumb);

        try {
            JSONArray stories = new JSONArray(user.getStories());
            // The thumbnail shows the last element of the stories array.
            JSONObject story = stories.getJSONObject(stories.length() - 1);
            ImageUtils.setImageURL(storyThumb, story.getString("thumb_url"));

            // While pressed, a color filter darkens the thumbnail drawable, and it is cleared on
            // release or cancel. Returning false leaves the event unconsumed, so the click
            // listener below still fires.
            storyThumb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            ImageView view = (ImageView) v;
                            view.getDrawable().setColorFilter(0x52000000, PorterDuff.Mode.SRC_ATOP);
                            view.invalidate();
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            ImageView view = (ImageView) v;
                            view.getDrawable().clearColorFilter();
                            view.invalidate();
                            break;
                        }
                    }
                    return false;
                }
            });

            storyThumb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        JSONArray stories = new JSONArray(user.getStories());

                        // The viewer starts at the first unseen story, and its type decides
                        // whether a video must be prepared first. The ring spins as a loading
                        // hint, and onResume sets it back to determinate.
                        int firstUnseenStory = C2MHelper.findFirstUnseenStoryIndexJson(user.getStories(), user.getNick());
                        JSONObject story = stories.getJSONObject(firstUnseenStory);
                        storyCircle.setIndeterminate(true);
                        String type = story.getString("type");
                        // A video story is prepared through the proxy URL from C2MApplication. One
                        // second after preparation, and only if the fragment is still attached,
                        // openStory runs and releases this player before launching the viewer. Any
                        // other type opens at once.
                        if ("v".equals(type)) {
                            storyVideoPlayer = new MediaPlayer();
                            storyVideoPlayer.setDataSource(C2MApplication.getProxy(context).getProxyUrl(story.getString("url")));
                            storyVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (isAdded()) {
                                                openStory();
                                            }
                                        }
                                    }, 1000);
                                }
                            });
                            storyVideoPlayer.prepareAsync();
                        } else {
                            openStory();
                        }
                    } catch (Exception ex) {
                        Timber.d(ex.toString());
                    }
                }
            });
        } catch (Exception ex) {
            Timber.d(ex.toString());
        }
    }

    /**
     * Only moderators send the request; for others the call does nothing, and a network failure is
     * ignored.
     */
    private void banUser() {
        if (C2MHelper.isModerator) {
            apiService.banUserWithNickname(user.getNick())
                    .enqueue(new Callback<JSONObject>() {

                        @Override
                        public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {

                            if (response.isSuccessful()) {
                                // The nick is recorded as banned even if the fragment is gone.
                                // Only the toast and view updates need isAdded().
                                UserBanUtils.addUserToBanList(user.getNick());

                                if (isAdded()) {
                                    Toast.makeText(context, getString(R.string.ban_user_toast_message, user.getNick()), Toast.LENGTH_SHORT).show();
                                    onUserBanned();
                                }
                            } else {
                                ServerUtils.logApiError(response);
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                        }
                    });
        }
    }

    /**
     * Marks the user banned and reloads the profile so the badge list comes back empty. It hides
     * the story ring and broadcasts user_report_and_block with the nick under
     * extra_user_remove_from_list.
     */
    private void onUserBanned() {
        isBanned = true;

        loadProfile();

        storyLayout.setVisibility(View.GONE);

        Intent intent = new Intent("user_report_and_block");
        intent.putExtra("extra_user_remove_from_list", user.getNick());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Releases any prepared story video player, then starts the story viewer with this user
     * converted to a discoverable story. CLEAR_TOP with SINGLE_TOP reuses an existing viewer in
     * the task and clears the activities above it.
     */
    private void openStory() {
        releaseStoryPlayer();
        Intent intent = StoryDisplayActivity.createIntent(getActivity(), StoryDisplayOrigin.PROFILE.getType(),
                StoryUserConverterUtil.convertUserToDiscoverableStory(user));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Starts the story layout at scale zero and grows it to full size over 350 ms with a linear
     * interpolator, showing the story ring at the same time.
     */
    private void animateStoryIn() {
        storyLayout.setScaleX(0.0f);
        storyLayout.setScaleY(0.0f);
        storyLayout.setVisibility(View.VISIBLE);
        storyCircle.setVisibility(View.VISIBLE);

        storyLayout.animate()
                .scaleX(1.0f).scaleY(1.0f)
                .setDuration(350)
                .setInterpolator(new LinearInterpolator()).start();
    }

    /**
     * Asks the server whether the viewer follows this user and sets the follow button from
     * is_following. It is skipped when no username or password is stored; failures and an absent
     * field leave the button as it was.
     */
    private void checkFollowing() {
        String username = SharedPrefUtils.getUserName();
        String password = SharedPrefUtils.getPassword();
        if ((username == null) || (password == null)) {
            return;
        }

        apiService.checkFollowing(user.getNick())
                .enqueue(new Callback<JSONObject>() {

                    @Override
                    public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jResponse = response.body();
                                if (jResponse != null && jResponse.has("is_following")) {
                                    boolean following = jResponse.getBoolean("is_following");
                                    if (isAdded()) {
                                        followButton.setIsFollowing(following);
                                    }
                                }
                            } catch (Exception e) {
                                Timber.d(e.toString());
                            }
                        } else {
                            ServerUtils.logApiError(response);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                    }
                });
    }

    /**
     * Shows the user's profile frame over the story layout. Cached info from SharedPrefUtils is
     * used when present; otherwise the frame is fetched and the response is cached. The string
     * null, compared literally, means there is no frame.
     */
    private void loadFrame() {
        if (user.getNick() == null)
            return;
        JSONObject userInfo = SharedPrefUtils.getUserInfo(user.getNick());
        if (userInfo != null) {
            try {
                // getString throws when frame_url is absent; the catch then leaves the frame
                // hidden.
                String frameUrl = userInfo.getString("frame_url");
                if (!frameUrl.equals("null")) {
                    SimpleDraweeView storyLayoutFramePic = (SimpleDraweeView) storyLayout.findViewById(R.id.profile_frame_pic);
                    ImageUtils.setImageURL(storyLayoutFramePic, userInfo.getString("frame_url"));
                    storyLayoutFramePic.setVisibility(View.VISIBLE);
                    storyLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            apiService.fetchUserProfileFrame(user.getNick()).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                    if (response.isSuccessful()) {
                        JSONObject jsonObject = response.body();
                        try {
                            // Frame, stories and idle are stored before any view update, so the
                            // cache fills even when the frame turns out to be null.
                            SharedPrefUtils.setUserInfo(user.getNick(),
                                    jsonObject.optString("profile_frame"),
                                    jsonObject.optJSONArray("stories"),
                                    jsonObject.optInt("idle"));
                            if (!jsonObject.optString("profile_frame").equals("null")) {
                                SimpleDraweeView storyLayoutFramePic = (SimpleDraweeView) storyLayout.findViewById(R.id.profile_frame_pic);
                                ImageUtils.setImageURL(storyLayoutFramePic, jsonObject.optString("profile_frame"));
                                storyLayoutFramePic.setVisibility(View.VISIBLE);
                                storyLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {

                        }

                    }
                }

                @Override
                public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {

                }
            });
        }

    }

    /**
     * Fetches bio, activity, photos, songs, audio, join date, badge counts and tags in one request
     * and applies them to the views. It runs from onCreateView, after a follow-change broadcast
     * and after a ban. The whole apply step sits in one try block, so an exception partway, such
     * as an absent key, leaves later fields untouched and is only logged.
     */
    private void loadProfile() {
        if (user.getNick() == null)
            return;
        apiService.fetchBioIdle(user.getNick())
                .enqueue(new Callback<JSONObject>() {

                    @Override
                    public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                        if (response.isSuccessful()) {
                            try {
                                // The response can arrive after the fragment is detached, so
                                // nothing touches views unless isAdded() holds.
                                if (!isAdded())
                                    return;
                                // Nicks starting with anon- get no profile data applied.
                                if (user.getNick().startsWith("anon-"))
                                    return;
                                JSONObject jResponse = response.body();
                                // An empty or absent nick in the response means the user was not
                                // found: a toast is shown and the hosting activity finishes.
                                if ((!jResponse.optString("nick", "").isEmpty())) {

                                    user.setBio(jResponse.getString("bio"));
                                    String bio = user.getBio();
                                    // A bio that is empty or only whitespace hides the bio view.
                                    if (bio.trim().equals("")) {
                                        bioText.setVisibility(View.GONE);
                                    } else {
                                        bioText.setText(bio);
                                    }

                                    long idle = jResponse.getInt("idle");
                                    // An idle of -1, or a viewer setting that disallows last seen,
                                    // hides the last seen line; otherwise Utils turns idle into
                                    // display text.
                                    if ((idle != -1) && SharedPrefUtils.isLastSeenAllowed()) {
                                        lastSeenText.setText(Utils.getLastSeenText(getContext(), idle));
                                    } else {
                                        lastSeenText.setVisibility(View.GONE);
                                    }

                                    try {
                                        JSONObject jImages = jResponse.getJSONObject("images");
                                        user.setHiResPic(jImages.getString("hi_res"));
                                        user.setLowResPic(jImages.getString("low_res"));

                                        // An empty user_photos array gets the main images object
                                        // appended, so the pager shows that picture as its only
                                        // page. An absent array reaches showPhotos as null, which
                                        // leaves one empty entry. If images is absent, the catch
                                        // builds picture URLs from the nick and leaves the photos
                                        // alone.
                                        JSONArray jPhotos = jResponse.optJSONArray("user_photos");
                                        if (jPhotos != null) {
                                            if (jPhotos.length() == 0) {
                                                jPhotos.put(jImages);
                                            }
                                        }
                                        showPhotos(jPhotos);
                                    } catch (Exception e) {
                                        user.setHiResPic(UserUtils.getHiResProfilePhotoUrl(user.getNick()));
                                        user.setLowResPic(UserUtils.getLowResProfilePhotoUrl(user.getNick()));
                                    }

                                    JSONArray jSongs = jResponse.optJSONArray("spotify_tracks");
                                    loadSongs(jSongs);

                                    // The duration is parsed the same way as in resetAudioPlayer;
                                    // a non-empty name without a numeric third dash part throws
                                    // here and aborts the rest of the apply step.
                                    audioFilename = jResponse.getString("audio_filename");
                                    if (!audioFilename.isEmpty()) {
                                        soundDurationText.setText(Utils.formatTimeDisplay(Integer.parseInt(audioFilename.split("-")[2].split("\\.")[0])));
                                        soundListenLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        soundListenLayout.setVisibility(View.GONE);
                                    }

                                    // created_at is split on dots as day, month and year.
                                    // GregorianCalendar counts months from zero, so a month field
                                    // of 3 becomes 2 before the calendar is built; the date is
                                    // then formatted in the device's long date style.
                                    String joinDate = jResponse.getString("created_at");
                                    int day = Integer.valueOf(joinDate.split("\\.")[0]);
                                    int month = Integer.valueOf(joinDate.split("\\.")[1]) - 1;
                                    int year = Integer.valueOf(joinDate.split("\\.")[2]);
                                    GregorianCalendar calendar = new GregorianCalendar(year, month, day);

                                    DateFormat formatter = SimpleDateFormat.getDateInstance(DateFormat.LONG);

                                    formatter.setCalendar(calendar);
                                    String formattedDate = formatter.format(calendar.getTime());

                                    registerDateText.setText(getString(R.string.register_date, formattedDate));

                                    // rebuild badge list from scratch every time the profile is refreshed
                                    badges.clear();

                                    // Likes
                                    Badge likes = new Badge();
                                    likes.setImageResourceId(R.drawable.like_badge);
                                    likes.setTextResourceId(R.plurals.likes);
                                    likes.setCount(jResponse.getInt("story_like_count"));

                                    // Connected with
                                    Badge connectedWith = new Badge();
                                    connectedWith.setImageResourceId(R.drawable.connected_with_badge);
                                    connectedWith.setTextResourceId(R.plurals.conversation_count);
                                    connectedWith.setCount(jResponse.getInt("connected_count"));

                                    // Followers
                                    Badge followers = new Badge();
                                    followers.setImageResourceId(R.drawable.follower_count_badge);
                                    followers.setTextResourceId(R.plurals.follower_count);
                                    followers.setCount(jResponse.getInt("follower_count"));

                                    // Super Messages
                                    Badge superMessages = new Badge();
                                    superMessages.setImageResourceId(R.drawable.super_message_count_icon);
                                    superMessages.setTextResourceId(R.plurals.super_message_count);
                                    superMessages.setCount(jResponse.getInt("super_message_count"));

                                    // Plus membership
                                    if (jResponse.getBoolean("plus")) {
                                        // The plus badge carries fixed text instead of a count, so
                                        // it needs no count check and is always first when
                                        // present.
                                        Badge plusBadge = new Badge();
                                        plusBadge.setImageResourceId(R.drawable.plus_account_badge);
                                        String plusTitle = getText(R.string.plus_member).toString();
                                        plusBadge.setText(plusTitle);
                                        badges.add(plusBadge);
                                    }

                                    // Count badges are added only when their count is above zero,
                                    // in the order plus, super messages, likes, connected,
                                    // followers, reporter. For example, zero likes and three
                                    // followers gives a followers badge but no likes badge.
                                    if (superMessages.getCount() > 0) {
                                        badges.add(superMessages);
                                    }

                                    if (likes.getCount() > 0) {
                                        badges.add(likes);
                                    }

                                    if (connectedWith.getCount() > 0) {
                                        badges.add(connectedWith);
                                    }

                                    if (followers.getCount() > 0) {
                                        badges.add(followers);
                                    }

                                    // Reporter Badge
                                    boolean reports = jResponse.optBoolean("successful_report", false);
                                    // successful_report defaults to false when absent, so the
                                    // reporter badge appears only when the field is explicitly
                                    // true.
                                    if (reports) {
                                        Badge reporterBadge = new Badge();
                                        reporterBadge.setImageResourceId(R.drawable.reporter_badge);
                                        String reporterTitle = getString(R.string.reporter_badge_title);
                                        reporterBadge.setText(reporterTitle);
                                        badges.add(reporterBadge);
                                    }

                                    // clear badge list if the profile's user is banned
                                    if (isBanned) {
                                        badges.clear();
                                    }

                                    // Footer and divider show only when a badge remains after the
                                    // ban check.
                                    if (badges.size() > 0) {
                                        badgesFooter.setVisibility(View.VISIBLE);
                                        badgesDivider.setVisibility(View.VISIBLE);
                                    } else {
                                        badgesFooter.setVisibility(View.GONE);
                                        badgesDivider.setVisibility(View.GONE);
                                    }

                                    // A fresh adapter is set on each load instead of notifying the
                                    // old one.
                                    badgeAdapter = new BadgeAdapter(badges, getContext());
                                    badgesRecycler.setAdapter(badgeAdapter);

                                    // Tags are parsed from the response, drawn with matches
                                    // against the viewer's own list, and cached for this nick
                                    // through TagCacheUtils.
                                    tags = TagUtils.getTagList(jResponse);
                                    setTags(tags);
                                    TagCacheUtils.addUserTagsToCache(user.getNick(), tags);
                                    profileLoaded = true;
                                } else {
                                    Toast.makeText(context, R.string.err_username_not_found,
                                            Toast.LENGTH_LONG).show();
                                    getActivity().finish();
                                }
                            } catch (Exception ex) {
                                Timber.d(ex.toString());
                            }
                        } else {
                            ServerUtils.logApiError(response);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                    }
                });
    }

    /**
     * Fetches the stories with the stored credentials, falling back to the anonymous pair; with
     * neither pair, or no nick, nothing is requested. Only a non-empty list replaces the user's
     * stories, and showStory runs only when updateView is true, so a caller that already showed
     * held stories refreshes the data without redrawing.
     */
    private void loadStories(boolean updateView) {
        String username = SharedPrefUtils.getUserName();
        String password = SharedPrefUtils.getPassword();
        if ((username == null) || (password == null)) {
            username = SharedPrefUtils.getAnonUserName();
            password = SharedPrefUtils.getAnonPassword();
        }

        if ((username == null) || (password == null)) {
            return;
        }

        if (user.getNick() == null) {
            return;
        }

        apiService.fetchStories(user.getNick())
                .enqueue(new Callback<JSONObject>() {

                    @Override
                    public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jResponse = response.body();
                                JSONArray jStories = jResponse.getJSONArray("stories");
                                if (jStories.length() > 0) {
                                    user.setStories(jStories.toString());
                                    if (updateView) {
                                        showStory();
                                    }
                                }
                            } catch (Exception e) {
                                Timber.d(e.toString());
                            }
                        } else {
                            ServerUtils.logApiError(response);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                    }
                });
    }

    /**
     * Blocks through BlockHelper with the second argument true, then retitles the menu item and
     * toasts through updateBlockTitle.
     */
    private void onBlockConfirmed(DialogInterface dialog, int which) {
        BlockHelper.blockUser(user.getNick(), true);
        updateBlockTitle();
    }

    /**
     * Rebuilds the tag list with a new adapter and flexbox layout on every call.
     * TagUtils.getProfileTags marks which shown tags the viewer also owns, and each becomes a Tag
     * carrying that flag; an empty list hides the recycler. requireContext throws when detached,
     * and both callers check isAdded() first.
     */
    public void setTags(ArrayList<String> tags) {

        if (!tags.isEmpty()) {
            TagAdapter tagAdapter = new TagAdapter((tag, position) -> onTagClick(tag, position));

            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(requireContext());
            flexboxLayoutManager.setFlexDirection(0);
            flexboxLayoutManager.setJustifyContent(0);

            tagsRecycler.setHasFixedSize(true);
            tagsRecycler.setLayoutManager(flexboxLayoutManager);
            tagsRecycler.setAdapter(tagAdapter);

            ArrayList<ProfileTagItem> profileTagItemArrayList = TagUtils.getProfileTags(tags, activeUser.getTags());

            ArrayList<Tag> items = new ArrayList<>();
            for (ProfileTagItem profileTagItem : profileTagItemArrayList) {
                items.add(new Tag(profileTagItem.getTagText(), profileTagItem.hasOwn()));

                // analytics event - Match Tag Displayed
                if (profileTagItem.hasOwn() && !tagMatchLogged) {
                    AnalyticsUtils.logEvent("Match Tag Displayed");
                    tagMatchLogged = true;
                }
            }
            tagAdapter.updateTags(items);
            tagsRecycler.setVisibility(View.VISIBLE);
        } else {
            tagsRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the profile open the first time the fragment pauses, stops the profile audio if it is
     * playing, unregisters the receiver registered in onResume, releases any story video player
     * and stops shared song audio.
     */
    @Override
    public void onPause() {
        super.onPause();

        openTracker.logOpen();

        if (audioPlayer != null && isAudioPlaying) {
            resetAudioPlayer();
        }

        LocalBroadcastManager.getInstance(getActivity().
                getApplicationContext()).unregisterReceiver(profileReceiver);

        releaseStoryPlayer();
        stopSharedAudio();
    }

    /**
     * Registers for the two broadcasts handled by profileReceiver; together with onPause, this
     * keeps the receiver active only while the fragment is resumed. Setting the ring back to
     * determinate undoes the spinning set when a story was tapped.
     */
    @Override
    public void onResume() {
        super.onResume();

        IntentFilter profileReceiverIntent = new android.content.IntentFilter();
        profileReceiverIntent.addAction("follow_unfollow_signal");
        profileReceiverIntent.addAction("rename_block_menu_item");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(profileReceiver, profileReceiverIntent);

        storyCircle.setIndeterminate(false);
    }

    /**
     * Saves nick, picture and open source under keys that onCreate reads back when there is no
     * deep link.
     */
    @Override
    public void onSaveInstanceState(Bundle instanceState) {
        instanceState.putString("profile_nick", user.getNick());
        instanceState.putString("profile_picture_url", user.getHiResPic());
        instanceState.putString("profile_open_source", openTracker.source);
        super.onSaveInstanceState(instanceState);
    }

    /**
     * The follow state check runs once the view exists, because its callback writes to
     * followButton.
     */
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        checkFollowing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // returning from the media gallery: show the photo selected there
        if (requestCode == PermissionsUtil.P_LAST_PHOTO_INDEX_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Without the extra, the pager goes to page 0; the scroll is animated.
                int pagerReturnPosition = data.getIntExtra(
                        "media_gallery_return_position_extra", 0);
                photosPager.setCurrentItem(pagerReturnPosition, true);
            }
        }
    }

    /**
     * Decides whose profile this is. With a postponed registration or a stored username, the nick
     * comes from, in order, a deep link's first path segment, saved state, or the arguments;
     * otherwise the main activity is started and this one finished. The nick is then checked
     * against the local ban list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        setHasOptionsMenu(true);
        // context holds the application context, not the activity.
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        displayMetrics = getActivity().getResources().getDisplayMetrics();
        String username = SharedPrefUtils.getUserName();
        Intent startApp = new Intent(getActivity(), C2MMainActivity.class);
        startApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (SharedPrefUtils.getPostponeRegister() || (username != null)) {
            if (getActivity().getIntent().getData() != null) {
                String deeplinkNick = getActivity().getIntent().getData().getPathSegments().get(0);
                // A deep-link nick with any character other than ASCII letters, digits or space
                // sends the viewer to the main screen. For example, bob_1 is rejected for its
                // underscore, while bob1 is accepted and recorded with the deep link referrer.
                if (deeplinkNick.matches("^.*[^a-zA-Z0-9 ].*$")) {
                    startActivity(startApp);
                    getActivity().finish();
                } else {
                    user.setNick(deeplinkNick);
                    DBUtils.addUserReferrer(deeplinkNick, Referrers.DEEP_LINK);
                }
            } else if (savedInstanceState != null) {
                user.setNick(savedInstanceState.getString("profile_nick"));
                user.setHiResPic(savedInstanceState.getString("profile_picture_url"));
                openTracker.source = savedInstanceState.getString("profile_open_source");
            } else {
                user.setNick(getArguments().getString("username"));
                user.setHiResPic(getArguments().getString("extra_profile_picture_url"));
                openTracker.source = getArguments().getString("extra_open_source");
            }
            if (UserBanUtils.isUserBanned(user.getNick())) {
                isBanned = true;
            }
        } else {
            startActivity(startApp);
            getActivity().finish();
        }
    }

    /**
     * Inflates the layout with the activity's inflater so its theme applies, binds views and
     * listeners, and starts the story, profile and frame requests.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LayoutInflater themeAwareInflater = LayoutInflater.from(requireActivity());
        View v = themeAwareInflater.inflate(R.layout.fragment_profile, container, false);

        storyLayout = (RelativeLayout) v.findViewById(R.id.profile_story_layout);
        storyLayout.setVisibility(View.GONE);

        // Stories already held on user are shown at once and then refreshed without redrawing;
        // otherwise the first load draws the ring when it arrives.
        if (user.getStories() != null) {
            showStory();
            loadStories(false);
        } else {
            loadStories(true);
        }

        songsContainer = (LinearLayout) v.findViewById(R.id.my_songs_container_layout);
        // The initial songs visibility comes from the flag; loadSongs later hides the section when
        // the profile has no songs.
        if (FeatureFlagUtils.SPOTIFY_ENABLED.getValue()) {
            songsContainer.setVisibility(View.VISIBLE);
        } else {
            songsContainer.setVisibility(View.GONE);
        }

        String username = SharedPrefUtils.getUserName();
        String password = SharedPrefUtils.getPassword();

        giftButton = (LinearLayout) v.findViewById(R.id.gift_frame_button);

        // The gift button is made visible only for a logged-in viewer looking at someone else's
        // profile; otherwise it keeps the layout's own visibility.
        if (username != null && password != null) {
            if (!(SharedPrefUtils.getUserName().equals(user.getNick()))) {
                giftButton.setVisibility(View.VISIBLE);
            }
        }
        giftButton.setOnClickListener(this::onGiftClick);


        storyCircle = (ProgressBar) v.findViewById(R.id.profile_story_circle);
        storyCircle.setVisibility(View.GONE);

        photosIndicator = (PageIndicatorView) v.findViewById(R.id.profile_photos_indicator);
        photosIndicator.setRadius(4);
        photosPager = (ViewPager) v.findViewById(R.id.profile_photos_pager);
        ViewGroup.LayoutParams param = photosPager.getLayoutParams();
        param.height = screenWidth;
        photosPager.setLayoutParams(param);
        photosPager.addOnPageChangeListener(new SimpleViewPagerListener() {

            @Override
            public void onPageSelected(int i) {

                // Page index 1 is the second photo, so the event fires at most once per fragment
                // instance, on the first move past the first photo.
                if (i == 1 && firstPhotoPending) {
                    AnalyticsUtils.logEvent("Multi Photo Viewed");
                    firstPhotoPending = false;
                }

                photosIndicator.setSelection(i);
            }
        });

        // photoUrls is empty here unless an earlier load filled it; showPhotos updates the count
        // later.
        photosIndicator.setCount(photoUrls.size());

        photoAdapter = new MultiPhotoAdapter(getContext(), photoUrls, user.getNick(), this);
        photosPager.setAdapter(photoAdapter);

        songsIndicator = (PageIndicatorView) v.findViewById(R.id.profile_songs_indicator);
        songsIndicator.setRadius(3);
        songsPager = (ViewPager) v.findViewById(R.id.profile_songs_pager);
        songsPager.addOnPageChangeListener(new SimpleViewPagerListener() {

            @Override
            public void onPageSelected(int i) {
                songsIndicator.setSelection(i);
            }
        });

        AutoResizeTextView nickText = (AutoResizeTextView) v.findViewById(R.id.profile_nick);
        nickText.setTextForScreen(user.getNick(), getClass().getSimpleName());
        lastSeenText = (TextView) v.findViewById(R.id.profile_last_seen);
        badgesRecycler = (RecyclerView) v.findViewById(R.id.profile_badges);
        badgesFooter = (ImageView) v.findViewById(R.id.profile_badges_footer);
        badgesDivider = v.findViewById(R.id.profile_badges_divider);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        badgesRecycler.setLayoutManager(layoutManager);
        bioText = (TextView) v.findViewById(R.id.profile_bio);
        registerDateText = (TextView) v.findViewById(R.id.register_date);
        ImageButton chatButton = v.findViewById(R.id.profile_chat_button);

        // On the viewer's own profile, with registration not postponed, the chat button is made
        // invisible.
        if (!SharedPrefUtils.getPostponeRegister() && (SharedPrefUtils.getUserName() != null)
                && SharedPrefUtils.getUserName().equals(user.getNick())) {
            chatButton.setVisibility(View.INVISIBLE);
        }
        chatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Chat opens only after loadProfile has fully applied a response; before that, a
                // connection error toast is shown. openedChat feeds the open event logged on
                // pause.
                if (profileLoaded) {
                    openTracker.openedChat = true;
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("chat_nick_key", user.getNick());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, R.string.connection_error,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        soundListenLayout = (RelativeLayout) v.findViewById(R.id.profile_sound_listen_layout);
        soundPlayButton = (ImageView) v.findViewById(R.id.profile_sound_play_button);
        soundProgressBar = (ProgressBar) v.findViewById(R.id.profile_sound_progress_bar);
        soundLoadingBar = (ProgressBar) v.findViewById(R.id.profile_sound_loading_progress_bar);
        soundLoadingBar.setVisibility(View.GONE);
        soundDurationText = (TextView) v.findViewById(R.id.profile_sound_player_duration);
        // Ticks every 10 ms with an effectively endless total, so it runs until resetAudioPlayer
        // cancels it. Each tick copies the player's position and duration into the progress bar
        // and the elapsed whole seconds into the duration text.
        audioProgressTimer = new SimpleCountDownTimer(Long.MAX_VALUE, 10) {

            @Override
            public void onTick(long millisUntilFinished) {
                int mCurrentPosition = audioPlayer.getCurrentPosition();
                int totalDuration = audioPlayer.getDuration();
                soundProgressBar.setMax(totalDuration);
                soundProgressBar.setProgress(mCurrentPosition);
                soundDurationText.setText(Utils.formatTimeDisplay(mCurrentPosition / 1000));
            }
        };
        audioPlayer = new MediaPlayer();
        soundPlayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Stops any song audio from PlaySongsUtil before the profile clip is toggled.
                stopSharedAudio();

                if (!isAudioPlaying) {
                    if (audioPlayer == null) {
                        audioPlayer = new MediaPlayer();
                    }
                    try {
                        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // The clip is streamed as mp3: a name ending in .m4a is switched to .mp3,
                        // so clip.m4a becomes clip.mp3. If setDataSource throws, the flag is
                        // reverted and the UI stays unchanged.
                        String url = audioFilename.replace(".m4a", ".mp3");
                        audioPlayer.setDataSource(url);
                        isAudioPlaying = true;

                        audioPlayer.prepareAsync();
                        soundPlayButton.setVisibility(View.GONE);
                        soundLoadingBar.setVisibility(View.VISIBLE);
                        AnalyticsUtils.logEvent("Profile Audio Play");
                    } catch (Exception ex) {
                        isAudioPlaying = false;
                        ex.printStackTrace();
                    }
                } else {
                    resetAudioPlayer();
                }
            }
        });

        // Once prepared, playback and the progress timer start, the loading bar gives way to a
        // pause icon, and the duration text shows the full length in whole seconds, so 42500 ms
        // shows 42.
        audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                audioPlayer.start();
                audioProgressTimer.start();
                soundPlayButton.setVisibility(View.VISIBLE);
                soundLoadingBar.setVisibility(View.GONE);

                int seconds = (audioPlayer.getDuration() / 1000);
                soundDurationText.setText(Utils.formatTimeDisplay(seconds));

                soundPlayButton.setImageResource(R.drawable.sound_player_pause_out);
                if (soundProgressBar != null) {
                    soundProgressBar.setProgress(0);
                }
            }
        });

        // When the clip ends, the player is reset just as after a manual stop.
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                resetAudioPlayer();
            }
        });

        // The profile request starts here; its callback later writes to views bound below, such as
        // the tags recycler.
        loadProfile();

        tagsRecycler = (RecyclerView) v.findViewById(R.id.recycler_view_tags);

        ImageView closeButton = (ImageView) v.findViewById(R.id.profile_close_button);
        closeButton.setOnClickListener(this::onCloseClick);

        followButton = (C2MFollowButton) v.findViewById(R.id.profile_follow_button);
        followButton.setUsername(user.getNick());

        optionsButton = (FrameLayout) v.findViewById(R.id.profile_options_menu);
        optionsButton.setOnClickListener(this::onOptionsClick);
        optionsMenu = new PopupMenu(getActivity(), optionsButton);

        // Same condition as showFollow in updateMenuVisibility: the full profile menu appears only
        // for a registered viewer on another user's profile, and the reduced one otherwise.
        boolean isRegistered = (!SharedPrefUtils.getPostponeRegister())
                && ((SharedPrefUtils.getPostponeRegister())
                || (SharedPrefUtils.getUserName() == null)
                || !(SharedPrefUtils.getUserName().equals(user.getNick())));
        if (isRegistered)
            optionsMenu.getMenuInflater().inflate(R.menu.menu_profile, optionsMenu.getMenu());
        else
            optionsMenu.getMenuInflater().inflate(R.menu.menu_profile_anon, optionsMenu.getMenu());
        // Either item may be absent from the inflated menu, in which case findItem returns null;
        // updateBlockTitle and updateMenuVisibility check for that.
        blockMenuItem = optionsMenu.getMenu().findItem(R.id.profile_menu_block);
        banMenuItem = optionsMenu.getMenu().findItem(R.id.profile_menu_ban);
        optionsMenu.setOnMenuItemClickListener(this::onProfileMenuItem);
        updateMenuVisibility(user.getNick());

        loadFrame();

        return v;
    }

    private void onTagClick(String tag, int position) {
        showTagMenu(tag, position);
    }

    private void onBanConfirmed(DialogInterface dialog, int which) {
        banUser();
    }

    /**
     * Any exception is swallowed, including the one thrown when no story video player was ever
     * created.
     */
    private void releaseStoryPlayer() {
        try {
            storyVideoPlayer.release();
        } catch (Exception ex) {
        }
    }

    /**
     * Stops song audio played through PlaySongsUtil; any exception is ignored.
     */
    private void stopSharedAudio() {
        try {
            PlaySongsUtil.stopAudio();
        } catch (Exception ex) {
        }
    }

    private void showTagLimitError() {
        Toast.makeText(context, R.string.my_tags_tag_limit_error,
                Toast.LENGTH_LONG).show();
    }

    private void onGiftClick(View view) {
        openGiftFrame();
    }

    private void onCloseClick(View view) {
        getActivity().finish();
    }

    private void onOptionsClick(View view) {
        optionsMenu.show();
    }

    /**
     * Logs the opening of the profile only once.
     */
    private static class ProfileOpenTracker {

        /**
         * Where the profile was opened from, taken from the arguments or saved state and sent as
         * the source property.
         */
        String source;
        /**
         * Set on the first logOpen call, so every later call returns at once.
         */
        boolean tracked = false;
        /**
         * Set when the chat button opens chat, so a later logOpen reports open_chat as true.
         */
        boolean openedChat = false;

        /**
         * Sends Profile Open with source and open_chat; a JSON error is only printed.
         */
        public void logOpen() {
            if (tracked == true) {
                return;
            }
            tracked = true;

            try {
                AnalyticsUtils.logEvent("Profile Open", new JSONObject()
                        .put("source", source)
                        .put("open_chat", openedChat));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
