/*
 * Shows a refreshable list of users fetched as JSON from a remote API, in one of three modes. The
 * three modes are a filtered shuffle built from a JSON filter kept in shared preferences, a text
 * search, or a plain shuffle. getShuffle is the single entry point: the swipe gesture, the
 * floating button, the search field, the clear button, local broadcasts and onViewCreated all call
 * it. It picks the URL and hands the parsed users to populateUserListWithJSON, which fills
 * mUserList for ShuffleAdapter. The flags mClearFilter and mClearSearch, together with
 * mSearchQuery and the stored filter, decide the mode. A scroll listener slides the search area
 * out of view and back, and a header shows the online count and, on some refreshes, a promotion
 * banner.
 */
package com.torrenor.ozzy.c2m;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShuffleFragment extends Fragment {

    /**
     * Local broadcast actions this fragment listens for while resumed; other screens send them
     * through LocalBroadcastManager.
     */
    public static final String SHOW_SEARCH_AREA_SIGNAL = "show_search_area_signal";
    public static final String OPEN_FILTER_POPUP_SIGNAL = "open_filter_popup_signal";
    public static final String RESET_FILTER_SIGNAL = "reset_filter_signal";
    public static final String APPLY_FILTER_SIGNAL = "apply_filter_signal";
    /**
     * Shared-preferences key holding the active filter as a JSON string; its presence makes
     * getShuffle use the filter endpoint.
     */
    public static final String FILTER_KEY = "filter_key";

    private static final String TAG = "ShuffleFragment";

    Context mApplicationContext;
    ListView mListView;
    FragmentManager mFragmentManager;
    EditText mSearchEditText;

    public ArrayList<User> mUserList = new ArrayList<>();
    ShuffleAdapter mAdapter;
    /**
     * Total reported by the server's "count" field, shown in the count header; it stays 0 until
     * the first successful response.
     */
    private int mOnlineCount = 0;
    LinearLayout mFocusLayout;
    String mUsername;
    String mPassword;
    /**
     * While true, every getShuffle call deletes the stored filter; it is set false only when a
     * filter is applied or the filter popup is opened.
     */
    public boolean mClearFilter;
    /**
     * One-shot request to drop the search query on the next getShuffle, after which it is reset to
     * false.
     */
    public boolean mClearSearch;
    LinearLayout mClearSearchButton;
    View promoteBanner;
    /**
     * Incremented on each getShuffle; the banner header is present only when the count is a
     * multiple of 5.
     */
    int promoteBannerCounter = 0;
    View mShuffleCount;
    LinearLayout searchArea;
    boolean isScrolling = false;
    /**
     * firstVisibleItem seen at the previous scroll callback, or -1 before any scroll, so the first
     * callback only records a position.
     */
    int referenceItem = -1;
    /**
     * 1 while the search area is shown, 0 while it is slid away; it stops repeated scroll
     * callbacks from restarting the animation.
     */
    int searchAreaState = 1;
    SwipeRefreshLayout mSwipeRefreshLayout;
    float screenDensity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The filter is wiped on every creation so a filter from an earlier session never applies
        // at start; credentials default to empty strings when not stored.
        super.onCreate(savedInstanceState);

        mApplicationContext = getActivity().getApplicationContext();
        mFragmentManager = getActivity().getSupportFragmentManager();
        screenDensity = getActivity().getResources().getDisplayMetrics().density;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        prefs.edit().remove(FILTER_KEY).apply();
        mUsername = prefs.getString(C2M.PREF_USERNAME_KEY, "");
        mPassword = prefs.getString(C2M.PREF_PASSWORD_KEY, "");
        // Both flags start true so the first getShuffle shows a plain shuffle.
        mClearSearch = true;
        mClearFilter = true;

        // Runs SQL that adds indexes to the local message, conversation, follow and block tables;
        // IF NOT EXISTS makes repeating this on each creation harmless.
        Message.executeQuery("CREATE INDEX IF NOT EXISTS INDEX1 ON MESSAGE (M_CONVERSATION_ID)");
        Message.executeQuery("CREATE INDEX IF NOT EXISTS INDEX2 ON CONVERSATION (M_MY_JID)");
        Message.executeQuery("CREATE INDEX IF NOT EXISTS INDEX3 ON FOLLOW_ITEM (M_MY_JID)");
        Message.executeQuery("CREATE INDEX IF NOT EXISTS INDEX4 ON BLOCK_ITEM (M_MY_JID)");

    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shuffle, container, false);

        mFocusLayout = (LinearLayout) view.findViewById(R.id.shuffle_dummy);
        mListView = (ListView) view.findViewById(R.id.shuffle_list);
        // The headers are inflated with a null parent because ListView.addHeaderView supplies
        // their layout parameters.
        View searchAreaHeader = getActivity().getLayoutInflater().inflate(R.layout.fragment_shuffle_header_search, null);
        mShuffleCount = getActivity().getLayoutInflater().inflate(R.layout.fragment_shuffle_header_count, null);
        // A null click listener keeps the header clickable, which in practice stops taps on the
        // count header from reaching the list's item click handler.
        mShuffleCount.setOnClickListener(null);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.shuffle_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getShuffle();
            }
        });

        // The banner counts as a list header; getShuffle later removes and re-adds this same view,
        // so it must stay a single instance.
        registerForContextMenu(mListView);

        promoteBanner = getActivity().getLayoutInflater().inflate(R.layout.fragment_shuffle_header_banner, null);
        promoteBanner.findViewById(R.id.shuffle_promote_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Shuffle Promote Banner Clicked"));
                Intent openPromoteIntent = new Intent("open_promote_signal");
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(openPromoteIntent);
            }
        });

        FloatingActionButton shuffleButton = (FloatingActionButton) view.findViewById(R.id.shuffle_fab);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getShuffle();
            }
        });


        // Below API 21 the floating button's margins are cleared; on newer versions the layout's
        // own margins stay.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shuffleButton.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            shuffleButton.setLayoutParams(layoutParams);
        }

        mSearchEditText = (EditText) view.findViewById(R.id.shuffle_search_editText);
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only the keyboard's search action starts a search. The stored filter is removed
                // because getShuffle checks the filter before the query, and a leftover filter
                // would hide the search. Returning false lets the default editor handling
                // continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchQuery = mSearchEditText.getText().toString();
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
                    mClearSearch = false;
                    prefs.edit().remove(FILTER_KEY).apply();
                    hideKeyboard();
                    mClearSearchButton.setVisibility(View.VISIBLE);
                    getShuffle();
                }
                return false;
            }
        });

        mClearSearchButton = (LinearLayout) view.findViewById(R.id.shuffle_clear_search_button);
        mClearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The query is cleared directly here, so mClearSearch is set false to keep
                // getShuffle from repeating that work.
                mClearSearch = false;
                clearQueryPreference();
                getShuffle();
            }
        });




        // The order of these calls fixes header positions: search spacer first, then count, then
        // banner.
        mListView.addHeaderView(searchAreaHeader);
        mListView.addHeaderView(mShuffleCount);
        mListView.addHeaderView(promoteBanner);


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                // Any non-idle state, fling included, counts as scrolling, so onScroll only reacts
                // to user-driven movement and ignores position changes from setSelection.
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                } else {
                    isScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Hides on scrolling down and shows on scrolling up or reaching the top. Example:
                // reference 3 and first visible 5 hides the area; first visible 2 or 0 shows it;
                // an equal value changes nothing. A negative reference, before the first scroll,
                // only stores the position.
                if (isScrolling) {
                    if (referenceItem >= 0) {
                        if (firstVisibleItem != 0 && referenceItem <= firstVisibleItem) {
                            if (referenceItem < firstVisibleItem) {
                                hideSearchArea();
                                hideKeyboard();
                            }
                        } else {
                            showSearchArea();
                        }
                    }
                    referenceItem = firstVisibleItem;
                }
            }
        });

        searchArea = (LinearLayout) view.findViewById(R.id.shuffle_search_area);
        ViewTreeObserver vto = searchArea.getViewTreeObserver();
        // One-shot listener: the search area's height is known only after layout, and the listener
        // removes itself once it has run.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // place the refresh indicator below the search area once its height is known
                int padding = (int)(20 * screenDensity);
                // Example: density 2 gives a 40 px padding; with a 120 px search area the
                // indicator starts at 40 px and ends at 160 px.
                mSwipeRefreshLayout.setProgressViewOffset(false, padding, searchArea.getHeight() + padding);
                // Scrolls so the first user row sits right after the headers.
                mListView.setSelectionAfterHeaderView();

                ViewTreeObserver observer = searchArea.getViewTreeObserver();
                // The removal method was renamed in API 16, so older devices need the deprecated
                // name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    observer.removeOnGlobalLayoutListener(this);
                } else {
                    observer.removeGlobalOnLayoutListener(this);
                }
            }
        });


        // Gives focus to the button so the search field does not take focus and open the keyboard
        // when the view first appears.
        shuffleButton.requestFocus();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the search text and count header, since a filter or query may have changed
        // while paused.
        rewriteShuffleCount();

        ImageView promoteBannerImage = (ImageView) promoteBanner.findViewById(R.id.shuffle_promote_profile_pic);
        ImageLoader.getInstance().displayImage("http://cdn.chatapp.example/uploads/" + mUsername + "_bigger.jpg", promoteBannerImage, UILOptions.getCircleOptions(R.drawable.profile_image_placeholder_circular));


        // Registered here and unregistered in onPause, so broadcasts only reach the fragment while
        // it is in the foreground.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(APPLY_FILTER_SIGNAL);
        intentFilter.addAction(RESET_FILTER_SIGNAL);
        intentFilter.addAction(SHOW_SEARCH_AREA_SIGNAL);
        intentFilter.addAction(OPEN_FILTER_POPUP_SIGNAL);
        intentFilter.addAction("refresh_profile_picture");
        LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mBroadcastReceiver, intentFilter);

        // Moving focus to the dummy layout keeps the search field from grabbing focus on resume.
        if (mFocusLayout != null) {
            mFocusLayout.requestFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        // Must match the registration in onResume; an unregister without a prior register is
        // ignored by LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter wraps mUserList itself, so later changes to that list show up after
        // notifyDataSetChanged.
        mAdapter = new ShuffleAdapter(mUserList);
        mListView.setAdapter(mAdapter);
        mListView.setBackgroundResource(R.drawable.background);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // List positions include the header views, so they are subtracted. Example: with
                // search, count and banner headers, position 4 maps to user index 1; with the
                // banner removed it maps to index 2. Taps on headers give a negative index and are
                // ignored.
                int index = position - mListView.getHeaderViewsCount();
                if (index >= 0 && index < mUserList.size()) {
                    User u = mUserList.get(index);
                    Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                    chatIntent.putExtra(ChatFragment.nickKey, u.getNick());
                    startActivity(chatIntent);
                }
            }
        });

        // Runs the first load once the list and adapter exist.
        getShuffle();
    }

    private void clearQueryPreference() {
        // A null query means no search; the try guards the button, which is null if this runs
        // before onCreateView.
        mSearchQuery = null;
        try {
            mClearSearchButton.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Row views are reused through convertView, so every field is set on each call, including
     * hiding the plus icon, to avoid showing values from a recycled row.
     */
    private class ShuffleAdapter extends ArrayAdapter<User> {
        private ShuffleAdapter(ArrayList<User> users) {
            super(getActivity(), 0, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_shuffle, null);
            }
            final User u = getItem(position);

            TextView nickTextView = (TextView) convertView.findViewById(R.id.shuffle_list_nick);
            nickTextView.setText(u.getNick());

            TextView bioTextView = (TextView) convertView.findViewById(R.id.shuffle_list_bio);
            bioTextView.setText(u.getBio());

            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.shuffle_progressBar);
            // The idle value from the server is shown as progress, within the ProgressBar's
            // maximum from the layout.
            progressBar.setProgress(u.getIdle());

            ImageView plusIcon = (ImageView) convertView.findViewById(R.id.shuffle_plus_icon);
            if (u.isPlus()) {
                plusIcon.setVisibility(View.VISIBLE);
            } else {
                plusIcon.setVisibility(View.GONE);
            }

            ImageView imageView =
                    (ImageView) convertView.findViewById(R.id.shuffle_list_profile_pic);

            ImageLoader.getInstance().displayImage(u.getLowResPic(), imageView, UILOptions.getCircleOptions(R.drawable.profile_image_placeholder_circular));

            ImageView profileImageOverlay =
                    (ImageView) convertView.findViewById(R.id.shuffle_list_profile_picture_overlay);

            // A new listener is set on each bind so a recycled row opens the profile of the user
            // it now shows.
            profileImageOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent profileIntent = new Intent(mApplicationContext, ProfileActivity.class);
                    profileIntent.putExtra("username", u.getNick());
                    startActivity(profileIntent);
                }
            });

            return convertView;
        }

    }

    public void getShuffle() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);

        // Each refresh brings back the search area in case scrolling had hidden it.
        showSearchArea();

        promoteBannerCounter++;
        // Example: calls 1 to 4 remove the banner, call 5 adds it back, call 6 removes it again,
        // so the first load after creation shows no banner.
        if (promoteBannerCounter % 5 == 0) {
            mListView.addHeaderView(promoteBanner);
        } else {
            mListView.removeHeaderView(promoteBanner);
        }

        setRefreshing(true);
        hideKeyboard();

        // The filter is removed before it is read below, so a true flag forces the search or plain
        // shuffle path.
        if (mClearFilter) {
            prefs.edit().remove(FILTER_KEY).apply();
        }

        if (mClearSearch) {
            clearQueryPreference();
            mClearSearch = false;
        }

        setRefreshing(true);
        String url = "";
        // Priority is filter, then search query, then plain shuffle; each path also sends a signal
        // to redraw the filter icon.
        String filter = prefs.getString(FILTER_KEY, null);
        if (filter != null) {
            redrawFilterIcon();
            try {
                // Zero values, an empty gender and an order other than 1 are left out of the
                // query. Example: age_start 18, age_stop 0, gender "", distance 50, order 1 add
                // only age_start=18, order_by_last_online=1 and distance=50, then nick and
                // password. A missing key throws, the error is logged and url stays empty.
                JSONObject filterObject = new JSONObject(filter);
                int ageStart = filterObject.getInt("age_start");
                int ageStop = filterObject.getInt("age_stop");
                String gender = filterObject.getString("gender");
                int distance = filterObject.getInt("distance");
                int orderByLastOnline = filterObject.getInt("order");

                Uri.Builder builder = Uri.parse("https://api.chatapp.example/b/shuffle_filter").buildUpon();
                if (ageStart > 0) builder.appendQueryParameter("age_start", String.valueOf(ageStart));
                if (ageStop > 0) builder.appendQueryParameter("age_stop", String.valueOf(ageStop));
                if (!gender.equals("")) builder.appendQueryParameter("gender", gender);
                if (orderByLastOnline == 1)
                    builder.appendQueryParameter("order_by_last_online", String.valueOf(orderByLastOnline));
                if (distance > 0) builder.appendQueryParameter("distance", String.valueOf(distance));

                builder.appendQueryParameter("nick", mUsername).appendQueryParameter("password", mPassword);
                url = builder.build().toString();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } else if (mSearchQuery != null) {
            redrawFilterIcon();
            // The search request carries only the query text, without the account fields.
            url = Uri.parse("https://api.chatapp.example/b/search").buildUpon()
                    .appendQueryParameter("s", mSearchQuery)
                    .build().toString();
        } else {
            redrawFilterIcon();
            url = Uri.parse("https://api.chatapp.example/b/shuffle").buildUpon()
                    .appendQueryParameter("nick", mUsername)
                    .appendQueryParameter("password", mPassword)
                    .build().toString();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // The handler's callbacks run asynchronously; the fragment may be detached by then, which
        // refreshList checks with isAdded.
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // On success the spinner is stopped here; on failure showConnectionErrorToast
                // stops it.
                setRefreshing(false);
                populateUserListWithJSON(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showConnectionErrorToast();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showConnectionErrorToast();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                showConnectionErrorToast();
            }
        });
    }

    /**
     * Text of the active search, or null when no search is active; it is set from the search field
     * and cleared by clearQueryPreference.
     */
    private String mSearchQuery;

    private void populateUserListWithJSON(JSONObject response) {
        try {

            PreferenceManager.getDefaultSharedPreferences(mApplicationContext);

            JSONArray users = response.getJSONArray("online_users");

            // An empty search result keeps the current list and count and only shows a message
            // naming the query; an empty plain or filtered result clears the list.
            if (users.length() == 0 && mSearchQuery != null) {
                Toast.makeText(getActivity(), getString(R.string.no_users, mSearchQuery), Toast.LENGTH_LONG).show();
            } else {
                mOnlineCount = response.getInt("count");

                // The list is cleared and refilled in place because the adapter holds this same
                // instance.
                mUserList.clear();

                try {
                    // Both image caches are cleared on each load, so every picture is fetched
                    // again; a failure here is logged and does not stop the list update.
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }

                // Each entry needs nick, bio, idle, plus and an images object with hi_res and
                // low_res; any missing key throws into the outer catch.
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    JSONObject images = user.getJSONObject("images");
                    User u = new User();
                    u.setNick(user.getString("nick"));
                    u.setBio(user.getString("bio"));
                    u.setIdle(user.getInt("idle"));
                    u.setPlus(user.getBoolean("plus"));
                    u.setHiResPic(images.getString("hi_res"));
                    u.setLowResPic(images.getString("low_res"));
                    mUserList.add(u);
                }

                refreshList();
            }
        } catch (Exception e) {
        }
    }

    public void refreshList() {
        // Skips the update when the fragment is detached or the adapter does not exist yet, since
        // the view calls below need both.
        if (isAdded() && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mListView.setSelectionAfterHeaderView();
            rewriteShuffleCount();
            hideKeyboard();
            mFocusLayout.requestFocus();
        }
    }

    /**
     * Shows the query in the search field only when no filter is stored and a search is active;
     * otherwise the field is emptied and the clear button hidden.
     */
    private void rewriteShuffleCount() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);

        boolean clearSearch = true;
        if( prefs.getString(FILTER_KEY, null) == null ) {
            if( mSearchQuery != null ) {
                mSearchEditText.setText(mSearchQuery);
                clearSearch = false;
                mClearSearchButton.setVisibility(View.VISIBLE);
            }
        }

        if(clearSearch) {
            mSearchEditText.setText("");
            mClearSearchButton.setVisibility(View.GONE);
        }
        // rewrite shuffle count
        String count = getResources().getQuantityString(R.plurals.shuffle_count, mOnlineCount,
                Utils.intToStringWithGroupingSeparator(mOnlineCount));
        ((TextView) mShuffleCount.findViewById(R.id.shuffle_count)).setText(count);
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Apply drops any search and keeps the stored filter for this and later refreshes;
            // reset turns filter clearing back on, so the next load is a plain shuffle or the
            // current search.
            switch (action) {
                case APPLY_FILTER_SIGNAL:
                    mClearSearch = false;
                    clearQueryPreference();
                    mClearFilter = false;
                    getShuffle();
                    break;
                case RESET_FILTER_SIGNAL:
                    mClearFilter = true;
                    getShuffle();
                    break;
                case SHOW_SEARCH_AREA_SIGNAL:
                    showSearchArea();
                    break;
                case OPEN_FILTER_POPUP_SIGNAL:
                    if (mFocusLayout != null) {
                        mFocusLayout.requestFocus();
                    }

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
                    // Accounts flagged plus in preferences get the filter popup, shown with the
                    // user name as its fragment tag; others are sent to a separate filter screen.
                    boolean isPlus = prefs.getBoolean("c2m_plus_account", false);

                    if (isPlus) {
                        // Set before the popup opens so the filter it stores is not wiped by a
                        // refresh.
                        mClearFilter = false;
                        FilterPopupFragment popupFragment = new FilterPopupFragment();
                        popupFragment.show(mFragmentManager, mUsername);
                    } else {
                        Intent filterIntent = new Intent(getActivity(), FilterActivity.class);
                        startActivity(filterIntent);
                    }
                    break;
                // Reloads the banner picture from the same per-user address used in onResume.
                case "refresh_profile_picture":
                    if (promoteBanner != null) {
                        ImageView promoteBannerImage = (ImageView) promoteBanner.findViewById(R.id.shuffle_promote_profile_pic);
                        ImageLoader.getInstance().displayImage("http://cdn.chatapp.example/uploads/" + mUsername + "_bigger.jpg", promoteBannerImage, UILOptions.getCircleOptions(R.drawable.profile_image_placeholder_circular));
                    }
                    break;
            }
        }
    };

    private void showConnectionErrorToast() {
        // The try covers a detached fragment, where getText can throw; the spinner is then left as
        // is.
        try {
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
            setRefreshing(false);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    void hideKeyboard() {
        try {
            // Any view in the window gives a usable token; mShuffleCount stays null until
            // onCreateView, and the check skips that case.
            View v = mShuffleCount;
            if (v != null) {
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    void setRefreshing(final boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            // Posting defers the change to the layout's message queue, so it also takes effect
            // when called before the first layout or from a network callback.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(refreshing);
                }
            });
        }
    }

    long animationDuration = 200;

    void showSearchArea() {
        if (searchAreaState != 1) {
            searchAreaState = 1;
            // Restores the search area to its laid-out position.
            searchArea.animate().setDuration(animationDuration).translationY(0);
        }
    }

    void hideSearchArea() {
        if (searchAreaState != 0) {
            searchAreaState = 0;
            // Shifting by the negative height moves the area fully above its start. Focus moves
            // away so the hidden search field cannot keep the keyboard open.
            searchArea.animate().setDuration(animationDuration).translationY(-searchArea.getHeight());
            if (mFocusLayout != null) {
                mFocusLayout.requestFocus();
            }
        }
    }

    void redrawFilterIcon() {
        // Only sends a local broadcast; whatever draws the filter icon listens for it elsewhere.
        Intent redrawFilterIconIntent = new Intent("redraw_filter_icon");
        LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(redrawFilterIconIntent);
    }
}
