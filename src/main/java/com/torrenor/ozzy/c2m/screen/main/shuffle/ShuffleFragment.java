/*
 * Shows a pull-to-refresh list of online users from the server as a plain shuffle, a filtered list
 * or a text or tag search, and lets the viewer open a chat, a profile or a user's unseen story
 * from each row. loadUsers chooses the request from the saved filter and searchTag, and its
 * callback passes the JSON to parseShuffleResponse, which refills the users list shared with
 * ShuffleAdapter before rebuildList swaps the count, tag and promote-banner headers. The search
 * box opens a suggestion panel of past searches and the viewer's own tags, and performSearch
 * commits the typed text into searchTag and reloads. The flags clearSearchOnRefresh and
 * removeFilterOnRefresh decide whether the next loadUsers drops the search or the saved filter,
 * and local broadcasts received between onResume and onPause reload, prune rows or toggle shake
 * detection. Story taps prefetch the first unseen story before starting the viewer with request
 * code 99, whose result evicts photo stories from the image cache.
 */
package com.torrenor.ozzy.c2m.screen.main.shuffle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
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
import android.widget.ProgressBar;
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

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.ShakeDetector;
import com.torrenor.ozzy.c2m.customview.C2MCustomEditText;
import com.torrenor.ozzy.c2m.customview.ScrollDetectorListView;
import com.torrenor.ozzy.c2m.data.FollowItem;
import com.torrenor.ozzy.c2m.data.Referrers;
import com.torrenor.ozzy.c2m.data.Story;
import com.torrenor.ozzy.c2m.data.StoryDisplayOrigin;
import com.torrenor.ozzy.c2m.data.storydiscover.DiscoverableStory;
import com.torrenor.ozzy.c2m.data.User;
import com.torrenor.ozzy.c2m.screen.OptionsPopupFragment;
import com.torrenor.ozzy.c2m.screen.OverrideCountryPopupFragment;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.filter.FilterNewDialogFragment;
import com.torrenor.ozzy.c2m.screen.main.BottomNavFragment;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.screen.searchhistory.SearchHistoryAdapter;
import com.torrenor.ozzy.c2m.screen.searchhistory.SearchMyTagsAdapter;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockHelper;
import com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayActivity;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.DBUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.TagCacheUtils;
import com.torrenor.ozzy.c2m.util.TagUtils;
import com.torrenor.ozzy.c2m.util.UserBanUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleRequestListener;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher;
import com.torrenor.ozzy.c2m.util.storydisplay.StoryUserConverterUtil;
import com.google.gson.Gson;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import app.ratedialog.RateUsDialogFragment;
import app.search.SearchHistory;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements BottomNavFragment through scrollToTop, which smooth-scrolls the list back to its
 * first position.
 */
@AndroidEntryPoint
public class ShuffleFragment extends BaseShuffleFragment implements BottomNavFragment {
    /**
     * Application context taken in onCreate; toasts, local broadcasts, image prefetch and the
     * video proxy use it instead of the activity.
     */
    Context appContext;
    ShuffleAdapter adapter;
    /**
     * Prepares a video story before the viewer opens; each video story tap releases the previous
     * player and creates a new one.
     */
    MediaPlayer mediaPlayer;
    /**
     * Backing list of ShuffleAdapter. parseShuffleResponse clears and refills it,
     * removeUserFromList deletes from it, and row taps, openRandomChat and onResume read it by
     * index.
     */
    private final ArrayList<User> users = new ArrayList<>();
    /**
     * Stories flattened by the last launchStoryView call; onActivityResult walks them to evict
     * photo URLs from the cache once the viewer returns.
     */
    private final ArrayList<Story> stories = new ArrayList<>();
    /**
     * Kept across view recreations so onCreateView can hand back the same hierarchy instead of
     * inflating again.
     */
    private View rootView;
    /**
     * True only between a fresh inflation in onCreateView and the next onViewCreated, which resets
     * it after running its one-time setup.
     */
    private boolean rootViewInitialized;
    /**
     * Exactly one of the count header and the tag header is attached by rebuildList; the banner
     * header is added on top of the count header only on some refreshes.
     */
    private View countHeaderView;
    private View bannerHeaderView;
    private View tagHeaderView;
    private ScrollDetectorListView listView;
    private LinearLayout dummyFocusView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout clearSearchButton;
    private ImageView filterImageView;
    private ImageView filterOpenImageView;
    private ImageView filterResetImageView;
    private TextView filterTextView;
    private LinearLayout filterLayout;
    private LinearLayout noResultView;
    /**
     * Committed search text: null means no search and a plain or filtered shuffle; "#" followed
     * only by letters or digits makes a tag search, see isTagSearch.
     */
    private String searchTag;
    private float density;
    private LinearLayout searchArea;
    private FragmentManager fragmentManager;
    private boolean shakeDetectorStarted;
    private boolean shouldRateAfterChat;
    private boolean ratePending;
    private SensorManager sensorManager;
    private Sensor shakeSensor;
    private ShakeDetector shakeDetector;
    /**
     * Incremented at the start of every loadUsers; the promote banner shows when refreshCount % 5
     * == 1, so on the 1st, 6th, 11th load and so on.
     */
    private int refreshCount = 0;
    private int requestCount = 0;
    /**
     * Set while the list is being dragged or flung, so the scroll listener hides the keyboard only
     * for scrolls the user makes.
     */
    private boolean scrolling = false;
    /**
     * First visible position seen by the previous onScroll; -1 until the first scroll callback,
     * which only records it.
     */
    private int lastScrollPosition = -1;
    /**
     * Nick of the row last tapped for chat or story. The adapter draws that row's story ring as
     * indeterminate, and onResume re-checks its story frame and then clears it.
     */
    String lastClickedNick = null;
    /**
     * Read from "count" in each successful response and formatted into both the count header and
     * the tag header.
     */
    private int totalCount = 0;// Le nombre total d'internautes
    private C2MCustomEditText searchEditText;
    private LinearLayout searchHistoryLayout;
    private LinearLayout searchHistoryHeader;
    private RecyclerView searchHistoryList;
    /**
     * Suggestions shown in the history panel; updateSearchHistory clears and refills this same
     * list rather than reassigning it, then notifies searchHistoryAdapter, which was built from
     * it.
     */
    private List<String> searchHistory = new ArrayList<>();
    /**
     * Viewer's tags as last read from SharedPrefUtils, used to refill the horizontal my-tags
     * strip.
     */
    private List<String> userTags = new ArrayList<>();
    private SearchHistoryAdapter searchHistoryAdapter;
    private SearchMyTagsAdapter myTagsAdapter;
    private SearchHistory searchHistoryStore;
    private Animation scaleDownAnimation;
    private RecyclerView tagsRecyclerView;
    /**
     * Despite the name, true means text changes are handled (tag filtering and history). When set
     * false, the next text change is skipped and the flag goes back to true, so one programmatic
     * setText after a cleared or empty search does not reopen the panel.
     */
    private boolean suppressTextWatch = true;
    /**
     * Consumed by loadUsers: when true the next load clears searchTag and then resets this flag.
     */
    private boolean clearSearchOnRefresh;
    /**
     * When true every loadUsers removes the saved filter before reading it; it stays set until a
     * search, the apply-filter signal or the clear button turns it off.
     */
    private boolean removeFilterOnRefresh;
    /**
     * Highest adapter position whose thumbnail was prefetched; preloadImages advances it and a
     * successful load resets it to 0.
     */
    private int preloadedIndex = 0;

    /**
     * Logs the tap, records "shuffle_banner" as the promote source, then asks the rest of the app
     * to open promotion through a local "open_promote_signal" broadcast.
     */
    private void onPromoteBannerClick(View v) {
        AnalyticsUtils.logClickShuffleBanner("promote_banner");
        SharedPrefUtils.setShufflePromoteSource("shuffle_banner");
        Intent intent = new Intent("open_promote_signal");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Discards whatever was typed by putting the committed searchTag back into the box before
     * closing the panel.
     */
    private void onCloseSearchHistoryClick(View v) {
        KeyboardUtils.hideSoftKeyboard(countHeaderView);
        searchEditText.setText(searchTag);
        hideSearchHistory();
    }

    /**
     * The text set here passes through the text watcher first; performSearch then reads it back
     * from the box as the query.
     */
    private void onSearchHistoryItemClick(String item) {
        searchEditText.setText(item);
        performSearch("history"); // "history" = user tapped on a history item
    }

    private void onTagItemClick(String tag) {
        searchEditText.setText(tag);
        performSearch("tags"); // "tags" = user tapped on a my-tags item
    }

    /**
     * Copies each element of the array as a string, keeping order; an empty array gives an empty
     * list.
     */
    private ArrayList<String> parseStringArray(JSONArray jsArray) throws JSONException {
        ArrayList<String> array = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            array.add(jsArray.getString(i));
        }
        return array;
    }

