/*
 * Shows the list of online users that the server returns, beneath a stack of header views: a
 * search field with a history dropdown, an online-count or tag header, a horizontal story carousel
 * and an occasional promote banner. getShuffle picks one of three requests (saved filter, typed
 * search or plain shuffle). populateUserListWithJSON then fills mStories and mUserList, and
 * refreshList rebuilds the headers and adapters. Index 0 of mStories is reserved for the user's
 * own story item, so carousel code handles position 0 apart and counts server stories from 1.
 * softRefreshForNick remembers who was opened last, so onResume can redraw that person's story
 * ring, and local broadcasts registered in onResume and removed in onPause let other screens
 * trigger a reshuffle, a filter reset or the removal of a blocked user.
 */
package com.torrenor.ozzy.c2m.screen.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.ShakeDetector;
import com.torrenor.ozzy.c2m.data.FollowItem;
import com.torrenor.ozzy.c2m.data.Referrers;
import com.torrenor.ozzy.c2m.data.Story;
import com.torrenor.ozzy.c2m.data.User;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.OptionsPopupFragment;
import com.torrenor.ozzy.c2m.screen.OverrideCountryPopupFragment;
import com.torrenor.ozzy.c2m.screen.RecyclerItemClickListener;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.chat.ChatFragment;
import com.torrenor.ozzy.c2m.screen.filter.FilterActivity;
import com.torrenor.ozzy.c2m.screen.filter.FilterPopupFragment;
import com.torrenor.ozzy.c2m.screen.mystory.MyStoryActivity;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.screen.searchhistory.SearchHistoryAdapter;
import com.torrenor.ozzy.c2m.screen.searchhistory.SearchHistoryHelper;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockItemHandler;
import com.torrenor.ozzy.c2m.screen.story.C2MCustomEditText;
import com.torrenor.ozzy.c2m.screen.story.StoryAdapter;
import com.torrenor.ozzy.c2m.screen.story.StoryDisplayActivity;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.DBUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.SimpleRequestListener;
import com.torrenor.ozzy.c2m.util.SimpleTextWatcher;
import com.torrenor.ozzy.c2m.util.TagCacheUtils;
import com.torrenor.ozzy.c2m.util.TagUtils;
import com.torrenor.ozzy.c2m.util.UserBanUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.VariableUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ShuffleFragment extends C2MFragment implements BottomNavFragment {

    /**
     * Argument key for newInstance; when it is set, onViewCreated runs that query as a search
     * instead of a plain shuffle.
     */
    public static final String EXTRA_SEARCH_TAG = "extra_search_tag";

    /**
     * Extra keys the broadcast receiver reads to get the nick it must drop from the story carousel
     * and the user list.
     */
    public static final String EXTRA_USER_BANNED_TAG = "extra_user_banned";
    public static final String EXTRA_USER_REMOVE_FROM_LIST_TAG = "extra_user_remove_from_list";

    private Sensor mAccelerometer;
    private SensorManager mSensorManager;
    private ShakeDetector mShakeDetector;
    /**
     * Users shown in the ListView; ShuffleAdapter is backed by this same list, so the list is
     * cleared and refilled in place, never replaced.
     */
    private ArrayList<User> mUserList = new ArrayList<>();
    /**
     * Story carousel items; slot 0 holds mMyStory and the server's story items follow from index
     * 1.
     */
    private ArrayList<FollowItem> mStories = new ArrayList<>();
    /**
     * Tells refreshList whether to add the story carousel header; removeStories sets it false when
     * a response has no stories.
     */
    private boolean addStoriesFlag = true;
    private ShuffleAdapter mAdapter;
    private StoryAdapter mStoryAdapter;
    private Context mApplicationContext;
    private String mUsername;
    private String mPassword;
    private String mSearchQuery;
    private ListView mListView;
    private RecyclerView mStoryList;
    private C2MCustomEditText mSearchEditText;
    private LinearLayout mFocusLayout;
    private FragmentManager mFragmentManager;
    private LinearLayout mClearSearchButton;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mShuffleCount, mTagInfo;
    private View mStoryArea;
    private boolean mClearSearch, mClearFilter;
    private FollowItem mMyStory;
    /**
     * Raw JSON array of the user's own stories, stored by getSelfStories; displaySelfStories does
     * nothing until it is set.
     */
    private String myStory;
    private MediaPlayer mediaPlayer;
    /**
     * Stories handed to the last viewer session; onActivityResult uses them to evict photo stories
     * from the image cache.
     */
    private ArrayList<Story> storiesToBeWatched = new ArrayList<>();
    private View rootView;
    private LinearLayout noResultView;
    private float screenDensity;
    private LinearLayout searchArea;
    /**
     * Incremented by each getShuffle; the promote banner shows when the value modulo 5 is 1, so on
     * the 1st, 6th, 11th request and so on.
     */
    private int promoteBannerCounter = 0;
    private View promoteBanner;
    /**
     * Set when the view is freshly inflated, so onViewCreated does its one-time setup for that
     * view only and not for a cached rootView.
     */
    private boolean firstCreate;
    /**
     * Last first-visible list position seen while scrolling; -1 until the first scroll event while
     * moving.
     */
    private int referenceItem = -1;
    /**
     * Nick of the user whose story or chat was opened last; the adapter shows a spinning ring for
     * this nick until onResume refreshes that user's frame and clears it.
     */
    private String softRefreshForNick = null;
    private boolean isScrolling = false;
    private int mOnlineCount = 0;
    private SearchHistoryAdapter searchHistoryAdapter;
    private List<String> searchHistories = new ArrayList<>();
    private LinearLayout searchHistoryLayout;
    private LinearLayout searchHistoryHeader;
    private SearchHistoryHelper searchHistoryHelper;
    private RecyclerView searchHistoryRecyclerView;
    private Animation slideDownAnimation;
    /**
     * When false, the next text change in the search field is ignored for history purposes and the
     * flag is re-armed, so text set by code does not pop up the history list.
     */
    private boolean canOpenSearchHistory = true;
    private ImageView filterButtonImageView;
    /**
     * Highest user-list index whose picture ShuffleAdapter has already prefetched; reset to 0
     * after each successful shuffle.
     */
    private int lastPrefetchIndex = 0;
    /**
     * Keeps the sensor listener from being registered twice and tells onPause whether it must
     * unregister.
     */
    private boolean isShakeDetectorRegistered = false;

    /**
     * Broadcast receiver
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action names registered in onResume; only those actions reach this
            // receiver.
            switch (intent.getAction()) {
                // Applying a filter drops any search so that getShuffle takes its filter branch,
                // and clears mClearFilter so the saved filter is kept.
                case "apply_filter_signal":
                    mClearSearch = false;
                    clearQueryPreference();
                    mClearFilter = false;
                    getShuffle();
                    break;
                // Resetting only sets mClearFilter; getShuffle then removes the saved filter
                // before it chooses a request.
                case "reset_filter_signal":
                    mClearFilter = true;
                    getShuffle();
                    break;
                // A ban shows a toast and removes just that nick from the carousel and the list,
                // without a new server request.
                case "user_banned":
                    String nick = intent.getStringExtra(EXTRA_USER_BANNED_TAG);
                    Toast.makeText(mApplicationContext, getString(R.string.ban_user_toast_message, nick), Toast.LENGTH_SHORT).show();
                    removeUserFromStoryOrShuffleList(nick);
                    break;
                case "user_report_and_block":
                    String user = intent.getStringExtra(EXTRA_USER_REMOVE_FROM_LIST_TAG);
                    removeUserFromStoryOrShuffleList(user);
                    break;
                // Moderator status can change while this screen is shown, so the shake listener is
                // attached or detached to match it.
                case "initialize_shake_detector":
                    if (C2M.IS_MODERATOR) {
                        registerShakeDetector();
                    } else {
                        unregisterShakeDetector();
                    }
                    break;
                case "refresh_promote_discount":
                    setBannerLayout();
                    break;
                case "refresh_stories_signal":
                    getSelfStories();
                    break;
            }
        }
    };

    /**
     * Factory that passes an optional initial search query; a null query leads to a normal shuffle
     * in onViewCreated.
     */
    public static ShuffleFragment newInstance(String searchQuery) {
        Bundle args = new Bundle();
        args.putString(EXTRA_SEARCH_TAG, searchQuery);
        ShuffleFragment fragment = new ShuffleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Check story json for promoted story
     */
    public static boolean hasPromotedStory(String storyJson) {
        // Returns true at the first item whose promoted_views_remaining is above 0. Unparseable
        // JSON, or an item that lacks that key, ends the scan in the catch with false, even if a
        // later item would have matched.
        try {
            JSONArray stories = new JSONArray(storyJson);
            for (int i = 0; i < stories.length(); i++) {
                JSONObject storyItem = stories.getJSONObject(i);
                int promotedViewsRemaining = storyItem.getInt("promoted_views_remaining");
                if (promotedViewsRemaining > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            /**
             * Swallow
             */
        }

        return false;
    }

    /**
     * Check my story json for promoted story
     */
    private boolean hasPromotedStory() {
        // Checks the user's own story JSON as last stored on mMyStory; the only caller reaches it
        // after checking that those story items are not null.
        return hasPromotedStory(mMyStory.getStoryItems());
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        // Reads the optional query passed through newInstance; without arguments mSearchQuery
        // stays null.
        if (getArguments() != null) {
            mSearchQuery = getArguments().getString(EXTRA_SEARCH_TAG, null);
        }
        mApplicationContext = getActivity().getApplicationContext();
        mFragmentManager = getActivity().getSupportFragmentManager();

        screenDensity = getActivity().getResources().getDisplayMetrics().density;

        // Each new fragment starts without a saved filter, so its first request is a plain shuffle
        // or the passed search.
        SharedPrefUtils.removeFilter();

        mUsername = SharedPrefUtils.getUserName();
        mPassword = SharedPrefUtils.getPassword();
        // Own story entry placed in slot 0 of the carousel; its story items stay null until
        // getSelfStories finds stories.
        mMyStory = new FollowItem();
        mMyStory.setNick(mUsername);
        mMyStory.setHiResPic(UserUtils.getHiResProfilePhotoUrl(mUsername));
        mMyStory.setLowResPic(UserUtils.getLowResProfilePhotoUrl(mUsername));

        searchHistoryHelper = new SearchHistoryHelper();

        // Both flags start true, so the first getShuffle that performSearch has not prepared
        // clears any leftover search and filter.
        mClearSearch = true;
        mClearFilter = true;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        // The inflated view is kept across back-stack returns; returning it here skips all the
        // listener setup below, which was already done once.
        if (rootView != null) {
            return rootView;
        }
        rootView = layoutInflater.inflate(R.layout.fragment_shuffle, container, false);
        // Marks a fresh inflation for onViewCreated, which runs its setup and then resets the
        // flag.
        if (!firstCreate) {
            firstCreate = true;
        }

        mFocusLayout = (LinearLayout) rootView.findViewById(R.id.shuffle_dummy);
        mListView = (ListView) rootView.findViewById(R.id.shuffle_list);

        /**
         * Variable initialization
         */
        View header = (View) getActivity().getLayoutInflater().inflate(R.layout.fragment_shuffle_header_search, null);
        // The search header, count header, story carousel, tag header and promote banner are each
        // inflated once without a parent. They are later added to or removed from the ListView as
        // header views.
        mStoryArea = (View) getActivity().getLayoutInflater().inflate(R.layout.partial_story_list, null);
        mStoryList = (RecyclerView) mStoryArea.findViewById(R.id.story_list);
        // Turning pull-to-refresh off while the carousel is dragged keeps a horizontal swipe from
        // starting a reshuffle; every other scroll state turns it back on.
        mStoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                /**
                 * Disable swipe refresh if user scrolls
                 */
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mSwipeRefreshLayout.setEnabled(false);
                } else {
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }
        });

        mShuffleCount = (View) getActivity().getLayoutInflater().inflate(R.layout.fragment_shuffle_header_count, null);

        /**
         * Set click listener to null
         */
        mShuffleCount.setOnClickListener(null);

        mTagInfo = (View) getActivity().getLayoutInflater().inflate(R.layout.fragment_shuffle_header_tag, null);

        /**
         * Set click listener to null
         */
        mTagInfo.setOnClickListener(null);

        // Pull-to-refresh repeats getShuffle with the current filter or search state.
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.shuffle_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getShuffle();
            }
        });

        registerForContextMenu(mListView);

        // Horizontal carousel; the item touch listener below handles taps by adapter position in
        // mStories.
        mStoryList.setLayoutManager(new LinearLayoutManager(mApplicationContext, LinearLayoutManager.HORIZONTAL, false));
        mStoryList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores taps that fall outside the current list, such as a position that no
                // longer exists after the list shrank.
                if (position == RecyclerView.NO_POSITION || mStories.size() <= position) return;

                ProgressBar bar = (ProgressBar) view.findViewById(R.id.shuffle_progressBar);
                FollowItem followItem = mStories.get(position);

                // Position 0 is the user's own story slot and has its own handling, separate from
                // the server stories.
                if (position == 0) {
                    if (SharedPrefUtils.getPostponeRegister()) {
                        /*if user is browsing when not logged in take them to story tab in chat list view*/
                        Intent intent = new Intent("open_stories_signal");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                    } else {
                        // With no own stories yet, a local broadcast asks for a new story to be
                        // added instead of opening a viewer.
                        if (followItem.getStoryItems() == null) {
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("add_my_story_signal"));

                        } else {
                            // When promotion is enabled and no own story is promoted, tapping the
                            // own story records the promote source and opens the story screen
                            // instead of playing it.
                            if (C2M.STORY_PROMOTE_ENABLED && !hasPromotedStory()) {
                                SharedPrefUtils.setStoryPromoteSource("shuffle_story_banner");
                                Intent myStory = new Intent(mApplicationContext, MyStoryActivity.class);
                                startActivity(myStory);

                            } else {
                                // Spins the ring while playback opens; setting softRefreshForNick
                                // lets onResume refresh the ring afterwards.
                                bar.setIndeterminate(true);
                                softRefreshForNick = followItem.getNick();
                                displaySelfStories();
                            }
                        }
                    }

                } else {

                    // Records whether the user reached this person through a promoted story or an
                    // ordinary one, before anything opens.
                    DBUtils.addUserReferrer(followItem.getNick(), followItem.isPromoted() ? Referrers.STORY_PROMOTE : Referrers.STORY);
                    // Items not yet fully watched preload the story at which viewing should
                    // resume, and open the viewer only after that media is ready.
                    if (followItem.getFrameInfo() != FollowItem.FrameInfo.DISPLAY_STORY_WATCHED_FRAME) {
                        bar.setIndeterminate(true);
                        try {
                            JSONArray storyItem = new JSONArray(followItem.getStoryItems());
                            // findStoryStartIndex picks the story to start from, keyed by the
                            // follow nick for the shuffle source, so only that one story is
                            // preloaded.
                            JSONObject story = storyItem.getJSONObject(C2M.findStoryStartIndex(followItem.getStoryItems(), followItem.getFollowNick(Story.Source.SHUFFLE)));
                            softRefreshForNick = followItem.getNick();
                            // Video stories ('v') are prepared through the caching proxy URL; the
                            // previous player is released first, so the fragment holds one player
                            // at a time.
                            if ("v".equals(story.getString("type"))) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                }
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(C2MApplication.getProxy(mApplicationContext).getProxyUrl(story.getString("url")));
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // Waits one more second after preparation, then opens the
                                        // viewer only if the fragment is still attached.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                if (isAdded()) {
                                                    displayStories(position);
                                                }
                                            }
                                        }, 1000);
                                    }
                                });
                                mediaPlayer.prepareAsync();
                            } else {
                                // Other story types are prefetched into the Fresco bitmap cache at
                                // full-screen size, and the viewer opens when the prefetch
                                // succeeds.
                                SimpleRequestListener listener = new SimpleRequestListener() {
                                    @Override
                                    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                                        if (isAdded()) {
                                            displayStories(position);
                                        }
                                    }
                                };
                                ImageRequest imageRequest = ImageUtils.getImageRequest(story.getString("url"), listener, ImageUtils.fullScreenResizeOptions());
                                Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, getContext());

                            }
                        } catch (Exception e) {
                            // Parse or player setup errors are only logged, and no viewer opens.
                            Timber.d(e.toString());
                        }

                    } else {
                        /**
                         * when no buttons is present user opens announcement story
                         */
                        try {
                            JSONArray storyItem = new JSONArray(followItem.getStoryItems());
                            JSONObject storyObject = storyItem.getJSONObject(0);
                            Story story = new Story(storyObject);

                            // For fully watched items, a first story with display type no_buttons
                            // opens as an announcement in the viewer; any other first story opens
                            // the person's profile with their stories attached.
                            if ("no_buttons".equals(story.getDisplayType())) {
                                Intent intent = StoryDisplayActivity.newIntent(getActivity(), "Announcement Story", null, followItem);
                                openStories(intent);
                            } else {
                                Intent intent = new Intent(mApplicationContext, ProfileActivity.class);

                                intent.putExtra("username", followItem.getNick());
                                intent.putExtra("extra_profile_picture_url", followItem.getHiResPic());
                                intent.putExtra("extra_stories", followItem.getStoryItems());
                                intent.putExtra("extra_open_source", "shuffle_stories");

                                startActivity(intent);
                            }

                        } catch (Exception e) {
                            Timber.d(e.toString());
                        }
                    }
                }
            }

            public void onItemLongPress(View view, int position) {
                // Long-press skips the own story slot; pull-to-refresh stays disabled until the
                // options popup closes, as openOptionsFragment arranges.
                if (position == 0 || position == RecyclerView.NO_POSITION) return;
                mSwipeRefreshLayout.setEnabled(false);
                openOptionsFragment(mStories.get(position).getNick(), mStories.get(position).getLowResPic(),
                        "", "StoryLongPressPopup");
            }
        }));

        // Tapping the banner logs the click, records its source and sends open_promote_signal as a
        // local broadcast.
        promoteBanner = (View) getActivity().getLayoutInflater().inflate(R.layout.fragment_shuffle_header_banner, null);
        promoteBanner.findViewById(R.id.shuffle_promote_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logClickShuffleBanner("promote_banner");
                SharedPrefUtils.setShufflePromoteSource("shuffle_banner");
                Intent intent = new Intent("open_promote_signal");
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
            }
        });

        mSearchEditText = (C2MCustomEditText) rootView.findViewById(R.id.shuffle_search_editText);

        mSearchEditText.setKeyImeChangeListener(new C2MCustomEditText.KeyImeChange() {

            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                // The back key while typing restores the text of the last committed search and
                // closes the history list.
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    mSearchEditText.setText(mSearchQuery);
                    closeSearchHistoryList();
                }
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the search IME action starts a search, but every editor action is reported
                // as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch("keyword");
                }

                return true;
            }
        });

        mSearchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence current, int start, int before, int count) {
                // The before != count test skips changes that replace text with text of the same
                // length. A false canOpenSearchHistory swallows exactly one change and is then set
                // true again.
                if (canOpenSearchHistory) {
                    if (before != count) {
                        String query = current.toString();
                        openSearchHistoryList(query);
                    }
                } else {
                    canOpenSearchHistory = true;
                }
            }
        });

        mSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearchHistoryList(ShuffleFragment.this.mSearchEditText.getText().toString());
            }
        });

        // Focus drives the history list: gaining focus shows the entries that match the current
        // text, and losing it hides them.
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    closeSearchHistoryList();
                } else {
                    openSearchHistoryList(ShuffleFragment.this.mSearchEditText.getText().toString());
                }
            }
        });

        mClearSearchButton = (LinearLayout) rootView.findViewById(R.id.shuffle_clear_search_button);
        mClearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the history list open, this only closes it. Otherwise it drops the query
                // and reshuffles, and it suppresses the history popup that the later field reset
                // in rewriteShuffleCount would trigger.
                mClearSearch = false;
                mSearchEditText.setText(mSearchQuery);
                KeyboardUtils.hideSoftKeyboard(mShuffleCount);

                if (searchHistoryLayout.getVisibility() == View.VISIBLE) {
                    closeSearchHistoryList();
                } else {
                    canOpenSearchHistory = false;
                    clearQueryPreference();
                    getShuffle();
                }
            }
        });

        // Builds the history dropdown now, because the clear button, focus and text listeners
        // above rely on its views.
        prepareSearchHistoryRecyclerView(rootView);

        /**
         * Set up the filter button to open the filter
         */
        RelativeLayout filterLayout = (RelativeLayout) rootView.findViewById(R.id.filter_layout);
        // Users who postponed registration get no filter button.
        if (SharedPrefUtils.getPostponeRegister()) {
            filterLayout.setVisibility(View.GONE);
        }
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilter();
            }
        });
        filterButtonImageView = (ImageView) rootView.findViewById(R.id.shuffle_filter_image_view);

        /**
         * Add header to ListView
         */
        mListView.addHeaderView(header);
        // The starting header order is search, count, carousel. refreshList later re-adds the
        // count or tag header, the carousel and the banner after the search header, which is never
        // removed.
        mListView.addHeaderView(mShuffleCount);
        mListView.addHeaderView(mStoryArea);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                /**
                 * Track whether the list is scrolling
                 */
                isScrolling = scrollState != SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the list moves, the keyboard hides once the first visible item passes the
                // last one recorded. Example: with reference 2, a first visible item of 3 hides
                // it, and scrolling back to 1 does not.
                if (isScrolling) {
                    if (referenceItem >= 0 && firstVisibleItem != 0) {
                        if ((referenceItem <= firstVisibleItem)) {
                            if (referenceItem < firstVisibleItem) {
                                KeyboardUtils.hideSoftKeyboard(mShuffleCount);
                            }
                        }
                    }
                    referenceItem = firstVisibleItem;
                }
            }
        });

        searchArea = (LinearLayout) rootView.findViewById(R.id.shuffle_search_area);
        ViewTreeObserver viewTreeObserver = searchArea.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The pull-to-refresh spinner starts 20 dp down and travels to below the search
                // area. With density 2 and a 100 px search area, it goes from 40 px to 140 px.
                int shuffleStartPosition = (int) (20 * screenDensity);
                /**
                 * Setting the swipe refresh distance
                 */
                mSwipeRefreshLayout.setProgressViewOffset(false, shuffleStartPosition, shuffleStartPosition + searchArea.getHeight());
                // Starts at the top of the list once the first layout is done.
                mListView.setSelection(0);

                // Removes this listener after the first layout pass, so the offset is set only
                // once; the older removal method serves API levels below Jelly Bean.
                ViewTreeObserver obs = searchArea.getViewTreeObserver();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });


        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /**
         * Makes sure that the code below will be called only once. Not second time when
         * View is restored from Back Stack.
         */
        if (rootView != null && !firstCreate) {
            return;
        }
        if (firstCreate) {
            firstCreate = false;
        }

        noResultView = (LinearLayout) view.findViewById(R.id.no_result_view);

        /**
         * Create Adapter
         */
        mAdapter = new ShuffleAdapter(mUserList);
        // The adapter shares mUserList, so later clear and add calls on that list appear after
        // notifyDataSetChanged.
        mListView.setAdapter(mAdapter);
        mListView.setBackgroundResource(R.drawable.background);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include the header views. Subtracting their count maps a tap
                // onto mUserList, and taps on headers fall out of range and are ignored. Example:
                // with 3 headers, a tap at position 5 opens the user at index 2.
                int calculatedPosition = position - mListView.getHeaderViewsCount();
                if (calculatedPosition < 0 || calculatedPosition >= mUserList.size()) {
                    return;
                }

                User user = mUserList.get(calculatedPosition);

                // Stores how this user was found (filter, tag, search or shuffle reason) before
                // the chat opens.
                DBUtils.addUserReferrer(user.getNick(), getReferrer(user));

                softRefreshForNick = user.getNick();
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra(ChatFragment.NICK_KEY, user.getNick());
                startActivity(intent);
            }
        });

        /**
         * Get the shuffle list
         */
        if (mSearchQuery != null) {
            // A query passed at creation is written into the field and run as a search labelled
            // profile.
            mSearchEditText.setText(mSearchQuery);
            performSearch("profile");
        } else {
            getShuffle();
        }
    }

    /**
     * Base-class refresh hook; repeats the current filter, search or plain shuffle.
     */
    @Override
    protected void refreshScreen() {
        getShuffle();
    }

    /**
     * Shows the banner on counter values 1, 6, 11 and so on and hides it otherwise; does nothing
     * before the banner view exists.
     */
    private void setBannerLayout() {
        if (promoteBanner != null) {
            if (promoteBannerCounter % 5 == 1) {
                setPromoteBannerVisibility();
            } else {
                promoteBanner.setVisibility(View.GONE);
            }
        }
    }

    private void setPromoteBannerVisibility() {
        promoteBanner.setVisibility(View.VISIBLE);

        // Exactly one of the two banner variants is visible: the discount one while
        // DISCOUNT_REMAINING is above 0, the normal one otherwise.
        int normalBannerVisibility = C2M.DISCOUNT_REMAINING > 0 ? View.GONE : View.VISIBLE;
        int discountBannerVisibility = C2M.DISCOUNT_REMAINING > 0 ? View.VISIBLE : View.GONE;
        promoteBanner.findViewById(R.id.shuffle_promote_banner_discount).setVisibility(discountBannerVisibility);
        promoteBanner.findViewById(R.id.shuffle_promote_banner_normal).setVisibility(normalBannerVisibility);
    }

    /**
     * Wires the history dropdown: the close control, the slide-down animation, the clear-all
     * prompt, and row taps that run the chosen entry as a search. searchHistories is the adapter's
     * backing list, so openSearchHistoryList refills it in place.
     */
    private void prepareSearchHistoryRecyclerView(View rootView) {

        searchHistoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.search_history_list);
        searchHistoryLayout = (LinearLayout) rootView.findViewById(R.id.search_history_list_layout);
        searchHistoryHeader = (LinearLayout) rootView.findViewById(R.id.search_history_header);

        View closeSearchHistoryView = (View) rootView.findViewById(R.id.close_search_history_view);
        closeSearchHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftKeyboard(mShuffleCount);
                ShuffleFragment.this.mSearchEditText.setText(mSearchQuery);
                closeSearchHistoryList();
            }
        });

        slideDownAnimation = AnimationUtils.loadAnimation(mApplicationContext, R.anim.scale_down);

        TextView clearSearchHistoryLabel = (TextView) rootView.findViewById(R.id.clear_search_history_label);
        clearSearchHistoryLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptClearSearchHistory();
            }
        });

        searchHistoryRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The chosen entry becomes the field text, and performSearch saves it to history
                // again.
                mSearchEditText.setText(searchHistories.get(position));
                performSearch("history");
            }

            public void onItemLongPress(View view, int position) {
            }
        }));

        searchHistories = searchHistoryHelper.getCurrentSearchHistory(mSearchQuery);
        searchHistoryAdapter = new SearchHistoryAdapter(searchHistories);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mApplicationContext);
        searchHistoryRecyclerView.setLayoutManager(mLayoutManager);
        searchHistoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        searchHistoryRecyclerView.setAdapter(searchHistoryAdapter);
    }

    /**
     * Refills the shared list with the history entries that match query, then refreshes the
     * adapter. The header row shows only when entries exist. The first open makes the layout and
     * clear button visible and animates the list in, and the list itself appears only if there is
     * at least one entry.
     */
    private void openSearchHistoryList(String query) {
        List<String> currentSearchHistory = searchHistoryHelper.getCurrentSearchHistory(query);
        searchHistories.clear();
        searchHistories.addAll(currentSearchHistory);

        if (currentSearchHistory.isEmpty()) {
            searchHistoryHeader.setVisibility(View.INVISIBLE);
        } else {
            searchHistoryHeader.setVisibility(View.VISIBLE);
        }

        if (searchHistoryRecyclerView.getVisibility() != View.VISIBLE) {
            mClearSearchButton.setVisibility(View.VISIBLE);
            searchHistoryLayout.setVisibility(View.VISIBLE);

            if (!searchHistories.isEmpty()) {
                searchHistoryHeader.setVisibility(View.VISIBLE);
                searchHistoryRecyclerView.setVisibility(View.VISIBLE);
                searchHistoryRecyclerView.startAnimation(slideDownAnimation);
            }
        }

        searchHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * The null check covers calls made before the view is built, such as from onHiddenChanged.
     * This hides the dropdown and drops focus; the field keeps a committed query, and with no
     * query the clear button is hidden.
     */
    private void closeSearchHistoryList() {
        if (searchHistoryLayout != null) {
            searchHistoryLayout.setVisibility(View.INVISIBLE);
            searchHistoryRecyclerView.setVisibility(View.GONE);

            mSearchEditText.clearFocus();
            if (mSearchQuery != null && !mSearchQuery.isEmpty()) {
                mSearchEditText.setText(mSearchQuery);
            } else {
                mClearSearchButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This call will open the change filter method
     */
    private void openFilter() {

        // Moving focus to the dummy layout takes it off the search field, whose focus listener
        // then closes the history list.
        if (mFocusLayout != null) {
            mFocusLayout.requestFocus();
        }
        /**
         * Plus users get the filter popup, others the filter activity
         */
        if (SharedPrefUtils.getPlusAccount()) {
            // Plus accounts edit the filter in a popup, and mClearFilter is set false so the next
            // getShuffle keeps the saved filter; other users go to FilterActivity.
            mClearFilter = false;
            FilterPopupFragment fragment = new FilterPopupFragment();
            fragment.show(mFragmentManager, mUsername);
        } else {
            Intent intent = new Intent(getActivity(), FilterActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Asks for confirmation; only the positive button clears the stored history.
     */
    private void promptClearSearchHistory() {
        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.clear_search_histories_title)
                .setMessage(R.string.clear_search_histories_message)
                .setPositiveButton(getText(R.string.clear), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearSearchHistory();
                    }
                })
                .setNegativeButton(getText(R.string.cancel), null)
                .create().show();
    }

    /**
     * Hides the keyboard and closes the dropdown after the helper wipes the stored entries.
     */
    private void clearSearchHistory() {
        KeyboardUtils.hideSoftKeyboard(mShuffleCount);
        searchHistoryHelper.clearSearchHistory();
        closeSearchHistoryList();
    }

    /**
     * While history is open, back is ignored here. At the top with an empty field, the activity
     * finishes; at the top with text, the clear button's click logic resets the search. Otherwise
     * a cancel event stops any fling before the list jumps to its first row.
     */
    public void handleBackButtonPressed() {
        if (searchHistoryRecyclerView.getVisibility() == View.VISIBLE) return;
        if (getActivity() == null) return;
        /**
         * scroll to top if not already at top before finishing the activity
         */
        if (listIsAtTop()) {
            if (mSearchEditText == null || mSearchEditText.getText().toString().isEmpty()) {
                getActivity().finish();
            } else {
                mClearSearchButton.performClick();
            }

        } else if (mListView != null) {
            mListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
            mListView.setSelection(0);
        }
    }

    /**
     * An empty list counts as at the top; otherwise the first visible child must sit flush with
     * the list's top edge.
     */
    private boolean listIsAtTop() {
        if (mListView.getChildCount() == 0) {
            return true;
        }
        return mListView.getChildAt(0).getTop() == 0;
    }

    /**
     * A saved filter gives Referrers.FILTER plus its non-default parameters joined with '&' in
     * HashMap order, such as age_start=20&gender=f; a JSON error keeps what was built so far. A
     * search gives TAG without the '#' for tag searches. Keyword searches give TAG when the server
     * marked the user with the display reason tag, and SEARCH otherwise. With neither, plus and
     * promote reasons pass through and everything else becomes SHUFFLE.
     */
    private String getReferrer(User user) {
        String filter = SharedPrefUtils.getFilter();
        if (filter != null) {
            StringBuilder referrer = new StringBuilder();
            try {
                JSONObject filterJSON = new JSONObject(filter);
                int ageStart = filterJSON.getInt("age_start");
                int ageStop = filterJSON.getInt("age_stop");
                String gender = filterJSON.getString("gender");
                int order = filterJSON.getInt("order");

                HashMap<String, String> parameters = new HashMap<>();
                if (ageStart > 0) {
                    parameters.put("age_start", String.valueOf(ageStart));
                }
                if (ageStop > 0) {
                    parameters.put("age_stop", String.valueOf(ageStop));
                }
                if (!gender.equals("")) {
                    parameters.put("gender", gender);
                }
                if (order == 1) {
                    parameters.put("order_by_last_online", String.valueOf(order));
                }
                for (String key : parameters.keySet()) {
                    String param = key + "=" + parameters.get(key);
                    if (referrer.length() == 0) {
                        referrer = new StringBuilder(param);
                    } else {
                        referrer.append("&").append(param);
                    }
                }
            } catch (Exception e) {
                Timber.d(e.toString());
            }
            return Referrers.FILTER + referrer;
        } else if (mSearchQuery != null) {
            if (isTagSearch()) {
                return Referrers.TAG + mSearchQuery.replace("#", "");
            } else {
                String displayReason = user.getDisplayReason();
                if (displayReason != null && "tag".equals(user.getDisplayReason())) {
                    return Referrers.TAG + mSearchQuery;
                }
                return Referrers.SEARCH + mSearchQuery;
            }
        } else {
            String displayReason = user.getDisplayReason();
            if (displayReason == null) {
                return Referrers.SHUFFLE;
            } else if (Referrers.PLUS.equals(displayReason)) {
                return Referrers.PLUS;
            } else if (Referrers.PROMOTE.equals(displayReason)) {
                return Referrers.PROMOTE;
            } else {
                return Referrers.SHUFFLE;
            }
        }
    }

    /**
     * Collects every story handed to the viewer into storiesToBeWatched, then starts it with
     * request code 99 so onActivityResult can evict the photo ones. For list and shuffle sources,
     * story_list is a serialized list of FollowItem, each holding a JSON story string. For other
     * sources it is one JSON array string. Malformed JSON only skips that part.
     */
    private void openStories(Intent intent) {
        /**
         * Only delete temporary pics
         */
        storiesToBeWatched.clear();
        Story.Source source = (Story.Source) intent.getExtras().get("c2m_story_from_source");
        if (Story.Source.LIST == source || Story.Source.SHUFFLE == source) {
            ArrayList<FollowItem> followItems = (ArrayList) intent.getSerializableExtra("story_list");
            for (FollowItem item : followItems) {
                try {
                    JSONArray json = new JSONArray(item.getStoryItems());

                    for (int i = 0; i < json.length(); i++) {
                        JSONObject storyObject = new JSONObject(json.getString(i));
                        Story story = new Story(storyObject);
                        storiesToBeWatched.add(story);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else {
            try {
                JSONArray json = new JSONArray(intent.getExtras().getString("story_list"));

                for (int i = 0; i < json.length(); i++) {
                    JSONObject storyObject = new JSONObject(json.getString(i));
                    Story story = new Story(storyObject);
                    storiesToBeWatched.add(story);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        startActivityForResult(intent, 99);
    }

    /**
     * Commits the field text as the search query: empty text means no search, and non-empty text
     * is saved to history. The saved filter is removed so getShuffle takes its search branch, and
     * mClearSearch is set false so the new query is not wiped.
     */
    private void performSearch(String queryMethod) {
        mSearchQuery = mSearchEditText.getText().toString();
        if (mSearchQuery.isEmpty()) {
            mSearchQuery = null;
        } else {
            searchHistoryHelper.saveSearchQuery(mSearchQuery);
        }

        mClearSearch = false;
        SharedPrefUtils.removeFilter();
        closeSearchHistoryList();
        KeyboardUtils.hideSoftKeyboard(mShuffleCount);

        getShuffle();

        AnalyticsUtils.logSearch(queryMethod, isTagSearch());
    }

    /**
     * Opens the viewer with only the carousel items whose frame is still new, skipping slot 0. The
     * start index is the tapped position minus the own slot and minus the watched items before it.
     * Example: items [own, A new, B watched, C new] at position 3 give the list [A, C] and index 3
     * - 1 - 1 = 1, which is C.
     */
    private void displayStories(int position) {
        if (mStories != null && mStories.size() > position) {
            softRefreshForNick = mStories.get(position).getNick();
        }

        Intent intent = new Intent(getContext(), StoryDisplayActivity.class);

        /**
         * add all stories to intent
         */
        int tempCount = 0;
        ArrayList<FollowItem> storyList = new ArrayList<>();
        for (int i = 1; i < mStories.size(); i++) {
            if (mStories.get(i).getFrameInfo() == FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME) {
                storyList.add(mStories.get(i));
            } else if (i < position) {
                tempCount++;
            }
        }

        intent.putExtra("story_display_origin", "Shuffle Stories");
        intent.putExtra("story_list_index", position - 1 - tempCount);
        intent.putExtra("story_list", storyList);
        intent.putExtra("c2m_story_from_source", Story.Source.SHUFFLE);
        intent.putExtra("story_search_key", mSearchQuery);
        // If a viewer is already in the task, the activities above it are cleared and it receives
        // this intent instead of a new copy being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        openStories(intent);
    }

    /**
     * On resume
     */
    @Override
    public void onResume() {
        super.onResume();

        /**
         * clean up if user is banned or is blocked.
         */
        removeUserFromStoryOrShuffleList(null);

        /**
         * When returning from display stories the nick is set, soft refresh story for that nick
         */
        if (softRefreshForNick != null) {
            // Only the first matching user is updated. That user is marked watched when the last
            // view date stored for the nick is at or after the date of their newest story. Both
            // adapters are then refreshed, carousel frames and start indexes are recomputed, and
            // the nick is cleared.
            for (int i = 0; i < mUserList.size(); i++) {
                User user = mUserList.get(i);
                if (softRefreshForNick.equals(user.getNick())) {
                    long lastStoryViewedMostRecentDate = SharedPrefUtils.findLastStoryViewDate(softRefreshForNick);
                    try {
                        JSONArray items = new JSONArray(user.getStories());
                        long lastStory = items.getJSONObject(items.length() - 1).getLong("story_date");
                        if (lastStoryViewedMostRecentDate >= lastStory) {
                            user.setFrameInfo(FollowItem.FrameInfo.DISPLAY_STORY_WATCHED_FRAME);
                            break;
                        }
                    } catch (Exception e) {
                        Timber.d(e.toString());
                    }
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            updateStoryFrames();
            if (mStoryAdapter != null) {
                mStoryAdapter.notifyDataSetChanged();
            }

            updateStoryIndexes();

            softRefreshForNick = null;
        }

        /**
         * Refresh self stories
         */
        getSelfStories();

        // Reapplies the query text and the online count to the headers, because the field may have
        // been edited while the screen was away.
        rewriteShuffleCount();

        /**
         * Set broadcast receiver
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction("apply_filter_signal");
        filter.addAction("reset_filter_signal");
        filter.addAction("user_banned");
        filter.addAction("user_report_and_block");
        filter.addAction("initialize_shake_detector");
        filter.addAction("refresh_promote_discount");
        filter.addAction("refresh_stories_signal");

        // Registered here and unregistered in onPause, so broadcasts arrive only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mBroadcastReceiver, filter);

        setBannerLayout();

        // Pairs with the unregistration in onPause; non-moderators get no shake listener.
        if (C2M.IS_MODERATOR) {
            registerShakeDetector();
        }

        if (mFocusLayout != null) {
            mFocusLayout.requestFocus();
        }

        // Any history dropdown left open when the screen was left is closed on return.
        closeSearchHistoryList();

        // Tab requests passed in the activity intent are forwarded as local broadcasts, and each
        // extra is removed so a later resume does not repeat it.
        if(isAdded() && getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent.hasExtra("open_follower_tab_key")) {
                Intent intentFollowerTab = new Intent("open_stories_signal");
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intentFollowerTab);
                getActivity().getIntent().removeExtra("open_follower_tab_key");
            } else if (intent.hasExtra("open_promote_tab_key")) {
                Intent intentPromoteTab = new Intent("open_promote_signal");
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intentPromoteTab);
                getActivity().getIntent().removeExtra("open_promote_tab_key");
            } else if (intent.hasExtra("open_me_tab_key")) {
                Intent intentPromoteTab = new Intent("open_me_signal");
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intentPromoteTab);
                getActivity().getIntent().removeExtra("open_me_tab_key");
            }
        }

        // A pending how-it-works request is handled once and then cleared. STORY opens the
        // carousel viewer at position 1 after 500 ms, SEARCH focuses the field and shows the
        // keyboard after 100 ms, and CHAT only logs.
        if (getActivity() != null && getActivity() instanceof C2MMainActivity && ((C2MMainActivity) getActivity()).getHowItWorksIntent() != null) {
            String intentFrom = ((C2MMainActivity) getActivity()).getHowItWorksIntent();
            switch (intentFrom) {
                case "STORY":
                    mStoryList.postDelayed(new Runnable() {
                        public void run() {
                            if (mUserList != null) {
                                displayStories(1);
                            }
                        }
                    }, 500);
                    break;
                case "CHAT":
                    Log.d("HIW_TYPE", "CHAT");
                    break;
                case "SEARCH":
                    mSearchEditText.postDelayed(new Runnable() {
                        public void run() {
                            mSearchEditText.requestFocus();
                            KeyboardUtils.showSoftKeyboard(mSearchEditText);
                        }
                    }, 100);
                    break;
                default:
                    break;

            }
            ((C2MMainActivity) getActivity()).setHowItWorksIntent(null);
        }
    }

    /**
     * The flag is set first, so repeated calls do nothing while the listener is registered. A
     * shake opens the country override popup only while OverrideCountryPopupFragment.displayCount
     * is 0. Any exception resets the flag and fields so a later call can try again.
     */
    private void registerShakeDetector() {
        try {
            if (!isShakeDetectorRegistered) {
                isShakeDetectorRegistered = true;

                mShakeDetector = new ShakeDetector();
                mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
                mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // Devices without an accelerometer still get the detector object, but no sensor
                // registration.
                if (mAccelerometer != null) {
                    mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
                }

                mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                    @Override
                    public void onShake(int count) {
                        if (OverrideCountryPopupFragment.displayCount == 0) {
                            OverrideCountryPopupFragment fragment = new OverrideCountryPopupFragment();
                            fragment.show(mFragmentManager, "OverrideCountry");
                        }
                    }
                });
            }
        } catch (Exception e) {
            isShakeDetectorRegistered = false;
            mShakeDetector = null;
            mSensorManager = null;
            mAccelerometer = null;
        }
    }

    /**
     * Also works when nothing was registered: it unregisters only when both the manager and the
     * detector exist, then clears all three fields and the flag.
     */
    private void unregisterShakeDetector() {
        isShakeDetectorRegistered = false;

        if (mSensorManager != null && mShakeDetector != null) {
            mSensorManager.unregisterListener(mShakeDetector);
        }

        mShakeDetector = null;
        mSensorManager = null;
        mAccelerometer = null;
    }

    /**
     * Runs only with stored credentials. A non-empty array is kept as myStory and set on mMyStory
     * with a new-story frame. An empty array sets mMyStory's items to null, so a tap on slot 0
     * asks to add a story. Slot 0 is replaced only when the carousel already has items. Responses
     * after detach are ignored, and failures do nothing.
     */
    private void getSelfStories() {
        if (mUsername != null && mPassword != null) {
            final Callback<JSONObject> callback = new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (!isAdded()) {
                        return;
                    }

                    if (response.isSuccessful()) {
                        try {
                            JSONArray stories = response.body().getJSONArray("stories");
                            myStory = stories.toString();
                            if (stories.length() > 0) {
                                mMyStory.setStoryItems(stories.toString());
                                mMyStory.setFrameInfo(FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME);
                            } else {
                                mMyStory.setStoryItems(null);
                            }

                            if (mStories.size() >= 1) {
                                mStories.remove(0);
                                mStories.add(0, mMyStory);
                            }

                            if (mStoryAdapter != null) {
                                mStoryAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            timber.log.Timber.e(e);
                        }
                    } else {
                        ServerUtils.logApiError(response);
                    }

                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                }
            };

            apiService.getStories(mUsername, mPassword, mUsername).enqueue(callback);
        }
    }

    /**
     * Opens the viewer with the raw own-story JSON; returns silently until getSelfStories has
     * stored it.
     */
    private void displaySelfStories() {
        if (myStory == null) return;
        Intent intent = new Intent(mApplicationContext, StoryDisplayActivity.class);
        intent.putExtra("story_display_origin", "My Story");
        intent.putExtra("story_list", myStory);
        startActivity(intent);
    }

    /**
     * Marks each carousel item as watched when the last view date stored for its nick is at or
     * after its newest story's date. Slot 0 is checked only when own stories exist. Items are
     * never switched back to new here, and parse errors skip the item.
     */
    private void updateStoryFrames() {
        /**
         * Update story frames
         */
        boolean hasMyStory = mMyStory.getStoryItems() != null;
        for (int i = hasMyStory ? 0 : 1; i < mStories.size(); i++) {
            FollowItem followItem = mStories.get(i);
            long lastStoryViewedMostRecentDate = SharedPrefUtils.findLastStoryViewDate(mStories.get(i).getNick());
            try {
                JSONArray stories = new JSONArray(followItem.getStoryItems());
                long lastStory = stories.getJSONObject(stories.length() - 1).getLong("story_date");
                if (lastStoryViewedMostRecentDate >= lastStory) {
                    followItem.setFrameInfo(FollowItem.FrameInfo.DISPLAY_STORY_WATCHED_FRAME);
                }
            } catch (Exception e) {
                Timber.d(e.toString());
            }
        }
    }

    /**
     * For each server story item from index 1, stores the story at which viewing should start, as
     * computed by findStoryStartIndex.
     */
    private void updateStoryIndexes() {
        for (int i = 1; i < mStories.size(); i++) {
            FollowItem followItem = mStories.get(i);
            int index = C2M.findStoryStartIndex(followItem.getStoryItems(), followItem.getFollowNick(Story.Source.SHUFFLE));
            followItem.setStoryIndex(index);
        }
    }

    /**
     * On Pause
     */
    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftKeyboard(mShuffleCount);

        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
        if(isShakeDetectorRegistered) {
            unregisterShakeDetector();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the preloading player together with the fragment and drops the reference.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Forgets the search and hides the clear button; the try covers calls made before the view
     * exists, when the button is still null.
     */
    private void clearQueryPreference() {
        mSearchQuery = null;
        try {
            mClearSearchButton.setVisibility(View.GONE);
        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }

    /**
     * Requests the user shuffle, the search result or the filtered shuffle
     */
    public void getShuffle() {
        // Requests follow a fixed precedence: a saved filter first, then mSearchQuery, then a
        // plain shuffle. Callers steer the choice by removing the filter or clearing the query
        // beforehand.
        SharedPrefUtils.cancelDisplayLikesWithLocalInfo();

        /**
         * promoteBannerCounter modulus 5 returning 1 results in promote banner visible
         */
        promoteBannerCounter++;

        /**
         * Display the progress bar
         */
        setRefreshing(true);

        /**
         * Hide the keyboard if open
         */
        KeyboardUtils.hideSoftKeyboard(mShuffleCount);

        /**
         * Clear the filter if it is invalidated
         */
        if (mClearFilter) {
            // mClearFilter is not reset here. Once it is true, the filter is removed on every
            // shuffle until apply_filter_signal or the plus filter popup sets it false.
            SharedPrefUtils.removeFilter();
        }
        // mClearSearch, by contrast, is used up: it clears the query once and then resets itself.
        if (mClearSearch) {
            clearQueryPreference();
            mClearSearch = false;
        }
        setRefreshing(true);

        /**
         * Get the filter, if it exists
         */
        String filterString = SharedPrefUtils.getFilter();

        /**
         * The server call back to display the users
         */
        Callback<JSONObject> callback = new Callback<JSONObject>() {
            @Override
            public void onResponse(@NonNull Call<JSONObject> call, Response<JSONObject> response) {
                // On success the list is rebuilt, and both prefetch positions restart because the
                // rows now show different users.
                if (response.isSuccessful()) {
                    /**
                     * Clear the already answered surveys when the user does a new shuffle
                     */
                    SharedPrefUtils.clearAlreadyAnsweredSurveys();

                    /**
                     * hide no connection view
                     */
                    noConnectionView.setVisibility(View.INVISIBLE);

                    /**
                     * Stop refreshing the swipe refresh layout
                     */
                    setRefreshing(false);

                    /**
                     * Populate the user list
                     */
                    populateUserListWithJSON(response.body());

                    lastPrefetchIndex = 0;

                    if (mStoryAdapter != null) {
                        mStoryAdapter.clearPrefetchIndex();
                    }
                } else {
                    /**
                     * Stop refreshing the swipe refresh layout
                     */
                    setRefreshing(false);
                    // Non-success HTTP responses keep the current list on screen and only log the
                    // error.
                    ServerUtils.logApiError(response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {
                /**
                 * Show connection error
                 */
                noConnectionView.setVisibility(View.VISIBLE);
                /**
                 * Stop refreshing the swipe refresh layout
                 */
                setRefreshing(false);
            }
        };

        // Only non-default values from the saved filter JSON are sent: ages above 0, a non-empty
        // gender, and order 1 as order_by_last_online=1, plus the credentials. Example: age_start
        // 0, age_stop 30, empty gender and order 0 send only age_stop=30 with nick and password.
        if (filterString != null) {
            redrawFilterIcon();
            /**
             * Filtered Shuffle Request
             */
            try {
                JSONObject filterObject = new JSONObject(filterString);
                int age_start = filterObject.getInt("age_start");
                int age_stop = filterObject.getInt("age_stop");
                String gender = filterObject.getString("gender");
                int order = filterObject.getInt("order");

                HashMap<String, String> parameters = new HashMap<>();
                if (age_start > 0) {
                    parameters.put("age_start", String.valueOf(age_start));
                }
                if (age_stop > 0) {
                    parameters.put("age_stop", String.valueOf(age_stop));
                }
                if (!gender.equals("")) {
                    parameters.put("gender", gender);
                }

                if (order == 1) {
                    parameters.put("order_by_last_online", String.valueOf(order));
                }

                parameters.put("nick", mUsername);
                parameters.put("password", mPassword);

                apiService.shuffleFilter(parameters).enqueue(callback);

            } catch (Exception e) {
                Timber.d(e.toString());
            }
        } else if (mSearchQuery != null) {
            // A search sends the raw query with the user's nick; tag searches and keyword searches
            // use the same call.
            redrawFilterIcon();
            apiService.search(mSearchQuery, mUsername).enqueue(callback);
        } else {
            /**
             * Regular Shuffle Request
             *
             * If no filter is found, get the the normal
             * Shuffle
             */

            redrawFilterIcon();
            // Credentials and the moderator's country and age-group overrides are added only when
            // set; the mode is sent unless it is empty or NONE.
            HashMap<String, String> parameters = new HashMap<>();
            if (mUsername != null) {
                parameters.put("nick", mUsername);
            }
            if (mPassword != null) {
                parameters.put("password", mPassword);
            }
            if (OverrideCountryPopupFragment.selectedCountry != null) {
                parameters.put("override_country", OverrideCountryPopupFragment.selectedCountry);
            }
            if (OverrideCountryPopupFragment.selectedAgeGroup != null) {
                parameters.put("override_age_group", OverrideCountryPopupFragment.selectedAgeGroup);
            }
            if (!VariableUtil.shuffle_mode.equals("") && !VariableUtil.shuffle_mode.equals("NONE")) {
                parameters.put("mode", VariableUtil.shuffle_mode);
            }

            apiService.shuffle(parameters).enqueue(callback);
        }
    }

    /**
     * Removed stories and resets the addStoriesFlag to false
     */
    private void removeStories() {
        addStoriesFlag = false;
        mStories.clear();
        // Slot 0 keeps the own story item even though the carousel header is removed.
        mStories.add(mMyStory);
        mListView.removeHeaderView(mStoryArea);
    }

    /**
     * Populate the user List with the JSON response
     *
     * @param jsonObjectUsers The result of the call
     */
    private void populateUserListWithJSON(JSONObject jsonObjectUsers) {
        // Assumes stories will be shown; removeStories sets this back to false when the response
        // has none.
        addStoriesFlag = true;
        try {
            if (jsonObjectUsers.has("stories")) {
                JSONArray storiesArray = jsonObjectUsers.getJSONArray("stories");

                if (storiesArray.length() == 0) {
                    removeStories();
                } else {

                    // Each server entry becomes a FollowItem after slot 0 and starts with a
                    // new-story frame; updateStoryFrames then downgrades the ones already seen.
                    mStories.clear();
                    mStories.add(mMyStory);

                    int i = 0;
                    while (i < storiesArray.length()) {
                        JSONObject obj = storiesArray.getJSONObject(i);
                        JSONArray storiesJsonArray = storiesArray.getJSONObject(i).getJSONArray("stories");

                        FollowItem followItem = new FollowItem();

                        JSONObject imagesObject = obj.getJSONObject("images");
                        String hiResPic = imagesObject.getString("hi_res");
                        String lowResPic = imagesObject.getString("low_res");

                        followItem.setHiResPic(hiResPic);
                        followItem.setLowResPic(lowResPic);
                        followItem.setNick(obj.getString("nick"));
                        followItem.setStoryItems(storiesJsonArray.toString());
                        // is_promoted is optional and counts as false when absent.
                        followItem.setPromoted(obj.has("is_promoted") && obj.getBoolean("is_promoted"));
                        followItem.setFrameInfo(FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME);

                        mStories.add(followItem);

                        i++;
                    }

                    updateStoryFrames();

                    if (mStoryAdapter != null) {
                        mStoryAdapter.notifyDataSetChanged();
                    }
                }

            } else {
                removeStories();
            }

            // online_users must be present. An empty array during a search shows the no-result
            // view and returns early, leaving the previous users on screen. The flags make the
            // next getShuffle drop both search and filter, and stop the next text change from
            // opening history. An empty array without a search falls through and empties the list.
            JSONArray usersArray = jsonObjectUsers.getJSONArray("online_users");
            if (usersArray.length() == 0) {
                if (mSearchQuery != null) {
                    mClearSearch = true;
                    mClearFilter = true;
                    canOpenSearchHistory = false;
                    KeyboardUtils.hideSoftKeyboard(mShuffleCount);
                    noResultView.setVisibility(View.VISIBLE);

                    return;
                }
            } else {
                noResultView.setVisibility(View.INVISIBLE);
            }

            // The header count comes from the response's count field rather than from the number
            // of users parsed here.
            mOnlineCount = jsonObjectUsers.getInt("count");

            mUserList.clear();

            int i = 0;
            while (i < usersArray.length()) {
                JSONObject obj = usersArray.getJSONObject(i);
                JSONObject imagesJson = obj.getJSONObject("images");
                JSONArray tagsJsonArray = obj.getJSONArray("tags");

                User user = new User();
                user.setNick(obj.getString("nick"));
                user.setBio(obj.getString("bio"));
                user.setIdle(obj.getInt("idle"));
                user.setPlus(obj.getBoolean("plus"));
                user.setHiResPic(imagesJson.getString("hi_res"));
                user.setLowResPic(imagesJson.getString("low_res"));

                ArrayList<String> tags = getTagsFromJsonArray(tagsJsonArray);
                user.setTags(tags);

                // Each user's tags are also cached by nick through TagCacheUtils.
                TagCacheUtils.addUserTagsToCache(user.getNick(), tags);

                // The stories decide the ring. With none it is hidden. Otherwise it is new when
                // the newest story's date is later than the last view stored for that nick, and
                // watched when not. Example: a newest story dated 500 and a last view of 400 give
                // a new frame.
                JSONArray storiesJsonArray = new JSONArray(obj.getString("stories"));
                if (storiesJsonArray.length() > 0) {
                    user.setStories(storiesJsonArray.toString());

                    long lastStoryViewedMostRecentDate = SharedPrefUtils.findLastStoryViewDate(user.getNick());
                    /**
                     * When checked story is latest
                     */
                    if (storiesJsonArray.getJSONObject(storiesJsonArray.length() - 1).getLong("story_date") > lastStoryViewedMostRecentDate) {
                        user.setFrameInfo(FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME);
                    } else {
                        user.setFrameInfo(FollowItem.FrameInfo.DISPLAY_STORY_WATCHED_FRAME);
                    }
                } else {
                    user.setFrameInfo(FollowItem.FrameInfo.HIDE_FRAME);
                }

                // display_reason is optional; getReferrer reads it later to tag how the user was
                // reached.
                if (obj.has("display_reason")) {
                    user.setDisplayReason(obj.getString("display_reason"));
                }

                mUserList.add(user);
                i++;
            }

            // Any JSON error above is printed and ends parsing there, which skips the refresh and
            // the shortcut check.
            refreshList();

            checkForRandom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a launcher shortcut once, because the extra is removed before acting. For the
     * random-chat shortcut with random_opposite_gender set, it requests a filtered shuffle of the
     * other gender from age 18 and opens chat with a random nick from it. Otherwise it opens a
     * random user from the current list.
     */
    private void checkForRandom() {
        if (isAdded() && getActivity() != null && getActivity().getIntent().hasExtra("extra_shortcut_key")) {
            AnalyticsUtils.logEvent("From Shortcut Random Chat");
            String shortcutType = getActivity().getIntent().getStringExtra("extra_shortcut_key");
            getActivity().getIntent().removeExtra("extra_shortcut_key");
            if (shortcutType.equals(getString(R.string.shortcut_value_random_chat))) {
                if (VariableUtil.random_opposite_gender) {
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("nick", mUsername);
                    parameters.put("password", mPassword);
                    parameters.put("age_start", "18");
                    if (UserUtils.isUserFemale()) {
                        parameters.put("gender", "m");
                    } else {
                        parameters.put("gender", "f");
                    }

                    apiService.shuffleFilter(parameters).enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onResponse(@NonNull Call<JSONObject> call, @NonNull Response<JSONObject> response) {
                            try {
                                if (response.body() != null && response.isSuccessful()) {
                                    JSONArray usersArray = response.body().getJSONArray("online_users");
                                    if (usersArray != null) {
                                        // Picks a uniformly random row of the response; an empty
                                        // array makes nextInt throw, and the catch absorbs it.
                                        String randomNick = usersArray.getJSONObject(new Random().nextInt(usersArray.length())).getString("nick");
                                        if (randomNick != null) {
                                            softRefreshForNick = randomNick;
                                            DBUtils.addUserReferrer(randomNick, Referrers.SHORTCUT);
                                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                                            intent.putExtra(ChatFragment.NICK_KEY, randomNick);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {
                        }
                    });

                } else {
                    if (mUserList != null && !mUserList.isEmpty()) {
                        openRandomChat();
                    }
                }
            }
        }
    }

    /**
     * Opens chat with a random user from mUserList and records the shortcut as the referrer; its
     * one caller checks first that the list is not empty.
     */
    private void openRandomChat() {
        User user = mUserList.get(new Random().nextInt(mUserList.size()));
        if (user != null && user.getNick() != null && !user.getNick().equals("")) {
            DBUtils.addUserReferrer(user.getNick(), Referrers.SHORTCUT);
            softRefreshForNick = user.getNick();
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra(ChatFragment.NICK_KEY, user.getNick());
            startActivity(intent);
        }
    }

    /**
     * Get all tags fom json array of tags
     *
     * @param tagsJSONArray of tags
     * @return list of tags
     * @throws JSONException on error
     */
    private ArrayList<String> getTagsFromJsonArray(JSONArray tagsJSONArray) throws JSONException {
        // Copies the JSON strings in order into a new list; a non-string entry makes getString
        // throw the declared JSONException.
        ArrayList<String> tags = new ArrayList<>();

        for (int i = 0; i < tagsJSONArray.length(); i++) {
            String tag = tagsJSONArray.getString(i);
            tags.add(tag);
        }

        return tags;
    }

    /**
     * Fills the tag header, for tag searches only, with the tag, the online count in plural text
     * and a join control. If the active user already has the tag, the control is disabled and
     * shows a check.
     */
    private void addTagInfo() {
        if (!isTagSearch()) {
            return;
        }

        TextView tagTextView = (TextView) mTagInfo.findViewById(R.id.shuffle_header_tag);
        tagTextView.setText(mSearchQuery);

        Resources resources = getResources();
        String shuffleCountText = resources.getQuantityString(R.plurals.shuffle_count, mOnlineCount, Utils.intToStringWithGroupingSeparator(mOnlineCount));
        TextView userCountText = (TextView) mTagInfo.findViewById(R.id.shuffle_header_tag_count);
        userCountText.setText(shuffleCountText);

        final LinearLayout joinLayout = (LinearLayout) mTagInfo.findViewById(R.id.shuffle_header_tag_join);
        final ImageView joinCheckImageView = (ImageView) joinLayout.findViewById(R.id.shuffle_header_tag_join_icon);
        final TextView joinTextView = (TextView) joinLayout.findViewById(R.id.shuffle_header_tag_join_text);

        /**
         * Check if user has already added tag
         */
        ArrayList<String> userTags = activeUser.getTags();
        String searchTag = TagUtils.getTagWithoutPrefix(mSearchQuery);
        if (userTags.contains(searchTag)) {
            joinLayout.setEnabled(false);
            joinCheckImageView.setVisibility(View.VISIBLE);
            joinTextView.setVisibility(View.GONE);
        } else {
            joinLayout.setEnabled(true);
            joinCheckImageView.setVisibility(View.GONE);
            joinTextView.setVisibility(View.VISIBLE);

            joinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unregistered users are sent to the me tab instead of adding the tag.
                    if (SharedPrefUtils.getPostponeRegister()) {
                        /**
                         * if user is browsing when not logged in take them to me tab in chat list view
                         */
                        Intent intent = new Intent("open_me_signal");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    } else {
                        final String tag = TagUtils.getTagWithoutPrefix(mSearchQuery);
                        // The client allows at most 20 tags; the server can still refuse with
                        // err_too_many_tags, which is handled below.
                        if (activeUser.getTags().size() >= 20) {
                            displayTagLimitError();
                        } else {

                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("screen", "search");
                                AnalyticsUtils.logEvent("Tag Add", jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            apiService.addTag(SharedPrefUtils.getUserName(), SharedPrefUtils.getPassword(), tag).enqueue(new Callback<JSONObject>() {
                                @Override
                                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                    if (response.isSuccessful()) {
                                        try {
                                            String status = response.body().getString("status");
                                            switch (status) {
                                                // OK adds the tag to the local user, then switches
                                                // the control to its joined state, touching views
                                                // only while attached.
                                                case "OK":
                                                    activeUser.addTag(tag);
                                                    if (isAdded()) {
                                                        joinLayout.setEnabled(false);
                                                        joinCheckImageView.setVisibility(View.VISIBLE);
                                                        joinTextView.setVisibility(View.GONE);
                                                        Toast.makeText(mApplicationContext, R.string.tag_added_to_your_profile, Toast.LENGTH_LONG).show();
                                                    }
                                                    break;
                                                case "err_too_many_tags":
                                                    if (isAdded()) {
                                                        displayTagLimitError();
                                                    }
                                                    break;
                                            }
                                        } catch (Exception e) {

                                        }
                                    } else {
                                        ServerUtils.logApiError(response);
                                    }
                                }

                                @Override
                                public void onFailure(Call<JSONObject> call, Throwable t) {
                                    if (isAdded()) {
                                        Toast.makeText(mApplicationContext, R.string.connection_error, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment closes the history dropdown, so it is not still open when the
        // fragment is shown again.
        super.onHiddenChanged(hidden);
        if (hidden) {
            closeSearchHistoryList();
        }
    }

    private void displayTagLimitError() {
        Toast.makeText(mApplicationContext, R.string.my_tags_tag_limit_error, Toast.LENGTH_LONG).show();
    }

    private boolean isTagSearch() {
        // check if search query exists and starts with tag prefix
        if (mSearchQuery != null && mSearchQuery.startsWith("#")) {
            // allow alphanumeric after tag prefix
            for (int i = 1; i < mSearchQuery.length(); i++) {
                // Example: #music123 is a tag search and #rock-n-roll is not; a lone # passes,
                // because the loop has nothing to check.
                if (!Character.isLetterOrDigit(mSearchQuery.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Refresh: Shuffle list
     */
    private void refreshList() {
        // Skipped after detach. All optional headers are removed and re-added, so their order
        // stays count-or-tag, carousel, banner beneath the search header, whatever was shown
        // before.
        if (!isAdded()) return;

        /**
         * Always remove
         */
        mListView.removeHeaderView(mShuffleCount);
        mListView.removeHeaderView(mTagInfo);
        mListView.removeHeaderView(mStoryArea);
        mListView.removeHeaderView(promoteBanner);

        setBannerLayout();

        /**
         * Add count display if it is a regular shuffle
         */
        if (isTagSearch()) {
            mListView.addHeaderView(mTagInfo);
        } else {
            mListView.addHeaderView(mShuffleCount);
        }

        /**
         * Add story carousel if addStoriesFlag is true
         */
        if (addStoriesFlag) {
            // The carousel header is re-added only when the last response carried stories.
            mListView.addHeaderView(mStoryArea);
        }

        /**
         * if user is registered and not searching by tag show promote banner
         */
        if (!SharedPrefUtils.getPostponeRegister() && !isTagSearch()) {
            // The banner header uses the same modulo-5 rule as setBannerLayout, and is left out
            // for unregistered users and tag searches.
            if (promoteBannerCounter % 5 == 1) {
                mListView.addHeaderView(promoteBanner);
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();

            // Posting delays the jump to the top until the list has laid out the new data.
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(0);
                }
            });

            rewriteShuffleCount();

            addTagInfo();

            /**
             * Hide keyboard if we are currently in edit
             * mode
             */
            KeyboardUtils.hideSoftKeyboard(mShuffleCount);
            mFocusLayout.requestFocus();
        }

        // Each refresh sets a new carousel adapter over the shared mStories list.
        mStoryAdapter = new StoryAdapter(mStories, mApplicationContext);
        mStoryList.setAdapter(mStoryAdapter);

    }

    /**
     * Opens one shuffle user's stories in the viewer through openStories, reusing a viewer already
     * in the task as displayStories does.
     */
    private void displayStory(User user) {
        Intent intent = StoryDisplayActivity.newIntent(getActivity(), "Shuffle Profile", user);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openStories(intent);
    }

    /**
     * Updates the search text and the online count
     */
    private void rewriteShuffleCount() {
        // The committed query and the clear button show only when a search runs without a filter;
        // in every other case the field is emptied and the button hidden. The count text is
        // formatted with grouping separators and plural rules.
        boolean hideKeyboard = true;
        String filter = SharedPrefUtils.getFilter();

        if (filter == null && mSearchQuery != null) {
            mSearchEditText.setText(mSearchQuery);
            mClearSearchButton.setVisibility(View.VISIBLE);

            hideKeyboard = false;
        }

        if (hideKeyboard) {
            mSearchEditText.setText("");
            mClearSearchButton.setVisibility(View.GONE);
        }

        Resources resources = getResources();
        String shuffleCountText = resources.getQuantityString(R.plurals.shuffle_count, mOnlineCount, Utils.intToStringWithGroupingSeparator(mOnlineCount));
        final TextView onlineCount = (TextView) mShuffleCount.findViewById(R.id.shuffle_count);
        onlineCount.setText(shuffleCountText);
    }

    /**
     * Set progress bar refreshing
     *
     * @param refreshing boolean
     */
    private void setRefreshing(final boolean refreshing) {
        // Posted to the layout's message queue, so the spinner changes after the current UI work
        // rather than at once.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(refreshing);
                }
            });
        }
    }

    /**
     * Redraws the filter icon
     */
    private void redrawFilterIcon() {
        // Shows the active-filter icon whenever a filter is saved and the plain icon otherwise;
        // every branch of getShuffle calls this.
        int imageResourceID = SharedPrefUtils.getFilter() == null ? R.drawable.ic_shuffle_filter : R.drawable.ic_shuffle_active_filter;
        filterButtonImageView.setImageResource(imageResourceID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the request code that openStories uses; only photo stories ('p') are evicted from
        // the image cache.
        if (requestCode == 99) {
            for (Story story : storiesToBeWatched) {
                if (story.getType().equals("p")) {
                    ImageUtils.removeFromCache(story);
                }
            }
        }
    }

    /**
     * Shows the options popup for a user and re-enables pull-to-refresh when it closes.
     * Unregistered users get no popup, and the refresh is re-enabled at once, because both callers
     * disable it before calling.
     */
    private void openOptionsFragment(String nick, String lowResPicPath, String displayReason, String tag) {
        if (!SharedPrefUtils.getPostponeRegister()) {
            OptionsPopupFragment fragment = new OptionsPopupFragment();
            Bundle bundle = new Bundle();
            bundle.putString("nick_key", nick);
            bundle.putString("low_res_pic_key", lowResPicPath);
            bundle.putString("display_reason", displayReason);
            fragment.setArguments(bundle);
            fragment.show(mFragmentManager, tag);
            fragment.setOnCloseListener(new OptionsPopupFragment.OnCloseListener() {
                @Override
                public void onClose() {
                    mSwipeRefreshLayout.setEnabled(true);
                }
            });
        } else {
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * With a nick, removes that nick's first carousel entry and first user row. With null or
     * empty, removes the first blocked or banned entry from each list. The own nick is never
     * removed, and at most one item leaves each list per call. The carousel adapter gets the exact
     * removed position, while the user list is refreshed as a whole.
     */
    private void removeUserFromStoryOrShuffleList(@Nullable String nick) {
        String myNick = SharedPrefUtils.getUserName();
        if (myNick == null) {
            return;
        }

        if (nick == null || nick.isEmpty()) {
            //remove from list if user is blocked or banned
            for (int j = 0; j < mStories.size(); j++) {
                FollowItem item = mStories.get(j);
                if (!item.getNick().equalsIgnoreCase(myNick)) {
                    if (BlockItemHandler.isBlockedNick(item.getNick()) || UserBanUtils.isUserBanned(item.getNick())) {
                        mStories.remove(j);
                        if (mStoryAdapter != null) {
                            mStoryAdapter.removeItemAtPosition(j);
                        }
                        break;
                    }
                }
            }
            for (int i = 0; i < mUserList.size(); i++) {
                User user = mUserList.get(i);
                if (!user.getNick().equalsIgnoreCase(myNick)) {
                    if (BlockItemHandler.isBlockedNick(user.getNick()) || UserBanUtils.isUserBanned(user.getNick())) {
                        mUserList.remove(i);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        } else {
            for (int j = 0; j < mStories.size(); j++) {
                FollowItem item = mStories.get(j);
                if (!item.getNick().equalsIgnoreCase(myNick)) {
                    if (nick.equals(item.getNick())) {
                        mStories.remove(j);
                        if (mStoryAdapter != null) {
                            mStoryAdapter.removeItemAtPosition(j);
                        }
                        break;
                    }
                }
            }
            for (int i = 0; i < mUserList.size(); i++) {
                User user = mUserList.get(i);
                if (!user.getNick().equalsIgnoreCase(myNick)) {
                    if (nick.equals(user.getNick())) {
                        mUserList.remove(i);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void scrollToTop() {
        if (mListView != null) {
            mListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Shuffle array adapter for user list
     */
    private class ShuffleAdapter extends ArrayAdapter<User> {
        /**
         * Backed directly by mUserList; resource id 0 goes unused because getView inflates its own
         * row layout.
         */
        private ShuffleAdapter(ArrayList<User> users) {
            super(getActivity(), 0, users);
        }

        /**
         * Prefetches low-res pictures in batches of up to six past lastPrefetchIndex, once the
         * drawn row comes within two of it. Example: starting at 0, row 0 prefetches rows 1 to 6,
         * then row 4 (6 - 4 = 2) prefetches 7 to 12, and row 3 then does nothing because 12 - 3 is
         * above 2. Failures are logged, and the index still advances.
         */
        private void prefetchImages(int position) {
            int imageCount = 6;
            int prefetchMaxIndex = lastPrefetchIndex + imageCount;
            if (lastPrefetchIndex - position <= (imageCount / 3)) {
                for (int i = lastPrefetchIndex + 1; i < getCount(); i++) {
                    if (i > prefetchMaxIndex) {
                        break;
                    }
                    try {
                        ImageRequest request = ImageUtils.getImageRequest(getItem(i).getLowResPic(), ImageUtils.squareResizeOptions());
                        Fresco.getImagePipeline().prefetchToBitmapCache(request, mApplicationContext);
                    } catch (Exception e) {
                        Timber.d(e.getMessage());
                    }
                    lastPrefetchIndex = i;
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is set on each call, including hiding views
            // that a previous user made visible.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_shuffle, null);
            }

            final User user = getItem(position);
            final TextView nickHeader = (TextView) convertView.findViewById(R.id.shuffle_list_nick);
            nickHeader.setText(user.getNick());

            final TextView bioHeader = (TextView) convertView.findViewById(R.id.shuffle_list_bio);

            if (user.getBio() == null || user.getBio().isEmpty()) {
                bioHeader.setVisibility(View.GONE);
            } else {
                bioHeader.setVisibility(View.VISIBLE);
                bioHeader.setText(user.getBio());
            }

            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.shuffle_progressBar);
            // The ring spins for the user opened last until onResume clears softRefreshForNick and
            // the list redraws.
            if (softRefreshForNick != null && softRefreshForNick.equals(user.getNick())) {
                progressBar.setIndeterminate(true);
            } else {
                progressBar.setIndeterminate(false);
            }

            progressBar.setVisibility(View.VISIBLE);
            // The progress bar doubles as the story ring: its drawable tells new stories from
            // watched ones, and it is hidden for users without stories.
            switch (user.getFrameInfo()) {
                case HIDE_FRAME:
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case DISPLAY_NEW_STORY_FRAME:
                    progressBar.setProgressDrawable(ShuffleFragment.this.getResources().getDrawable(R.drawable.story_circle_new));
                    break;
                case DISPLAY_STORY_WATCHED_FRAME:
                    progressBar.setProgressDrawable(ShuffleFragment.this.getResources().getDrawable(R.drawable.story_circle_watched));
                    break;
            }

            /**
             * Show plus icon if user is plus
             */
            ImageView plusIcon = (ImageView) convertView.findViewById(R.id.shuffle_plus_icon);
            if (user.isPlus()) {
                plusIcon.setVisibility(View.VISIBLE);
            } else {
                plusIcon.setVisibility(View.GONE);
            }

            /**
             * Online Indicator
             */
            View onlineIndicator = convertView.findViewById(R.id.shuffle_list_online_indicator);
            // Users idle for more than online_indicator_limit lose the online dot.
            int visibility = user.getIdle() > VariableUtil.online_indicator_limit ? View.GONE : View.VISIBLE;
            onlineIndicator.setVisibility(visibility);

            /**
             * Set the profile picture
             */
            SimpleDraweeView profilePictureImageView = (SimpleDraweeView) convertView.findViewById(R.id.shuffle_list_profile_pic);
            ImageUtils.setImageURL(profilePictureImageView, user.getLowResPic());
            prefetchImages(position);

            /**
             * Set the story overlay image
             */
            ImageView profilePictureOverLayImageView = (ImageView) convertView.findViewById(R.id.shuffle_list_profile_picture_overlay);

            /**
             * Listeners
             */
            final View.OnClickListener profileClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the referrer, then opens the profile with the user's stories and
                    // whether the user came from a search or a shuffle.
                    DBUtils.addUserReferrer(user.getNick(), getReferrer(user));

                    Intent intent = new Intent(mApplicationContext, ProfileActivity.class);
                    intent.putExtra("username", user.getNick());
                    intent.putExtra("extra_profile_picture_url", user.getHiResPic());
                    intent.putExtra("extra_stories", user.getStories());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    String openSource = mSearchQuery != null ? "search" : "shuffle";
                    intent.putExtra("extra_open_source", openSource);
                    startActivity(intent);
                }
            };

            TextView commonTagsTextView = (TextView) convertView.findViewById(R.id.tag_common_text_view);
            TextView commonTagsRemainingTextView = (TextView) convertView.findViewById(R.id.tag_more_text_view);
            LinearLayout tagContainer = (LinearLayout) convertView.findViewById(R.id.shuffle_tag_container_layout);

            // The tag row appears only when the user shares tags with the active user.
            if (setCommonTagsLayout(commonTagsTextView, commonTagsRemainingTextView, user.getTags())) {
                tagContainer.setVisibility(View.VISIBLE);
            } else {
                tagContainer.setVisibility(View.GONE);
            }

            final View.OnClickListener storyClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the user and refreshes both adapters so the ring spins, then preloads
                    // the starting story the same way the carousel does before opening the viewer.
                    softRefreshForNick = user.getNick();

                    DBUtils.addUserReferrer(softRefreshForNick, getReferrer(user));
                    try {
                        JSONArray storiesArray = new JSONArray(user.getStories());
                        JSONObject story = storiesArray.getJSONObject(C2M.findStoryStartIndex(user.getStories(), user.getNick()));

                        softRefreshForNick = user.getNick();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        if (mStoryAdapter != null) {
                            mStoryAdapter.notifyDataSetChanged();
                        }

                        if ("v".equals(story.getString("type"))) {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(C2MApplication.getProxy(mApplicationContext).getProxyUrl(story.getString("url")));
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            if (isAdded()) {
                                                displayStory(user);
                                            }
                                        }
                                    }, 1000);
                                }
                            });
                            mediaPlayer.prepareAsync();
                        } else {
                            SimpleRequestListener listener = new SimpleRequestListener() {
                                @Override
                                public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                                    if (isAdded()) {
                                        displayStory(user);
                                    }
                                }
                            };

                            ImageRequest imageRequest = ImageUtils.getImageRequest(story.getString("url"), listener, ImageUtils.fullScreenResizeOptions());
                            Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, getContext());

                        }
                    } catch (Exception e) {
                        Log.e("sd", e.toString());
                    }
                }
            };

            profilePictureOverLayImageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            mSwipeRefreshLayout.setEnabled(false);
                            openOptionsFragment(user.getNick(), user.getLowResPic(), user.getDisplayReason(), "ShuffleLongPressPopup");
                            return false;
                        }
                    }
            );

            profilePictureOverLayImageView.setVisibility(View.VISIBLE);

            // Only users with unseen stories start playback from the picture; everyone else opens
            // their profile.
            if (user.getFrameInfo() == FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME) {
                profilePictureOverLayImageView.setOnClickListener(storyClick);
            } else {
                profilePictureOverLayImageView.setOnClickListener(profileClick);
            }

            return convertView;
        }

        /**
         * Returns false when the user shares no tags with the active user. Otherwise the searched
         * tag comes first if it is among the shared ones, and the first shared tag is shown if
         * not. A single tag gets up to 30 ems; with more, it gets 12 and a plural count of the
         * rest. Example: three shared tags show one tag and a count of 2.
         */
        private boolean setCommonTagsLayout(TextView tags, TextView moreTags, ArrayList<String> userTags) {
            ArrayList<String> tagsToDisplay = TagUtils.getMatchedTags(activeUser.getTags(), userTags);

            if (tagsToDisplay.isEmpty()) {
                return false;
            }

            int tagCount = tagsToDisplay.size();

            // display searched tag first
            if (mSearchQuery != null && TagUtils.hasTagPrefix(mSearchQuery)
                    && TagUtils.containsTag(TagUtils.getTagWithoutPrefix(mSearchQuery), tagsToDisplay)) {
                tags.setText(mSearchQuery);
            } else {
                tags.setText(TagUtils.addTagPrefix(tagsToDisplay.get(0)));
            }

            if (tagCount == 1) {
                moreTags.setVisibility(View.GONE);
                tags.setMaxEms(30);
            } else {
                tags.setMaxEms(12);
                moreTags.setVisibility(View.VISIBLE);
                moreTags.setText(getResources().getQuantityString(R.plurals.tags, tagCount - 1, tagCount - 1));
            }

            return true;
        }
    }

}