    /**
     * Treats the list as at the top when it has no children or when its first visible child starts
     * right under the filter bar. With the bar visible the child's top must equal the bar height
     * from resources, otherwise it must be 0.
     */
    private boolean isListAtTop() {
        if (listView.getChildCount() == 0) return true;

        int filterOffset = 0;
        if (filterLayout != null && filterLayout.getVisibility() == View.VISIBLE) {
            filterOffset = getResources().getDimensionPixelSize(R.dimen.story_discover_filter_header_height);
        }

        return listView.getChildAt(0).getTop() == filterOffset;
    }

    /**
     * Arguments are read only in onCreate, so the tag has to be passed here before the fragment is
     * added.
     */
    public static ShuffleFragment newInstance(String searchTag) {
        Bundle args = new Bundle();
        // Read back in onCreate as the initial search tag. A non-null tag runs a search instead of the
        // plain shuffle.
        args.putString("extra_search_tag", searchTag);
        ShuffleFragment fragment = new ShuffleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Moving focus to the hidden dummy view takes it off the search box, whose focus listener then
     * hides the suggestion panel before the dialog shows.
     */
    private void openFilterDialog() {
        if (dummyFocusView != null) dummyFocusView.requestFocus();
        if (!isAdded()) return;
        FilterNewDialogFragment fragment = FilterNewDialogFragment.newInstance(0);
        fragment.show(getChildFragmentManager(), "FilterNewDialogFragment");
    }

    /**
     * Long-pressing an avatar disables swipe-to-refresh; this method is where it is turned back
     * on, either when the options popup closes or at once when registration is postponed and no
     * popup is shown.
     */
    private void showOptionsPopup(String nick, String low_res_pic, @Nullable String displayReason, String showFragmentTag) {
        if (!SharedPrefUtils.getPostponeRegister()) {
            final OptionsPopupFragment fragment = new OptionsPopupFragment();
            Bundle pass = new Bundle();
            pass.putString("nick_key", nick);
            pass.putString("low_res_pic_key", low_res_pic);
            pass.putString("display_reason", displayReason);
            fragment.setArguments(pass);
            fragment.show(fragmentManager, showFragmentTag);
            fragment.setOnCloseListener(new OptionsPopupFragment.OnCloseListener() {
                @Override
                public void onClose() {
                    swipeRefresh.setEnabled(true);
                }
            });
        } else {
            swipeRefresh.setEnabled(true);
        }
    }

    /**
     * Picks a uniformly random row; Random.nextInt throws on an empty list, so callers must check
     * users is non-empty first, as handleShortcut does.
     */
    private void openRandomChat() {
        User user = users.get(new Random().nextInt(users.size()));
        if (user != null && user.getNick() != null && !user.getNick().equals("")) {
            // Records the shortcut as the referrer before the chat opens, and lastClickedNick lets
            // onResume refresh this row afterwards.
            DBUtils.addUserReferrer(user.getNick(), Referrers.SHORTCUT);
            lastClickedNick = user.getNick();
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("chat_nick_key", user.getNick());
            startActivity(intent);
        }
    }

    /**
     * Refills the suggestions for the typed prefix. The header is made INVISIBLE rather than GONE
     * so the panel keeps its layout when nothing matches. The panel is opened only when the list
     * is not already showing; the list and its scale-down animation start only if there are
     * suggestions, e.g. typing "zz" with no matches opens the panel with the tags strip but no
     * list.
     */
    private void updateSearchHistory(String newText) {
        List<String> filtered = searchHistoryStore.getSuggestions(newText);
        searchHistory.clear();
        searchHistory.addAll(filtered);
        if (filtered.isEmpty()) {
            searchHistoryHeader.setVisibility(View.INVISIBLE);
        } else {
            searchHistoryHeader.setVisibility(View.VISIBLE);
        }
        if (searchHistoryList.getVisibility() != View.VISIBLE) {
            clearSearchButton.setVisibility(View.VISIBLE);
            searchHistoryLayout.setVisibility(View.VISIBLE);
            if (!searchHistory.isEmpty()) {
                searchHistoryHeader.setVisibility(View.VISIBLE);
                searchHistoryList.setVisibility(View.VISIBLE);
                searchHistoryList.startAnimation(scaleDownAnimation);
            }
        }
        searchHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Flattens every story carried by the intent into stories before starting the viewer, so
     * onActivityResult later knows which URLs were shown. A malformed story array for one user is
     * printed and skipped without stopping the others.
     */
    private void launchStoryView(Intent intent) {
        stories.clear();
        Story.Source source = (Story.Source) intent.getExtras().get("c2m_story_from_source");
        // LIST and SHUFFLE sources carry FollowItem objects whose story items are JSON text; any
        // other source carries DiscoverableStory parcelables.
        if (Story.Source.LIST == source || Story.Source.SHUFFLE == source) {
            ArrayList<FollowItem> followItems = (ArrayList<FollowItem>) intent.getSerializableExtra("story_list");
            for (FollowItem followItem : followItems) {
                try {
                    JSONArray array = new JSONArray(followItem.getStoryItems());
                    for (int x = 0; x < array.length(); x++) {
                        // getString on an element that is a JSON object returns its JSON text,
                        // which is parsed again into a JSONObject for the Story constructor.
                        JSONObject storyObject = new JSONObject(array.getString(x));
                        Story story = new Story(storyObject);
                        stories.add(story);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // StoryDisplayActivity's intent factory passes each user's stories as a DiscoverableStory.
            ArrayList<DiscoverableStory> users = intent.getParcelableArrayListExtra("story_list");
            for (DiscoverableStory user : users) {
                try {
                    // The stories are written to JSON with Gson and parsed back so both branches
                    // build Story objects from the same JSONObject form.
                    JSONArray array = new JSONArray(new Gson().toJson(user.getStories()));
                    for (int x = 0; x < array.length(); x++) {
                        JSONObject storyObject = new JSONObject(array.getString(x));
                        Story story = new Story(storyObject);
                        stories.add(story);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Request code 99 is the one onActivityResult matches to evict cached photo stories.
        startActivityForResult(intent, 99);
    }

    /**
     * Builds the viewer intent for a single user with the SHUFFLE_PROFILE origin; CLEAR_TOP with
     * SINGLE_TOP makes Android bring an existing viewer instance to the front instead of stacking
     * another.
     */
    final void openStoryDisplay(User user) {
        Intent intent = StoryDisplayActivity.createIntent(getActivity(), StoryDisplayOrigin.SHUFFLE_PROFILE.getType(),
                StoryUserConverterUtil.convertUserToDiscoverableStory(user), user.getStories());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launchStoryView(intent);
    }

    /**
     * Commits the box text as the new query. Both refresh flags are cleared so the reload keeps
     * this query and the saved filter, and the source string is only passed to analytics.
     */
    private void performSearch(String source) {
        searchTag = searchEditText.getText().toString();
        if (searchTag.isEmpty()) {
            // Empty text turns the search off, so the reload is a plain or filtered shuffle and
            // nothing is added to history.
            searchTag = null; // null to make clear that there is not a specific tag
        } else {
            searchHistoryStore.addSearch(searchTag);
        }
        clearSearchOnRefresh = false;
        removeFilterOnRefresh = false;
        hideSearchHistory();
        KeyboardUtils.hideSoftKeyboard(countHeaderView);
        loadUsers();
        AnalyticsUtils.logSearch(source, isTagSearch());
    }

    // a tag search is "#" followed only by letters or digits
    private boolean isTagSearch() {
        // Examples: "#cats" and "#a1" are tag searches; "#" alone is too because the loop never
        // runs; "#cat dog" fails on the space and "cats" fails the prefix check.
        if (searchTag == null || !searchTag.startsWith("#")) return false;
        for (int i = 1; i < searchTag.length(); i++) {
            if (!Character.isLetterOrDigit(searchTag.charAt(i))) return false;
        }
        return true;
    }

    /**
     * Turns the server JSON into User rows, then rebuilds the headers and list. Any exception
     * while reading a user ends parsing at that point; users keeps the rows added so far and the
     * adapter is only notified, without rebuildList.
     */
    private void parseShuffleResponse(JSONObject srvResp) {
        try {
            JSONArray srvUsers = srvResp.getJSONArray("online_users");
            // An empty result during a search shows the no-result view and returns before users is
            // touched, so the previous rows stay listed. Both flags are set so the next refresh
            // drops the search and the filter. An empty plain shuffle instead falls through and
            // shows an empty list.
            if (srvUsers.length() == 0) {
                if (searchTag != null) {
                    clearSearchOnRefresh = true;
                    removeFilterOnRefresh = true;
                    // Lets the text watcher skip the next programmatic text change once.
                    suppressTextWatch = false;
                    KeyboardUtils.hideSoftKeyboard(countHeaderView);
                    noResultView.setVisibility(View.VISIBLE);
                    return;
                }
            } else {
                noResultView.setVisibility(View.INVISIBLE);
            }
            totalCount = srvResp.getInt("count");
            users.clear();
            for (int i = 0; i < srvUsers.length(); i++) {
                JSONObject srvUser = srvUsers.getJSONObject(i);
                // nick, bio, idle, plus, images.hi_res, images.low_res and stories are required
                // and throw if missing; tags, vip_promote, profile_frame and display_reason are
                // optional.
                JSONObject images = srvUser.getJSONObject("images");
                JSONArray tagArray = srvUser.optJSONArray("tags");
                // Add user
                User user = new User();
                user.setNick(srvUser.getString("nick"));
                user.setBio(srvUser.getString("bio"));
                user.setIdle(srvUser.getInt("idle"));
                user.setPlus(srvUser.getBoolean("plus"));
                user.setVip(srvUser.optBoolean("vip_promote", false));
                user.setHiResPic(images.getString("hi_res"));
                user.setLowResPic(images.getString("low_res"));
                ArrayList<String> tags = tagArray != null ? parseStringArray(tagArray) : new ArrayList<>();
                user.setTags(tags);
                // Tags are also cached by nick so other screens can look them up without another
                // request.
                TagCacheUtils.addUserTagsToCache(user.getNick(), tags);
                // The stories field is a string holding a JSON array, not a nested array, so it is
                // parsed separately.
                JSONArray userStories = new JSONArray(srvUser.getString("stories"));
                if (!srvUser.isNull("profile_frame")) {
                    user.setFrame(true);
                    user.setFramePic(srvUser.getString("profile_frame"));
                } else {
                    user.setFrame(false);
                }
                // The ring compares the date of the last story in the array with the viewer's last
                // view of this nick: a story dated 500 against a view at 400 gives the new-story
                // ring, a view at 500 or later gives the watched ring, and no stories hides the
                // ring.
                if (userStories.length() > 0) {
                    user.setStories(userStories.toString());
                    long last_story_view_date = SharedPrefUtils.findLastStoryViewDate(user.getNick());
                    long last_story_date = userStories.getJSONObject(userStories.length() - 1).getLong("story_date");
                    if (last_story_date > last_story_view_date)
                        user.setFrameInfo(FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME);
                    else user.setFrameInfo(FollowItem.FrameInfo.DISPLAY_STORY_WATCHED_FRAME);
                } else {
                    user.setFrameInfo(FollowItem.FrameInfo.HIDE_FRAME);
                }
                if (srvUser.has("display_reason")) {
                    user.setDisplayReason(srvUser.getString("display_reason"));
                }
                users.add(user);
            }
            // handleShortcut runs after the list is rebuilt so a random-chat shortcut picks from
            // the rows just loaded.
            rebuildList();
            handleShortcut();
        } catch (Exception e) {
            e.printStackTrace();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    /**
     * Wires the suggestion panel once per inflation. The my-tags strip is set up only if the
     * active user has tags at this point; otherwise tagsRecyclerView and myTagsAdapter stay null,
     * which filterUserTags and the search box click listener check for.
     */
    private void setupSearchHistory(View v) {
        searchHistoryList = v.findViewById(R.id.search_history_list);
        searchHistoryLayout = v.findViewById(R.id.search_history_list_layout);
        searchHistoryHeader = v.findViewById(R.id.search_history_header);
        scaleDownAnimation = AnimationUtils.loadAnimation(appContext, R.anim.scale_down);
        v.findViewById(R.id.close_search_history_view).setOnClickListener(this::onCloseSearchHistoryClick);
        ((TextView) v.findViewById(R.id.clear_search_history_label)).setOnClickListener(this::onClearHistoryClick);
        // Initial suggestions match the tag the fragment was created with, or the store's default
        // for null.
        searchHistory = searchHistoryStore.getSuggestions(searchTag);
        searchHistoryAdapter = new SearchHistoryAdapter(searchHistory, this::onSearchHistoryItemClick);
        searchHistoryList.setLayoutManager(new LinearLayoutManager(appContext));
        searchHistoryList.setItemAnimator(new DefaultItemAnimator());
        searchHistoryList.setAdapter(searchHistoryAdapter);

        ArrayList<String> myTags = activeUser.getTags();
        if (myTags != null && !myTags.isEmpty()) {
            tagsRecyclerView = v.findViewById(R.id.tags_recycler_view);
            myTagsAdapter = new SearchMyTagsAdapter(myTags, this::onTagItemClick);
            tagsRecyclerView.setVisibility(View.VISIBLE);
            tagsRecyclerView.setLayoutManager(new LinearLayoutManager(appContext, RecyclerView.HORIZONTAL, false));
            tagsRecyclerView.setItemAnimator(new DefaultItemAnimator());
            tagsRecyclerView.setAdapter(myTagsAdapter);
        }
    }

    private void onClearHistoryClick(View v) {
        showClearHistoryDialog();
    }

    /**
     * Clearing asks for confirmation; only the positive button clears the store and hides the
     * panel, and cancel just closes the dialog.
     */
    private void showClearHistoryDialog() {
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
                .create()
                .show();
    }

    /**
     * With no saved filter the bar shows the plain filter icons and the "filter" label; with one
     * it shows the reset icon and the filter's own "filter_text", or an empty label if that text
     * cannot be parsed.
     */
    private void updateFilterIcons() {
        String filterText = SharedPrefUtils.getFilter();
        if (!isAdded()) return;
        if (filterImageView != null) {
            if (filterText == null || filterText.isEmpty()) {
                filterImageView.setVisibility(View.VISIBLE);
                filterOpenImageView.setVisibility(View.VISIBLE);
                filterResetImageView.setVisibility(View.GONE);
                filterTextView.setText(R.string.filter);

            } else {
                filterImageView.setVisibility(View.GONE);
                filterOpenImageView.setVisibility(View.GONE);
                filterResetImageView.setVisibility(View.VISIBLE);
                filterTextView.setText(parseFilterText(filterText));
            }
        }
    }

    /**
     * Removes all three headers and re-adds them so exactly one of the tag or count header is
     * present, plus the banner for non-tag searches when registration is not postponed and
     * refreshCount % 5 == 1, e.g. on refresh 6 since 6 % 5 == 1.
     */
    private void rebuildList() {
        if (!isAdded()) {
            return;
        }
        listView.removeHeaderView(countHeaderView);
        listView.removeHeaderView(tagHeaderView);
        listView.removeHeaderView(bannerHeaderView);
        updateBannerVisibility();

        if (isTagSearch()) {
            listView.addHeaderView(tagHeaderView);
        } else {
            listView.addHeaderView(countHeaderView);
        }

        // show the promote banner once every five refreshes
        if (!SharedPrefUtils.getPostponeRegister()
                && !isTagSearch()
                && (refreshCount % 5) == 1
        ) {
            listView.addHeaderView(bannerHeaderView);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Posting the selection to the list's queue lets it run after the list has handled the
            // data change, so the new results show from the first row.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
            updateCountText();
            updateTagHeader();
            KeyboardUtils.hideSoftKeyboard(countHeaderView);
            // Taking focus onto the dummy view keeps the search box from holding focus and
            // reopening suggestions after a reload.
            dummyFocusView.requestFocus();
        }
    }

    /**
     * Handles the random-chat launcher shortcut once: the extra is removed from the activity
     * intent after reading, so later reloads do not open another chat.
     */
    private void handleShortcut() {
        if (isAdded() && getActivity() != null && getActivity().getIntent().hasExtra("extra_shortcut_key")) {
            AnalyticsUtils.logEvent("From Shortcut Random Chat");
            String value = getActivity().getIntent().getStringExtra("extra_shortcut_key");
            getActivity().getIntent().removeExtra("extra_shortcut_key");
            if (value.equals(getString(R.string.shortcut_value_random_chat))) {
                if (users == null || users.isEmpty()) return;
                openRandomChat();
            }
        }
    }

    /**
     * Registers an accelerometer listener once per start; the flag blocks double registration. On
     * a device without an accelerometer the detector is created but never registered. Any
     * exception resets all four fields so a later call can try again.
     */
    private void startShakeDetection() {
        try {
            if (!shakeDetectorStarted) {
                shakeDetectorStarted = true;
                shakeDetector = new ShakeDetector();
                sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
                shakeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (shakeSensor != null) {
                    sensorManager.registerListener(shakeDetector, shakeSensor, SensorManager.SENSOR_DELAY_UI);
                }
                shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                    @Override
                    public void onShake(int count) {
                        // A new dialog opens only while OverrideCountryPopupFragment.displayCount is 0.
                        if (OverrideCountryPopupFragment.displayCount == 0) {
                            OverrideCountryPopupFragment dialog = new OverrideCountryPopupFragment();
                            dialog.show(fragmentManager, "OverrideCountry");
                        }
                    }
                });
            }
        } catch (Exception e) {
            shakeDetectorStarted = false;
            shakeDetector = null;
            sensorManager = null;
            shakeSensor = null;
        }
    }

    /**
     * A null nickToRemove removes the first blocked or banned user; a non-empty nick removes the
     * first row with that nick, ignoring case. Only one row is removed per call because of the
     * break, and the viewer's own nick is never removed. Nothing happens when no username is
     * stored.
     */
    private void removeUserFromList(@Nullable String nickToRemove) {
        String currentUser = SharedPrefUtils.getUserName();
        if (currentUser == null) return;
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            if (user != null && user.getNick() != null) {
                if (!user.getNick().equalsIgnoreCase(currentUser) && shouldHideUser(user.getNick(), nickToRemove)) {
                    users.remove(i);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * An explicit nick decides alone; only without one are the block list and ban list consulted.
     */
    private boolean shouldHideUser(String nick, String nickToRemove) {
        if (nickToRemove != null && !nickToRemove.isEmpty()) {
            return nick != null && nick.equalsIgnoreCase(nickToRemove);
        }
        return BlockHelper.isBlocked(nick) || UserBanUtils.isUserBanned(nick);
    }

    /**
     * Puts the committed searchTag in the box or empties it, then formats totalCount with
     * grouping, e.g. 1234 becomes "1,234" in English, and picks the plural form by the raw count.
     * Setting the text here also fires the text watcher unless suppressTextWatch is false.
     */
    private void updateCountText() {

        boolean showHeaderNormal = true;

        if (searchTag != null) {
            searchEditText.setText(searchTag);
            clearSearchButton.setVisibility(View.VISIBLE);
            showHeaderNormal = false;
        }
        if (showHeaderNormal) {
            searchEditText.setText("");
            clearSearchButton.setVisibility(View.GONE);
        }

        String countString = getResources().getQuantityString(R.plurals.shuffle_count, totalCount, Utils.intToStringWithGroupingSeparator(totalCount));
        TextView tvCount = countHeaderView.findViewById(R.id.shuffle_count);
        tvCount.setText(countString);
    }

    /**
     * Uses the same refreshCount % 5 == 1 rule as rebuildList; here it only sets visibility, while
     * rebuildList decides whether the header is attached.
     */
    private void updateBannerVisibility() {
        if (bannerHeaderView != null) {
            if ((refreshCount % 5) == 1) {
                updateBannerDiscount();
            } else {
                bannerHeaderView.setVisibility(View.GONE);
            }
        }
    }

    private void updateBannerDiscount() {
        bannerHeaderView.setVisibility(View.VISIBLE);

        // Exactly one of the two banner variants is visible: the discount one when
        // DISCOUNT_REMAINING is above 0, the normal one otherwise.
        int discount_visibility = FeatureFlagUtils.DISCOUNT_REMAINING > 0 ? View.VISIBLE : View.GONE;
        int normal_visibility = FeatureFlagUtils.DISCOUNT_REMAINING > 0 ? View.GONE : View.VISIBLE;

        bannerHeaderView.findViewById(R.id.shuffle_promote_banner_discount).setVisibility(discount_visibility);
        bannerHeaderView.findViewById(R.id.shuffle_promote_banner_normal).setVisibility(normal_visibility);
    }

    /**
     * The change is posted to the refresh layout so it is applied on the main thread, after any
     * pending layout, from network callbacks as well.
     */
    private void setRefreshing(final boolean refreshing) {
        if (swipeRefresh != null) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(refreshing);
                }
            });
        }
    }

    /**
     * Also works when detection never started: the null checks skip unregistering and the fields
     * are reset either way.
     */
    private void stopShakeDetection() {
        shakeDetectorStarted = false;
        if (sensorManager != null && shakeDetector != null) {
            sensorManager.unregisterListener(shakeDetector);
        }
        shakeDetector = null;
        sensorManager = null;
        shakeSensor = null;
    }

    /**
     * Does nothing while the suggestion list is showing. Otherwise the order is: scroll back to
     * the top if not there, else clear an active search through the clear button, else finish the
     * activity.
     */
    public void handleBackPressed() {
        if (searchHistoryList.getVisibility() != View.VISIBLE && getActivity() != null) {
            if (!isListAtTop()) {
                if (listView != null) {
                    // cancel any touch in progress before jumping back to the top
                    listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0));
                    listView.setSelection(0);
                }
            } else {
                if (searchEditText != null && !searchEditText.getText().toString().isEmpty()) {
                    clearSearchButton.performClick();
                } else {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Array adapter over the shared users list; resource id 0 is passed because getView inflates
     * its own row layout.
     */
    private class ShuffleAdapter extends ArrayAdapter<User> {
        /**
         * Snapshot of the last-seen preference, refreshed on every notifyDataSetChanged so each
         * bind reads a field instead of the preference.
         */
        private boolean lastSeenAllowed;

        private ShuffleAdapter(ArrayList<User> users) {
            super(getActivity(), 0, users);
        }

        /**
         * Prefetches thumbnails at most six positions ahead of preloadedIndex once the bound row
         * comes within two positions of it. Example: with preloadedIndex 0, binding row 0
         * prefetches rows 1 to 6 and sets it to 6; rows 1 to 3 then do nothing, and row 4 (6 - 4 =
         * 2) prefetches 7 to 12. The index advances even when one prefetch throws.
         */
        private void preloadImages(int position) {
            int maxIndex = preloadedIndex + 6;
            if ((preloadedIndex - position) <= 2) {
                for (int pos = preloadedIndex + 1; pos < getCount(); pos++) {
                    if (pos > maxIndex) break;
                    try {
                        User user = getItem(pos);
                        ImageRequest imageRequest = ImageUtils.getImageRequest(user.getLowResPic(), ImageUtils.squareResizeOptions());
                        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, appContext);
                    } catch (Exception e) {
                        timber.log.Timber.d(e);
                    }
                    preloadedIndex = pos;
                }
            }
        }

        /**
         * Shows the tags this row shares with the viewer and returns false when there are none,
         * which hides the tag container. The current tag search is shown first if it is among the
         * matches, else the first match with its prefix. With 3 matches the label is limited to 12
         * ems and the counter gets quantity 2; a single match hides the counter and allows 30 ems.
         */
        private boolean bindTags(TextView tvTag, TextView tvTagCounter, ArrayList<String> commonTags) {
            ArrayList<String> myTags = activeUser.getTags();
            ArrayList<String> interestingTags = TagUtils.getMatchedTags(myTags, commonTags);
            if (interestingTags.isEmpty()) return false;
            int tagCount = interestingTags.size();
            if (searchTag != null && TagUtils.hasTagPrefix(searchTag) && TagUtils.containsTag(TagUtils.getTagWithoutPrefix(searchTag), interestingTags)) {
                tvTag.setText(searchTag);
            } else {
                tvTag.setText(TagUtils.addTagPrefix(interestingTags.get(0)));
            }

            if (tagCount == 1) {
                tvTagCounter.setVisibility(View.GONE);
                tvTag.setMaxEms(30);
            } else {
                tvTag.setMaxEms(12);
                tvTagCounter.setVisibility(View.VISIBLE);
                tvTagCounter.setText(getResources().getQuantityString(R.plurals.tags, tagCount - 1, tagCount - 1));
            }
            return true;
        }

        /**
         * Rows are recycled, so every branch below sets each view's visibility and content
         * explicitly; skipping one would leave the previous user's state on the row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (convertView == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.list_item_shuffle, null);
            }
            final User user = getItem(position);
            TextView text = view.findViewById(R.id.shuffle_list_nick);
            text.setText(user.getNick());
            TextView bio = view.findViewById(R.id.shuffle_list_bio);
            if (user.getBio() != null && !user.getBio().isEmpty()) {
                bio.setVisibility(View.VISIBLE);
                bio.setText(user.getBio());
            } else {
                bio.setVisibility(View.GONE);
            }
            ProgressBar progressBar = view.findViewById(R.id.shuffle_progressBar);
            // The last tapped row spins indeterminately while its story is being prepared;
            // onResume clears lastClickedNick and redraws.
            if (lastClickedNick != null && lastClickedNick.equals(user.getNick())) {
                progressBar.setIndeterminate(true);
            } else {
                progressBar.setIndeterminate(false);
            }
            progressBar.setVisibility(View.VISIBLE);
            switch (user.getFrameInfo()) {
                case HIDE_FRAME:
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case DISPLAY_NEW_STORY_FRAME:
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.story_circle_new));
                    break;
                case DISPLAY_STORY_WATCHED_FRAME:
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.story_circle_watched));
                    break;
            }

            SimpleDraweeView frameImage = view.findViewById(R.id.shuffle_list_frame_pic);
            if (user.hasFrame()) {
                ImageUtils.setImageURL(frameImage, user.getFramePic());
                frameImage.setVisibility(View.VISIBLE);
            } else {
                frameImage.setVisibility(View.INVISIBLE);
            }

            ImageView plusIcon = view.findViewById(R.id.shuffle_plus_icon);
            ImageView vipIcon = view.findViewById(R.id.shuffle_vip_icon);
            // VIP takes precedence over plus, so at most one badge shows.
            if (user.isVip()) {
                vipIcon.setVisibility(View.VISIBLE);
                plusIcon.setVisibility(View.GONE);
            } else {
                vipIcon.setVisibility(View.GONE);
                if (user.isPlus()) {
                    plusIcon.setVisibility(View.VISIBLE);
                } else {
                    plusIcon.setVisibility(View.GONE);
                }
            }

            View onlineGreen = view.findViewById(R.id.shuffle_list_online_indicator);
            // Idle of -1, or last-seen turned off, hides the online dot; otherwise idle up to 15
            // shows it, e.g. 10 shows and 16 hides.
            if (user.getIdle() == -1L || !lastSeenAllowed) onlineGreen.setVisibility(View.GONE);
            else onlineGreen.setVisibility(user.getIdle() <= 15 ? View.VISIBLE : View.GONE);

            SimpleDraweeView picture = view.findViewById(R.id.shuffle_list_profile_pic);
            ImageUtils.setImageURL(picture, user.getLowResPic());
            // Prefetching runs after this row's picture is requested so the rows just below are
            // ready when scrolled into view.
            preloadImages(position);

            ImageView overlay = view.findViewById(R.id.shuffle_list_profile_picture_overlay);

            // profile click
            View.OnClickListener profileOpenListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBUtils.addUserReferrer(user.getNick(), getReferrer(user));
                    Intent intent = new Intent(appContext, ProfileActivity.class);
                    intent.putExtra("username", user.getNick());
                    intent.putExtra("extra_profile_picture_url", user.getHiResPic());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("extra_open_source", searchTag != null ? "search" : "shuffle");
                    startActivity(intent);
                }
            };

            TextView commonTagText = view.findViewById(R.id.tag_common_text_view);
            TextView commonTagCounterText = view.findViewById(R.id.tag_more_text_view);
            LinearLayout tagContainerLayout = view.findViewById(R.id.shuffle_tag_container_layout);
            if (bindTags(commonTagText, commonTagCounterText, user.getTags())) {
                tagContainerLayout.setVisibility(View.VISIBLE);
            } else {
                tagContainerLayout.setVisibility(View.GONE);
            }

            StoryClickListener storyListener = new StoryClickListener(user);
            // Swipe-to-refresh is disabled while the options popup is up; showOptionsPopup turns
            // it back on.
            overlay.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    swipeRefresh.setEnabled(false);
                    showOptionsPopup(user.getNick(), user.getLowResPic(), user.getDisplayReason(), "ShuffleLongPressPopup");
                    return false;
                }
            });
            overlay.setVisibility(View.VISIBLE);
            // if there is an unseen story => display story
            if (user.getFrameInfo() == FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME) {
                // With an unseen story the avatar opens the story; a watched story or none opens
                // the profile.
                overlay.setOnClickListener(storyListener);
            } else {
                overlay.setOnClickListener(profileOpenListener);
            }

            return view;
        }

        /**
         * Helper class to handle global story click in shuffle. Once we load media, we open directly the first unseen story.
         */
        private class StoryClickListener implements View.OnClickListener {
            /**
             * Row user captured at bind time, so the tap acts on the user the row showed then.
             */
            final User user;

            @Override
            public void onClick(View v) {
                // Marks the row as loading and redraws so its ring spins, then finds the first
                // unseen story. A video is prepared through the video proxy and an image is
                // prefetched at full-screen size; either success callback opens the viewer. Any
                // failure is only logged.
                lastClickedNick = user.getNick();
                DBUtils.addUserReferrer(lastClickedNick, getReferrer(user));
                try {
                    JSONArray userStories = new JSONArray(user.getStories());
                    int currentStoryIndex = C2MHelper.findFirstUnseenStoryIndexJson(user.getStories(), user.getNick());
                    JSONObject currentStoryObject = userStories.getJSONObject(currentStoryIndex);
                    lastClickedNick = user.getNick();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    if ("v".equals(currentStoryObject.getString("type"))) {
                        // Only one player is kept; the previous one is released before a new story
                        // is prepared.
                        if (mediaPlayer != null) mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(C2MApplication.getVideoProxy(appContext).getProxyUrl(currentStoryObject.getString("url")));
                        mediaPlayer.setOnPreparedListener(new MediaPreparedListener());
                        mediaPlayer.prepareAsync();
                    } else {
                        ImageLoadedListener out = new ImageLoadedListener();
                        ImageRequest imageRequest = ImageUtils.getImageRequest(currentStoryObject.getString("url"), out, ImageUtils.fullScreenResizeOptions());
                        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, ShuffleAdapter.this.getContext());
                    }
                } catch (Exception e) {
                    Log.e("sd", e.toString());
                }
            }

            StoryClickListener(User user) {
                this.user = user;
            }

            private class ImageLoadedListener extends SimpleRequestListener {
                @Override
                public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                    // The prefetch success can arrive after the fragment is detached, so the
                    // viewer opens only while it is added.
                    if (isAdded()) openStoryDisplay(user);
                }
            }

            private class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Waits one second after the video is prepared before opening the viewer.
                    new Handler().postDelayed(new DelayedStoryOpener(), 1000);
                }

                private class DelayedStoryOpener implements Runnable {
                    @Override
                    public void run() {
                        if (isAdded())
                            openStoryDisplay(user);
                    }
                }
            }
        }// end of STORY CLICK LISTENER

        /**
         * Refreshes the last-seen snapshot before the rows are redrawn, so every bind in this pass
         * sees the same value.
         */
        @Override
        public void notifyDataSetChanged() {
            lastSeenAllowed = SharedPrefUtils.isLastSeenAllowed();
            super.notifyDataSetChanged();
        }
    }// END OF SHUFFLE ADAPTER

    /**
     * Builds the referrer string recorded when a user is opened. Precedence: a saved filter, then
     * a search, then the row's display reason for plus or promote users, else plain shuffle.
     */
    final String getReferrer(User user) {
        String filterText = SharedPrefUtils.getFilter();
        // With a saved filter the referrer is FILTER followed by key=value pairs joined with "&",
        // e.g. age_start 18, gender "f" and order 0 give "age_start=18&gender=f". HashMap order is
        // not fixed, so the pair order can vary. A filter that fails to parse gives FILTER plus
        // the pairs built so far.
        if (filterText != null) {
            String FILTER_PARAM_SEPARATOR = "&";
            StringBuilder newFilterReferrer = new StringBuilder();
            try {
                JSONObject json = new JSONObject(filterText);
                int current_age_start = json.getInt("age_start");
                int current_age_stop = json.getInt("age_stop");
                String current_gender = json.getString("gender");
                int current_order_by_last_online = json.getInt("order");
                // "INVALID" marks a missing country or city so the checks below leave it out; the
                // "city" value is sent under the "region" key.
                String current_country = json.optString("country", "INVALID");
                String current_region = json.optString("city", "INVALID");

                HashMap<String, String> filters = new HashMap<>();
                if (current_age_start > 0) filters.put("age_start", String.valueOf(current_age_start));
                if (current_age_stop > 0) filters.put("age_stop", String.valueOf(current_age_stop));
                if (!current_gender.equals("")) filters.put("gender", current_gender);
                if (current_order_by_last_online == 1) filters.put("order_by_last_online", String.valueOf(current_order_by_last_online));
                if (!current_country.equals("") && !current_country.equals("INVALID")) filters.put("country", current_country);
                if (!current_region.equals("") && !current_region.equals("INVALID")) filters.put("region", current_region);

                for (String key : filters.keySet()) { // set referrer
                    String keyValuePair = key + "=" + filters.get(key);
                    if (newFilterReferrer.length() == 0) {
                        newFilterReferrer = new StringBuilder(keyValuePair);
                    } else {
                        newFilterReferrer.append(FILTER_PARAM_SEPARATOR);
                        newFilterReferrer.append(keyValuePair);
                    }
                }
            } catch (Exception e) {
                timber.log.Timber.d(e.toString());
            }
            return Referrers.FILTER + newFilterReferrer;
        } else if (searchTag != null) {
            // A tag search drops the "#", e.g. "#cats" gives TAG + "cats"; a text search whose row
            // was shown for reason "tag" uses TAG with the raw text; any other search uses SEARCH.
            if (isTagSearch()) {
                return Referrers.TAG + searchTag.replace("#", "");
            } else if (user.getDisplayReason() != null && "tag".equals(user.getDisplayReason())) {
                return Referrers.TAG + searchTag;
            }
            return Referrers.SEARCH + searchTag;
        }
        // Use the display reason for plus and promote users
        String displayReason = user.getDisplayReason();
        if (displayReason == null) {
            return Referrers.SHUFFLE;
        } else {
            if (Referrers.PLUS.equals(displayReason)) {
                return Referrers.PLUS;
            } else if (Referrers.PROMOTE.equals(displayReason)) {
                return Referrers.PROMOTE;
            }
        }
        return Referrers.SHUFFLE;
    }

    /**
     * Narrows the my-tags strip to tags starting with the typed text, re-reading the tags from
     * preferences each time. If nothing matches, all tags are shown rather than an empty strip.
     * Example: tags music, movies, art; "mu" keeps music, "x" shows all three, and "#mu" also
     * shows all three since the stored tags do not start with "#".
     */
    private void filterUserTags(String text) {
        if (myTagsAdapter == null || userTags == null) return;
        userTags = SharedPrefUtils.getUserTags();
        if (userTags == null) return;
        if (text.isEmpty()) {//all tags
            myTagsAdapter.replaceTags(userTags);
        } else {
            ArrayList<String> filtered = new ArrayList<>();
            for (String tag : userTags) {
                if (tag.startsWith(text)) filtered.add(tag);
            }
            if (filtered.isEmpty()) filtered.addAll(userTags);
            myTagsAdapter.replaceTags(filtered);
        }
    }

    /**
     * Returns the "filter_text" value of the saved filter JSON, or an empty string when the key is
     * missing or the JSON does not parse.
     */
    private String parseFilterText(String filterJson) {
        String filterText = "";
        try {
            JSONObject filterWrapper = new JSONObject(filterJson);
            filterText = filterWrapper.optString("filter_text", "");
        } catch (JSONException e) {
            timber.log.Timber.d(e);
        }
        return filterText;
    }

    /**
     * Fills the tag header only for tag searches: the tag, the result count, and a join button
     * that is disabled with a check mark when the viewer already has the tag.
     */
    private void updateTagHeader() {
        if (!isTagSearch()) return;

        // Put the tag name in the header
        TextView title = tagHeaderView.findViewById(R.id.shuffle_header_tag);
        title.setText(searchTag);

        // Display the tag count in the header
        String countString = getResources().getQuantityString(R.plurals.shuffle_count, totalCount, Utils.intToStringWithGroupingSeparator(totalCount));
        TextView countTextView = tagHeaderView.findViewById(R.id.shuffle_header_tag_count);
        countTextView.setText(countString);

        // Handle the join tag button.
        LinearLayout joinTag = tagHeaderView.findViewById(R.id.shuffle_header_tag_join);
        ImageView joinIcon = joinTag.findViewById(R.id.shuffle_header_tag_join_icon);
        TextView joinText = joinTag.findViewById(R.id.shuffle_header_tag_join_text);

        if (activeUser.getTags().contains(TagUtils.getTagWithoutPrefix(searchTag))) {
            // If the tag is already in the user profile, then display the check-mark icon.
            joinTag.setEnabled(false);
            joinIcon.setVisibility(View.VISIBLE);
            joinText.setVisibility(View.GONE);
        } else {
            // Else use the join text, and add the tag to the user profile when clicked.
            joinTag.setEnabled(true);
            joinIcon.setVisibility(View.GONE);
            joinText.setVisibility(View.VISIBLE);
            joinTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user with registration postponed is sent to the profile area through a
                    // local "open_me_signal" broadcast instead of adding the tag.
                    if (SharedPrefUtils.getPostponeRegister()) {
                        Intent intent = new Intent("open_me_signal");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        return;
                    }
                    String tag = TagUtils.getTagWithoutPrefix(searchTag);
                    // The 20-tag limit is checked locally first, e.g. a user with 20 tags gets the
                    // error without a request; the server can also answer "err_too_many_tags".
                    if (activeUser.getTags().size() >= 20) {
                        showTagLimitError();
                        return;
                    }

                    try {
                        AnalyticsUtils.logEvent("Tag Add", new JSONObject().put("screen", "search"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    apiService.addTag(tag).enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                            if (isAdded()) {
                                Toast.makeText(appContext, R.string.connection_error, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject jsonResponse = response.body();
                                    String status = jsonResponse.getString("status");
                                    // Only "OK" and "err_too_many_tags" are acted on; any other
                                    // status or a body that fails to read is ignored. On "OK" the
                                    // tag is added to activeUser even if the fragment is detached,
                                    // but the views and toast update only while it is added.
                                    switch (status) {
                                        case "err_too_many_tags":
                                            if (isAdded()) {
                                                showTagLimitError();
                                            }
                                            break;
                                        case "OK":
                                            activeUser.addTag(tag);
                                            if (isAdded()) {
                                                joinTag.setEnabled(false);
                                                joinIcon.setVisibility(View.VISIBLE);
                                                joinText.setVisibility(View.GONE);
                                                Toast.makeText(appContext, R.string.tag_added_to_your_profile, Toast.LENGTH_LONG).show();
                                            }
                                            break;
                                    }
                                } catch (Exception ignore) {
                                }
                            } else {
                                ServerUtils.logApiError(response);
                            }
                        }
                    });
                }
            });
        }
    }

    private void showTagLimitError() {
        Toast.makeText(appContext, R.string.my_tags_tag_limit_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Retrying from the no-connection view repeats the same load with the current flags.
     */
    @Override
    protected void onNoConnectionClicked() {
        loadUsers();
    }

    /**
     * Drops the search tag and hides the clear button but leaves the box text to the caller. An
     * exception from the view call is only logged, and searchTag is already null by then.
     */
    private void clearSearchState() {
        searchTag = null;
        try {
            clearSearchButton.setVisibility(View.GONE);
        } catch (Exception e) {
            timber.log.Timber.d(e.toString());
        }
    }

    /**
     * Empties the persistent store; the on-screen list is refilled from it next time the panel
     * opens.
     */
    private void clearSearchHistory() {
        KeyboardUtils.hideSoftKeyboard(countHeaderView);
        searchHistoryStore.clear();
        hideSearchHistory();
    }

    /**
     * The null check skips calls made before setupSearchHistory has run. After closing the panel
     * the box is put back in line with searchTag: the committed tag is restored when there is one,
     * otherwise only the clear button is hidden and the typed text stays.
     */
    private void hideSearchHistory() {
        if (searchHistoryLayout != null) {
            searchHistoryLayout.setVisibility(View.INVISIBLE);
            searchHistoryList.setVisibility(View.GONE);
            searchEditText.clearFocus();
            if (searchTag == null || searchTag.isEmpty()) {
                clearSearchButton.setVisibility(View.GONE);
            } else {
                clearSearchButton.setVisibility(View.VISIBLE);
                searchEditText.setText(searchTag);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Closes the suggestion panel when another bottom-navigation tab hides this fragment.
        if (hidden) {
            hideSearchHistory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftKeyboard(countHeaderView);
        // Pairs with the registration in onResume, so signals sent while paused are not delivered
        // here.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(filterReceiver);
        if (shakeDetectorStarted) {
            stopShakeDetection();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops the first row that was blocked or banned while another screen was on top.
        removeUserFromList(null);
        // refresh the story frame of the last opened user once the stories were watched
        if (lastClickedNick != null) {
            for (int i = 0; i < users.size(); i++) {
                User user = users.get(i);
                // Marks the row watched once the last view date is at or after its newest story,
                // e.g. a view at 500 and a story at 400. The redraw and clearing of
                // lastClickedNick below run even without a match, which also stops that row's
                // spinner.
                if (lastClickedNick.equals(user.getNick())) {
                    long last_story_view_date = SharedPrefUtils.findLastStoryViewDate(lastClickedNick);
                    try {
                        JSONArray userStories = new JSONArray(user.getStories());
                        long last_story_date = userStories.getJSONObject(userStories.length() - 1).getLong("story_date");
                        if (last_story_view_date >= last_story_date) {
                            user.setFrameInfo(FollowItem.FrameInfo.DISPLAY_STORY_WATCHED_FRAME);
                            break;
                        }
                    } catch (Exception e) {
                        timber.log.Timber.d(e.toString());
                    }
                }
            }
            if (adapter != null) adapter.notifyDataSetChanged();
            lastClickedNick = null;
        }
        // Re-syncs the search box with searchTag in case typed text was left behind.
        updateCountText();
        IntentFilter iff = new IntentFilter();
        iff.addAction("apply_filter_signal");
        iff.addAction("reset_filter_signal");
        iff.addAction("user_banned");
        iff.addAction("user_report_and_block");
        iff.addAction("initialize_shake_detector");
        iff.addAction("refresh_promote_discount");
        // Unregistered in onPause, so the broadcasts are handled only between onResume and onPause.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(filterReceiver, iff);
        updateBannerVisibility();
        // Shake detection runs only for moderators; a shake opens the country override dialog.
        if (C2MHelper.isModerator) {
            startShakeDetection();
        }
        if (dummyFocusView != null) dummyFocusView.requestFocus();
        hideSearchHistory();
        if (myTagsAdapter != null) {
            userTags = SharedPrefUtils.getUserTags();
            myTagsAdapter.replaceTags(userTags);
        }

        // shouldRateAfterChat is set when a row opens a chat. The flags are cleared only once the
        // popup has not been shown before and the date allows asking, so they carry over to later
        // resumes until then; the dialog is shown 250 ms later if the fragment is still added.
        if (shouldRateAfterChat || ratePending) {
            if (!SharedPrefUtils.getRatePopupDisplayed() && UserUtils.isDateAvailableForAskRate()) {
                shouldRateAfterChat = false;
                ratePending = false;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (isAdded()) {
                            try {
                                RateUsDialogFragment fragment = new RateUsDialogFragment();
                                fragment.show(getChildFragmentManager(), "RateUsDialog");
                            } catch (Exception e) {
                            }
                        }
                    }
                }, 250);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView returns the cached rootView on later view creations, and rootViewInitialized is true
        // only after a fresh inflation. So setup below runs once per inflation, and a reused view
        // returns here early instead of getting a second adapter and another request.
        if (rootView != null && !rootViewInitialized) return;
        else if (rootViewInitialized) rootViewInitialized = false;
        noResultView = view.findViewById(R.id.no_result_view);
        adapter = new ShuffleAdapter(users);
        listView.setAdapter(adapter);
        listView.setBackgroundResource(R.drawable.background);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List positions include headers, so the header count is subtracted: with the
                // count and banner headers attached, tapping position 2 opens user 0. Taps on
                // headers give a negative index and are ignored.
                int itemPos = i - listView.getHeaderViewsCount();// ignore header
                if (itemPos < 0 || itemPos >= users.size()) return;
                User user = users.get(itemPos);
                DBUtils.addUserReferrer(user.getNick(), getReferrer(user));
                lastClickedNick = user.getNick();
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("chat_nick_key", user.getNick());
                startActivity(intent);
                // Read in onResume when the screen resumes after the chat, to offer the rating dialog.
                shouldRateAfterChat = true;// to rate at resume
            }
        });
        // A tag passed through newInstance runs as a search with source "profile"; otherwise the
        // first load is a plain shuffle.
        if (searchTag != null) {
            searchEditText.setText(searchTag);
            performSearch("profile"); // "profile" = search triggered by tapping a tag on a profile
        } else {
            loadUsers();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only photo stories ("p") are evicted from the image cache after the viewer returns;
        // other story types are left alone.
        if (requestCode == 99) {
            for (Story story : stories) {
                if (story.getType().equals("p")) {
                    ImageUtils.removeFromCache(story.getUrl());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag given to newInstance becomes the initial search; null means a plain shuffle.
        if (getArguments() != null)
            searchTag = getArguments().getString("extra_search_tag", null);
        appContext = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        density = getActivity().getResources().getDisplayMetrics().density;
        // Each new fragment starts with no saved filter.
        SharedPrefUtils.removeFilter();


        searchHistoryStore = new SearchHistory();
        // Both flags start set, so a first plain load also clears the search state and removes the
        // filter; a search from arguments clears them in performSearch instead.
        clearSearchOnRefresh = true;
        removeFilterOnRefresh = true;

    }

    @Override
    public void scrollToTop() {
        if (listView != null) listView.smoothScrollToPosition(0);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the cached hierarchy when the fragment's view is created again, so listeners and
        // headers set below are not added twice.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.fragment_shuffle, container, false);
        if (!rootViewInitialized) {
            rootViewInitialized = true;
        }
        dummyFocusView = rootView.findViewById(R.id.shuffle_dummy);
        listView = rootView.findViewById(R.id.shuffle_list);
        // Headers are inflated without a parent because ListView.addHeaderView attaches them
        // itself.
        countHeaderView = getActivity().getLayoutInflater().inflate(R.layout.fragment_shuffle_header_count, null);
        countHeaderView.setOnClickListener(null);
        tagHeaderView = getActivity().getLayoutInflater().inflate(R.layout.fragment_shuffle_header_tag, null);
        tagHeaderView.setOnClickListener(null);
        swipeRefresh = rootView.findViewById(R.id.shuffle_swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUsers();
            }
        });
        registerForContextMenu(listView);

        bannerHeaderView = getActivity().getLayoutInflater().inflate(R.layout.fragment_shuffle_header_banner, null);
        bannerHeaderView.findViewById(R.id.shuffle_promote_banner).setOnClickListener(this::onPromoteBannerClick);
        searchEditText = rootView.findViewById(R.id.shuffle_search_editText);
        // The back key while the keyboard is open restores the committed searchTag and closes the
        // panel, so uncommitted text is thrown away.
        searchEditText.setKeyImeChangeListener(new C2MCustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    searchEditText.setText(searchTag);
                    hideSearchHistory();
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action commits the query, but every editor action is consumed by
                // returning true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch("keyword"); // "keyword" = user typed & submitted a free-text query
                }
                return true;
            }
        });
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changes where the removed and inserted lengths are equal are ignored, e.g.
                // replacing "cat" with "dog" in one setText; typing one character gives before 0
                // and count 1 and is handled.
                if (suppressTextWatch) {
                    if (before != count) {
                        filterUserTags(s.toString());
                        updateSearchHistory(s.toString());
                    }
                } else {
                    suppressTextWatch = true;
                }
            }
        });

        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the box reopens the panel even if it already has focus, and refreshes
                // the tags strip from the active user, hiding it when the user has no tags.
                updateSearchHistory(searchEditText.getText().toString());

                if (myTagsAdapter != null && tagsRecyclerView != null) {
                    ArrayList<String> tags = new ArrayList<>(activeUser.getTags());
                    if (tags.isEmpty()) {
                        tagsRecyclerView.setVisibility(View.GONE);
                    } else {
                        tagsRecyclerView.setVisibility(View.VISIBLE);
                        myTagsAdapter.replaceTags(tags);
                    }
                }
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus closes the panel and restores the committed text; gaining it opens
                // the panel with suggestions for the current text.
                if (!hasFocus) {
                    hideSearchHistory();
                } else {
                    updateSearchHistory(searchEditText.getText().toString());
                }
            }
        });


        clearSearchButton = rootView.findViewById(R.id.shuffle_clear_search_button);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither flag is set here, so the reload keeps the saved filter. If the panel is
                // open the button only closes it; otherwise it drops the search, makes the text
                // watcher skip its next change, and reloads.
                clearSearchOnRefresh = false;
                removeFilterOnRefresh = false;
                searchEditText.setText(searchTag);
                KeyboardUtils.hideSoftKeyboard(countHeaderView);
                if (searchHistoryLayout.getVisibility() == View.VISIBLE) {
                    hideSearchHistory();
                } else {
                    suppressTextWatch = false;
                    clearSearchState();
                    loadUsers();
                }
            }
        });
        setupSearchHistory(rootView);

        filterLayout = rootView.findViewById(R.id.filter_layout);
        // With registration postponed the filter bar never shows, and the list's top padding is
        // removed to use the space.
        if (SharedPrefUtils.getPostponeRegister()) {
            filterLayout.setVisibility(View.GONE);
            listView.setPadding(listView.getPaddingLeft(), 0, listView.getPaddingRight(), listView.getPaddingBottom());
        }

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilterDialog();
            }
        });
        filterImageView = rootView.findViewById(R.id.filter_image_view);
        filterOpenImageView = rootView.findViewById(R.id.filter_open_image_view);
        filterResetImageView = rootView.findViewById(R.id.filter_reset_image_view);
        // Resetting the filter removes it directly and reloads, keeping any active search.
        filterResetImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefUtils.removeFilter();
                loadUsers();
            }
        });
        filterTextView = rootView.findViewById(R.id.filter_text_view);
        listView.addHeaderView(countHeaderView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the user's scrolls count; onScroll also fires for programmatic changes such
                // as setSelection.
                if (!scrolling) return;
                // Moving further down, e.g. the first visible item going from 3 to 5, hides the
                // keyboard; reaching the top or scrolling up leaves it open.
                if (lastScrollPosition >= 0) {
                    if (firstVisibleItem == 0) {
                        // leave keyboard open
                    } else if (lastScrollPosition > firstVisibleItem) {
                        // scroll up: leave keyboard open
                    } else if (lastScrollPosition < firstVisibleItem) {
                        // scroll down: close keyboard
                        KeyboardUtils.hideSoftKeyboard(countHeaderView);
                    }
                }
                lastScrollPosition = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            }
        });
        listView.setOnDetectScrollListener(new ScrollDetectorListView.OnDetectScrollListener() {
            @Override
            public void onDownScrolling() {
                // The filter bar hides on a downward scroll only when no filter is saved, so an
                // active filter stays visible.
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    String filterText = SharedPrefUtils.getFilter();
                    if ((filterText == null) || (filterText.isEmpty())) {
                        filterLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onUpScrolling() {
                // The bar comes back on an upward scroll unless registration is postponed.
                if (filterLayout.getVisibility() != View.VISIBLE)
                    if (!SharedPrefUtils.getPostponeRegister())
                        filterLayout.setVisibility(View.VISIBLE);
            }
        });

        searchArea = rootView.findViewById(R.id.shuffle_search_area);
        searchArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Places the refresh spinner 20 dp below the top, converted with density, and lets
                // it travel the height of the search area; with density 3 that starts at 60 px.
                // The listener removes itself so this runs only after the first layout.
                int offset = (int) (density * 20);
                swipeRefresh.setProgressViewOffset(false, offset, offset + searchArea.getHeight());
                listView.setSelection(0);
                searchArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        return rootView;
    }

    /**
     * Applies the refresh flags, then picks one of four requests: a filter without search, a
     * filter with the search text as "s", a search without filter, or a plain shuffle. All
     * requests share one callback that parses a successful response and resets prefetching.
     */
    public void loadUsers() {
        refreshCount++;
        requestCount++;
        setRefreshing(true);
        KeyboardUtils.hideSoftKeyboard(countHeaderView);

        // Removing the filter before reading it means a pending reset makes this load unfiltered.
        if (removeFilterOnRefresh) {
            SharedPrefUtils.removeFilter();
        }
        if (clearSearchOnRefresh) {
            clearSearchState();
            // Cleared so only one load drops the search; later refreshes keep a new search.
            clearSearchOnRefresh = false;
        }
        setRefreshing(true);
        String filterText = SharedPrefUtils.getFilter();
        Callback callback = new Callback<JSONObject>() {
            @Override
            public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {
                // A failed request shows the no-connection view and also drops the saved filter.
                noConnectionView.setVisibility(View.VISIBLE);
                SharedPrefUtils.removeFilter();
                setRefreshing(false);
            }

            @Override
            public void onResponse(@NonNull Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    noConnectionView.setVisibility(View.INVISIBLE);
                    setRefreshing(false);
                    parseShuffleResponse(response.body());
                    // Prefetching starts again from the top once the new list is in place.
                    preloadedIndex = 0;
                } else {
                    setRefreshing(false);
                    ServerUtils.logApiError(response);
                }
            }
        };

        if (filterText != null) { // Filter
            updateFilterIcons();
            try { // Query uses filter parameters.
                JSONObject jsonFilter = new JSONObject(filterText);
                int current_age_start = jsonFilter.getInt("age_start");
                int current_age_stop = jsonFilter.getInt("age_stop");
                String current_gender = jsonFilter.getString("gender");
                int current_order_by_last_online = jsonFilter.getInt("order");
                String current_country = jsonFilter.optString("country", "INVALID");
                String current_region = jsonFilter.optString("city", "INVALID");

                HashMap<String, String> filters = new HashMap<>();
                if (current_age_start > 0) filters.put("age_start", String.valueOf(current_age_start));
                if (current_age_stop > 0) filters.put("age_stop", String.valueOf(current_age_stop));
                if (!current_gender.equals("")) filters.put("gender", current_gender);
                if (current_order_by_last_online == 1) filters.put("order_by_last_online", String.valueOf(current_order_by_last_online));
                if (!current_country.equals("") && !current_country.equals("INVALID")) filters.put("country", current_country);
                if (!current_region.equals("") && !current_region.equals("INVALID")) filters.put("region", current_region);
                // Filtered loads with a search go to the search endpoint with the filter pairs
                // plus the query.
                if (searchTag == null) {
                    apiService.requestShuffleFilter(filters).enqueue(callback);
                } else {
                    filters.put("s", searchTag);
                    apiService.searchWithParams(filters).enqueue(callback);
                }
            } catch (Exception e) {
                timber.log.Timber.d(e.toString());
            }

        } else { // No Filter
            if (searchTag != null) {
                updateFilterIcons();
                apiService.searchByQuery(searchTag).enqueue(callback);
            } else {
                updateFilterIcons();

                HashMap<String, String> params = new HashMap<>();
                // Override values chosen in the moderator shake dialog are sent only for plain
                // shuffles.
                if (OverrideCountryPopupFragment.selectedCountry != null) {
                    params.put("override_country", OverrideCountryPopupFragment.selectedCountry);
                }
                if (OverrideCountryPopupFragment.selectedAgeGroup != null) {
                    params.put("override_age_group", OverrideCountryPopupFragment.selectedAgeGroup);
                }
                // The shuffle mode flag is sent only when its value is neither empty nor "NONE".
                if (!FeatureFlagUtils.SHUFFLE_MODE.getValue().equals("") && !FeatureFlagUtils.SHUFFLE_MODE.getValue().equals("NONE")) {
                    params.put("mode", FeatureFlagUtils.SHUFFLE_MODE.getValue());
                }
                apiService.requestShuffle(params).enqueue(callback);
                SharedPrefUtils.clearUserInfo();
            }
        }
    }

    /**
     * Registered only between onResume and onPause. "apply_filter_signal" keeps the search and
     * filter and reloads; "reset_filter_signal" reloads with the filter removed but the search
     * kept; ban and report signals remove one named row; the shake signal follows the moderator
     * flag; the discount signal refreshes the banner.
     */
    private final BroadcastReceiver filterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "apply_filter_signal": {
                    clearSearchOnRefresh = false;
                    removeFilterOnRefresh = false;
                    loadUsers();
                    break;
                }
                case "user_banned": {
                    // The banned nick is shown in a toast and then removed from the list by name.
                    String nick = intent.getStringExtra("extra_user_banned");
                    Toast.makeText(appContext, getString(R.string.ban_user_toast_message, nick), Toast.LENGTH_SHORT).show();
                    removeUserFromList(nick);
                    break;
                }
                case "reset_filter_signal": {
                    removeFilterOnRefresh = true;
                    clearSearchOnRefresh = false;
                    loadUsers();
                    break;
                }
                case "initialize_shake_detector": {
                    if (C2MHelper.isModerator) {
                        startShakeDetection();
                    } else {
                        stopShakeDetection();
                    }
                    break;
                }
                case "user_report_and_block": {
                    String nick = intent.getStringExtra("extra_user_remove_from_list");
                    removeUserFromList(nick);
                    break;
                }
                case "refresh_promote_discount": {
                    updateBannerVisibility();
                    break;
                }
            }
        }
    };
} // END of Shuffle Fragment
