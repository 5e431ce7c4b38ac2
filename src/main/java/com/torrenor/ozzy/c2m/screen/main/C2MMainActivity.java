/*
 * Runs the app's main screen: a bottom bar of tab views where selecting one swaps a single
 * fragment into R.id.container, reusing an existing fragment that has the same tag. onCreate
 * migrates stored data, settles the device id, sends unregistered users who may not postpone
 * registration to onboarding, starts background server fetches and wires up the tabs. Tab changes
 * come from clicks, deep-link hosts, intent extras and local broadcasts, and all of them go
 * through selectTab, which keeps selectedTab and previousTab in step with the icon tints. onResume
 * registers the broadcast receiver, onPause unregisters it, and the shared-photo fields carry an
 * image from a share intent to the Stories fragment.
 */
package com.torrenor.ozzy.c2m.screen.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.BadgedImageView;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.FollowUtils;
import com.torrenor.ozzy.c2m.screen.addframe.AddFrameActivity;
import com.torrenor.ozzy.c2m.screen.banappeal.BanAppealActivity;
import com.torrenor.ozzy.c2m.screen.birthdaygender.BirthdayGenderActivity;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.filter.FilterActivity;
import com.torrenor.ozzy.c2m.screen.login.LoginActivity;
import com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsFragment;
import com.torrenor.ozzy.c2m.screen.main.promote.PromoteFragment;
import com.torrenor.ozzy.c2m.screen.main.shuffle.ShuffleFragment;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverFragment;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingActivity;
import com.torrenor.ozzy.c2m.screen.pickphotobio.PickPhotoBioActivity;
import com.torrenor.ozzy.c2m.screen.pickusername.PickUserNameActivity;
import com.torrenor.ozzy.c2m.screen.voice_call.NewVoiceCallActivity;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.TagUtils;
import com.torrenor.ozzy.c2m.util.UserAttributeUtil;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.videocall.VideoCallState;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorberel.kit.sdk.SnapCreative;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

import app.api.EmptyCallback;

// main activity - hosts the bottom navigation tabs: Stories, Conversations, Shuffle, Promote, Profile
@AndroidEntryPoint
public class C2MMainActivity extends C2MMainActivityBase {
    /**
     * Tab index to open at startup, where -1 means none; onCreate applies it once through
     * selectTabByIndex, which uses 0 stories, 1 conversations, 2 shuffle, 3 promote and 4 profile.
     */
    private int startTab = -1;

    /**
     * Both names come from fixed integers rendered in hexadecimal and serve only as path pieces,
     * under the external storage root during migration and under the app files directory
     * afterwards.
     */
    private static final String DEVICE_ID_DIR     = Integer.toHexString(96798);
    private static final String DEVICE_ID_FILE    = Integer.toHexString(779625966);
    /**
     * The leading "/" lets these paths be appended directly to an absolute directory path such as
     * getFilesDir().getAbsolutePath().
     */
    private String deviceIdDirPath  = "/" + DEVICE_ID_DIR;
    private String deviceIdFilePath = deviceIdDirPath + "/" + DEVICE_ID_FILE;

    /**
     * selectedTab is the tab shown now and previousTab is the one whose tint is reset on the next
     * switch; onCreate points both at the Shuffle view.
     */
    private BadgedImageView selectedTab;
    private BadgedImageView previousTab;
    private BadgedImageView conversationsTab;
    private BadgedImageView shuffleTab;
    private BadgedImageView promoteTab;
    private BadgedImageView profileTab;
    private BadgedImageView storiesTab;
    
    private boolean startupFlag = false;
    /**
     * Set only by the search actions in onCreate; while it is non-null, every Shuffle fragment
     * built by createShuffleFragment receives it.
     */
    private String shuffleSearchQuery;
    /**
     * Set by handleShareIntent and cleared by showFragment or handlePendingSharedPhoto once a
     * StoryDiscoverFragment is in the container; the flag and the URI are cleared separately.
     */
    private boolean hasPendingSharedPhoto;
    private Uri sharedPhotoUri;
    private RelativeLayout banAppealView;
    private RelativeLayout appealButton;
    private TextView appealButtonText;

    /**
     * Public and static, so the values outlast this activity instance and can be read and written
     * from any class; checkBanStatus reads both on every resume.
     */
    public static int banCheckCounter = 0;
    public static boolean banCheckPending = false;

    /**
     * Order matters here: deep-link parsing, migrations and the device id come first, then
     * registration routing, which may finish the activity early, and only after that the views,
     * tabs and background work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Runs the launch intent through onNewIntent so a deep-link host sets startTab; a
        // "start_tab" extra read further down overrides it.
        onNewIntent(getIntent());

        // External device data is copied into the files directory before verifyDeviceId so the id
        // file lookup finds it there; the legacy photo move runs on its own thread and may still
        // be copying after onCreate returns.
        migrateLegacyData();
        migrateExternalDeviceData();

        // Applies only to logged-in users whose migration flag is still unset; migrateNullJids
        // sets that flag when it finishes.
        if (SharedPrefUtils.getUserName() != null) {
            if (!SharedPrefUtils.getUserMigrated()) {
                migrateNullJids();
            }
        }

        String gender = SharedPrefUtils.getUserGender();
        if (gender != null) {
            UserAttributeUtil.setGender(gender);
        }

        if (SharedPrefUtils.getUserName() != null) {
            UserAttributeUtil.setIsMessageSeenEnabled(SharedPrefUtils.getSettingsSeen());
        }
        verifyDeviceId();

        // search actions open Shuffle with a predefined search:
        // action "search_tag" with extra "extra_search_tag",
        // action "search_on_shuffle" with extra "extra_search_text"
        boolean searchIntent = false;
        // Any exception while reading the action or extras leaves searchIntent false and the query
        // null, so the app opens without a search.
        try {
            final String action = getIntent().getAction();
            if ("search_tag".equals(action)) {
                searchIntent = true;
                shuffleSearchQuery = getIntent().getStringExtra("extra_search_tag");
            } else if ("search_on_shuffle".equals(action)) {
                searchIntent = true;
                shuffleSearchQuery = getIntent().getStringExtra("extra_search_text");
            }
        } catch (Exception e) {
            // avoid app crash because of malformed Intent
        }

        // only when not opened for a search:
        if (! searchIntent) {
            // Drops Fresco's in-memory image caches on a normal start; a search start keeps them.
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
        }

        // activate home shortcut on home screen (if requested):
        if (SharedPrefUtils.getInstallShortcut()) {
            SharedPrefUtils.setInstallShortcut();
            createHomeShortcut();
        }

        String nick = SharedPrefUtils.getUserName();
        String password = SharedPrefUtils.getPassword();
        // Unregistered users take the feature flag value and registered users are never postponed.
        // Example: nick null with the flag true skips the block below entirely, hides the Promote
        // tab and gives the profile tab PostponedMeFragment.
        if (nick == null) {
            SharedPrefUtils.setPostponeRegister(FeatureFlagUtils.POSTPONE_REGISTER.getValue());
        } else {
            SharedPrefUtils.setPostponeRegister(false);
        }

        // redirect app start to OnboardingActivity for users that are not registered and may not postpone registration:
        if (!SharedPrefUtils.getPostponeRegister() || nick != null) {
            // Only an unregistered user without postponement reaches this branch; finish() plus
            // return stops the rest of onCreate, so no tab fields are assigned for this instance.
            if (!SharedPrefUtils.getPostponeRegister() && nick == null) {
                Intent intent = new Intent(this, OnboardingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                return;
            }

            // store nick in Crashlytics for crash analyses:
            FirebaseCrashlytics.getInstance().setUserId(nick);

            // update gender/age, ask user for missing values
            if (SharedPrefUtils.getBirthdayGenderDisplay() && nick != null && password != null) {
                // The server reports a missing value as the string "None". If either value is
                // missing, the display flag stays true, BirthdayGenderActivity replaces the task
                // and a one-time analytics event is sent; if both are present, the flag is cleared
                // and age and gender are stored. A null body or a missing key ends in the catch
                // and is only logged.
                apiService.fetchBirthdayAndGender().enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject json = response.body();
                                boolean birthdayEmpty = json.getString("birthday").equals("None");
                                boolean genderEmpty = json.getString("gender").equals("None");
                                if (!genderEmpty) {
                                    SharedPrefUtils.setUserGender(json.getString("gender"));
                                    UserAttributeUtil.setGender(json.getString("gender"));
                                }
                                if (birthdayEmpty || genderEmpty) {
                                    SharedPrefUtils.setBirthdayGenderDisplay(true);
                                    Intent intent = new Intent(getApplicationContext(), BirthdayGenderActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(intent);
                                    // The sent flag is stored with the nick, so the "First Login
                                    // Leak" event goes out once rather than on every start with
                                    // missing data.
                                    if (!SharedPrefUtils.getFirstLoginLeakSent()) {
                                        SharedPrefUtils.setFirstLoginLeakSent(nick, true);
                                        AnalyticsUtils.logEvent("First Login Leak");
                                    }
                                } else {
                                    SharedPrefUtils.setBirthdayGenderDisplay(false);
                                    UserAttributeUtil.setAge(json.getString("birthday"));
                                    UserAttributeUtil.setGender(json.getString("gender"));
                                }
                            } catch (Exception e) {
                                Timber.d(e);
                            }
                        } else {
                            ServerUtils.logApiError(response);
                        }
                    }
                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        // Network failure of this first fetch shows a long toast; the second fetch
                        // below only logs its failure.
                        showConnectionError();
                    }
                });
            }
            // update gender/age when gender not yet stored
            if (SharedPrefUtils.getUserGender() == null && nick != null && password != null) {
                // Runs independently of the fetch above, so both requests are in flight when the
                // display flag is set and no gender is stored yet. Each value is stored only when
                // it is not "None".
                apiService.fetchBirthdayAndGender().enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject userInfo = response.body();
                                String gender = userInfo.getString("gender");
                                if (!gender.equals("None")) {
                                    SharedPrefUtils.setUserGender(gender);
                                    UserAttributeUtil.setGender(gender);
                                }
                                String birthday = userInfo.getString("birthday");
                                if (!birthday.equals("None")) {
                                    UserAttributeUtil.setAge(birthday);
                                }
                            } catch (Exception e) {
                                Timber.d(e);
                            }
                        } else {
                            ServerUtils.logApiError(response);
                        }
                    }
                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        Timber.d(t);
                    }
                });
            }
            // Syncs the profile-shared state until the stored flag reports it done.
            if (!SharedPrefUtils.getProfileShared()) {
                C2MHelper.syncProfileShared();
            }
        }

        // fetch notification settings from server
        if (SharedPrefUtils.getNotificationSettings() == null) {
            // Runs for every user who reaches this point, including postponed ones, whenever no
            // notification settings are stored.
            C2MHelper.fetchNotificationSettings();
        }

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle("");
            bar.setElevation(0.0f);
            bar.hide();
        }

        // light status bar unless night mode is active:
        boolean nightMode = (getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        if (!nightMode) {
            Utils.setLightStatusBar(getWindow().getDecorView(), this, true);
        }

        // setup tab listeners:
        previousTab = findViewById(R.id.bottom_nav_shuffle);
        storiesTab = findViewById(R.id.bottom_nav_following);
        conversationsTab = findViewById(R.id.bottom_nav_conversations);
        shuffleTab = findViewById(R.id.bottom_nav_shuffle);
        promoteTab = findViewById(R.id.bottom_nav_promote);
        profileTab = findViewById(R.id.bottom_nav_profile);

        // In postponed mode the Promote tab is hidden and gets no click listener; otherwise its
        // listener records "promote_tab" as the promote source before selecting it.
        if (SharedPrefUtils.getPostponeRegister()) {
            // Hide Promote tab for postponed register mode
            promoteTab.setVisibility(View.GONE);
        } else {
            promoteTab.setVisibility(View.VISIBLE);
            promoteTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPrefUtils.setShufflePromoteSource("promote_tab");
                    selectTab((BadgedImageView)v);
                }
            });
        }
        selectedTab = previousTab;
        // Shuffle is the first fragment shown; a start tab or a share intent then replaces it,
        // adding a back stack entry.
        showFragment(createShuffleFragment());

        // One listener serves the other four tabs; each click just passes the clicked view to
        // selectTab.
        View.OnClickListener onTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab((BadgedImageView) v);
            }
        };
         
        storiesTab.setOnClickListener(onTabClickListener);
        conversationsTab.setOnClickListener(onTabClickListener);
        shuffleTab.setOnClickListener(onTabClickListener);
        profileTab.setOnClickListener(onTabClickListener);

        progressOverlay = findViewById(R.id.main_progress);
        // The overlay stays hidden until a "show_progress_indicator" broadcast arrives while the
        // activity is resumed.
        progressOverlay.setVisibility(View.GONE);

        // Example: a "me" deep link sets startTab to 4, but an extra "start_tab" of 1 replaces it,
        // so Conversations opens.
        if (getIntent().hasExtra("start_tab")) {
            startTab = getIntent().getExtras().getInt("start_tab");
        }
        if (startTab != -1) {
            selectTabByIndex(startTab);
        }

        // These run after every tab field is assigned; handleShareIntent selects storiesTab and
        // would not work any earlier.
        prefetchConversationImages();
        fetchProfileInfo();
        handleShareIntent();
        checkSnapkitAvailability();

        // The ban view keeps its layout visibility until a checkBanStatus response changes it.
        // Users without a plus account are sent to FilterActivity with a ban-appeal reason extra,
        // and plus users go straight to BanAppealActivity with CLEAR_TOP.
        banAppealView = findViewById(R.id.ban_appeal_view);
        appealButtonText = findViewById(R.id.appeal_button_text);
        appealButton = findViewById(R.id.appeal_button);
        appealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SharedPrefUtils.getPlusAccount()) {
                    // open FilterActivity with extra to indicate opening reason:
                    Intent intent = new Intent(C2MMainActivity.this, FilterActivity.class);
                    intent.putExtra("extra_open_reason_ban_appeal", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(C2MMainActivity.this, BanAppealActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Maps a deep-link host to a tab index; a URI without a host, or with a host not listed,
     * leaves startTab unchanged. "promote" also records "notification" as the promote source. In
     * this class startTab is applied only in onCreate, so for later intents this method just
     * records the index.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri == null || uri.getHost() == null) {
            return;
        }
        switch (uri.getHost()) {
            case "conversations":
                startTab = 1;
                break;
            case "shuffle":
                startTab = 2;
                break;
            case "me":
                startTab = 4;
                break;
            case "promote":
                SharedPrefUtils.setShufflePromoteSource("notification");
                startTab = 3;
                break;
            case "stories":
                startTab = 0;
                break;
        }
    }

    /**
     * Pairs with the registration in onResume, so tab and progress broadcasts are acted on only
     * while the activity is resumed and registrations do not pile up.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(tabBroadcastReceiver);
    }

    /**
     * At most one of the three branches below runs per resume, in priority order: a registration
     * that has not synced, then a pending referral, then the one-time first-login event.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String nick = SharedPrefUtils.getUserName();
        String referred_nick = SharedPrefUtils.getTempReferrerNick();
        if (C2MHelper.hasRegistered && !C2MHelper.hasSynced)
        {
            // A user who registered but has not synced yet is sent to the photo and bio screen,
            // which replaces the task.
            Intent intent = new Intent(this, PickPhotoBioActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
        else if (!referred_nick.equals("") && !referred_nick.equals(nick) && !C2MHelper.hasRegistered)
        {
            // Runs when a referral nick is stored, differs from the user's own nick and the user
            // did not just register: it opens a chat with that user, follows them and clears the
            // stored nick so this happens once.
            AnalyticsUtils.logEvent("Branch Open");

            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chat_nick_key", referred_nick);
            FollowUtils.followUser(this, referred_nick);
            SharedPrefUtils.setTempReferrerNick("");
            startActivity(intent);
        }
        else if (!SharedPrefUtils.getFirstLoginSent())
        {
            // The sent flag is stored first so the event fires once; the server call passes the
            // nick and the device id, and EmptyCallback discards the result. Exceptions while
            // building the call are only logged.
            final String nickFinal = nick;
            SharedPrefUtils.setFirstLoginSent(nickFinal, true);
            AnalyticsUtils.logEvent("First Login");
            try {
                C2MApplication.getInstance().getApi().logEventWithNick("first_login", nickFinal, Utils.getDeviceId()).enqueue(new EmptyCallback<>());
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        // May finish the activity when the device lacks Google Play services and the error cannot
        // be resolved by the user; its return value is not used here.
        checkPlayServices();

        // add broadcast listener to switch tabs or change progress indicator state on demand (e.g. in settings):
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("open_promote_signal");
        intentFilter.addAction("open_stories_signal");
        intentFilter.addAction("open_me_signal");
        intentFilter.addAction("open_shuffle_signal");
        intentFilter.addAction("show_progress_indicator");
        intentFilter.addAction("hide_progress_indicator");
        intentFilter.addAction("conversations_tab_highlight");
        intentFilter.addAction("action_gift_info_changed");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(tabBroadcastReceiver, intentFilter);

        // show badge on Conversations tab if there are unread messages and the tab is not selected
        updateConversationsBadge();

        // Both run on every resume. Tab extras are removed once handled, and the ban check only
        // acts while banCheckPending is set.
        handleIntentTabExtras();
        checkBanStatus();

        // The voice call screen is reopened from here only on API levels below O.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            resumeVoiceCall();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // profileTab serves only as a view in this window for hiding the keyboard whenever the
            // window regains focus.
            KeyboardUtils.hideSoftKeyboard(profileTab);
        }
    }

    /**
     * Indexes match those set in onNewIntent; any other value does nothing. Index 0 also requests
     * the promote packages.
     */
    private void selectTabByIndex(int tab) {
        switch (tab) {
            case 0:
                selectTab(storiesTab);
                FeatureFlagUtils.getPromotePackages();
                break;
            case 1:
                selectTab(conversationsTab);
                break;
            case 2:
                selectTab(shuffleTab);
                break;
            case 3:
                selectTab(promoteTab);
                break;
            case 4:
                selectTab(profileTab);
                break;
        }
    }

    /**
     * Public entry points check for null because the tab fields stay unassigned when onCreate
     * returned early to onboarding.
     */
    public void selectProfileTab() {
        if (profileTab != null) {
            selectTab(profileTab);
        }
    }
    public void selectPromoteTab() {
        if (promoteTab != null) {
            selectTab(promoteTab);
        }
    }

    /**
     * A click on a different tab updates the tints and shows that tab's fragment, while a click on
     * the current tab scrolls the fragment to the top and may hand over a pending shared photo.
     */
    private void selectTab(BadgedImageView tabView) {

        if (tabView != selectedTab) {
            // clicked on different tab, not on selected one
            selectedTab = tabView;
            // The tints are swapped before the fragment, so in postponed mode the promote branch
            // below can mark the tab selected without showing a fragment.
            updateBottomNavState();

            // show new fragment for selected tab:
            if (tabView == storiesTab) {
                showFragment(StoryDiscoverFragment.newInstance());
            } else if (tabView == conversationsTab) {
                ConversationsFragment conversationsFragment = ConversationsFragment.newInstance();
                // The story owner extra makes Conversations open for that story, and removing it
                // means later selections build a plain instance. If showFragment finds an existing
                // Conversations fragment, that instance is shown instead.
                if (getIntent().hasExtra("story_owner_nick_key")) {
                    conversationsFragment = ConversationsFragment.newInstanceForStory(getIntent().getStringExtra("story_owner_nick_key"));
                    getIntent().removeExtra("story_owner_nick_key");
                }
                showFragment(conversationsFragment);
            }
            else if (tabView == shuffleTab)
            {
                showFragment(createShuffleFragment());
            }
            else if (tabView == promoteTab) {
                if (!SharedPrefUtils.getPostponeRegister()) {
                    FeatureFlagUtils.getPromotePackages();
                    showFragment(new PromoteFragment());
                }
            } else if (tabView == profileTab) {
                if (SharedPrefUtils.getPostponeRegister()) {
                    showFragment(PostponedMeFragment.createInstance());
                } else {
                    showFragment(new MeFragment());
                }
            }
        } else {
            // clicked on selected tab: scroll to top of fragment
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null) {
                ((BottomNavFragment) fragment).scrollToTop();
                if (fragment instanceof ShuffleFragment) {
                    ((ShuffleFragment) fragment).loadUsers();
                }
            }

            // photo shared from external app is pending: hand it to the stories fragment after a short delay
            if (hasPendingSharedPhoto) {
                // The photo is handed over 500 ms later, on the Handler of the thread that called
                // selectTab.
                new Handler().postDelayed(
                    this::handlePendingSharedPhoto, 500);
            }
        }
    }

    /**
     * Acts only when the container holds a StoryDiscoverFragment; otherwise both pending fields
     * are kept for a later showFragment call.
     */
    private void handlePendingSharedPhoto() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof StoryDiscoverFragment) {
            StoryDiscoverFragment storyFragment = (StoryDiscoverFragment) fragment;
            storyFragment.setPendingCameraOpen(true);
            hasPendingSharedPhoto = false;
            if (sharedPhotoUri != null) {
                storyFragment.setPendingImageUri(sharedPhotoUri);
                sharedPhotoUri = null;
                AnalyticsUtils.logEvent("Handle Photo From Share Intent");
            }
        }
    }

    /**
     * Called only when the selection changed: the new tab gets the active tint (red for a
     * moderator whose features are overridden), the old one gets the inactive tint, and
     * previousTab moves forward.
     */
    private void updateBottomNavState() {
        // update tab icon tint colors:
        // active tab is red when features are overridden, else the regular active color
        if (C2MHelper.isModerator && SharedPrefUtils.getOverriddenFeatures() != null) {
            selectedTab.setTintColor(R.color.warning_red);
        } else {
            selectedTab.setTintColor(R.color.bottom_nav_active_item);
        }
        // The Promote badge survives selection, so the gift badge set by the broadcast receiver
        // stays visible.
        if (selectedTab != promoteTab) {
            selectedTab.hideBadge();
        }
        previousTab.setTintColor(R.color.bottom_nav_tab_inactive_tint);
        previousTab = selectedTab;
    }
    /**
     * Fragments are tagged by class name, with "4" appended for PostponedMeFragment. Each call
     * adds a back stack entry, and commitAllowingStateLoss lets broadcasts and network callbacks
     * switch tabs even after the activity state was saved, without an IllegalStateException.
     */
    private void showFragment(Fragment fragment) {
        // close any active action mode by broadcast:
        broadcastCloseActionMode();
        // in case same type of fragment is opened again, retrieve previous instance:
        String tag = fragment.getClass().getName();
        if (fragment instanceof PostponedMeFragment) {
            tag += "4";
        }
        Fragment prevFragment = getSupportFragmentManager().findFragmentByTag(tag);
        // When a fragment with the same tag already exists, that instance is reused and the new
        // one is dropped together with any arguments it was built with, such as a search query or
        // a story nick.
        if (prevFragment != null) {
            fragment = prevFragment;
        }
        // show selected fragment in main content area of activity:
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, tag)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        // The camera-open flag and the URI are handled independently. Example: pending true with a
        // null URI only asks the fragment to open the camera.
        if (fragment instanceof StoryDiscoverFragment) {
            // Check if a photo was shared from external app and pending:
            if (hasPendingSharedPhoto) {
                ((StoryDiscoverFragment) fragment).setPendingCameraOpen(true);
                hasPendingSharedPhoto = false;
            }

            if (sharedPhotoUri != null) {
                ((StoryDiscoverFragment) fragment).setPendingImageUri(sharedPhotoUri);
                sharedPhotoUri = null;
                AnalyticsUtils.logEvent("Handle Photo From Share Intent");
            }
        }
    }

    /**
     * Fragments on the bottom tabs consume Back instead of letting the activity finish;
     * super.onBackPressed runs only when the container holds a fragment that is not a
     * BottomNavFragment, or none at all.
     */
    @Override
    public void onBackPressed() {
        Fragment listFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (listFragment instanceof ConversationsFragment) {
            // When handleBackPress returns true, the press falls through to the checks below.
            if (! ((ConversationsFragment) listFragment).handleBackPress()) {
                // event handled by ConversationsFragment, do not pass to activity (=finish app)
                return;
            }
        }
        if (listFragment instanceof ShuffleFragment) {
            ((ShuffleFragment) listFragment).handleBackPressed();
            // event handled by ShuffleFragment, do not pass to activity
            return;
        }
        if (listFragment instanceof StoryDiscoverFragment) {
            // Back first scrolls Stories to the top; only when ensureScrolledToTop returns true
            // does it switch to Shuffle.
            if (((StoryDiscoverFragment)listFragment).ensureScrolledToTop()) {
                selectTab(shuffleTab);
            }
            // event handled by StoryDiscoverFragment, do not pass to activity
            return;
        }
        // switch back to Shuffle as entry screen when users hit back button:
        else if (listFragment instanceof BottomNavFragment) {
            selectTab(shuffleTab);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For request code 112, any result other than RESULT_OK closes this activity; all other
        // codes go to the superclass.
        if (requestCode == 112) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private boolean checkPlayServices() {
        com.google.android.gms.common.GoogleApiAvailability googleApiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // 0 = services available
        if (resultCode != 0) {
            // Only reached for a non-zero result. The activity finishes when isUserResolvableError returns false for
            // that code.
            if (!googleApiAvailability.isUserResolvableError(resultCode)) {
                Timber.i("This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    // createHomeShortcut asks the launcher to add a shortcut to the home screen
    private void createHomeShortcut() {
        final Intent launchIntent = new Intent(getApplicationContext(), MainActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // second Intent for installation of the shortcut:
        final Intent homeShortcut = new Intent();
        homeShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        homeShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        homeShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.app_launcher_icon));
        // Asks the launcher not to add a second shortcut when one already exists.
        homeShortcut.putExtra("duplicate", false);
        homeShortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(homeShortcut);
    }

    /**
     * With storage permission, or below API 23, the id file is read or created first so a stored
     * id wins. Any exception is reported to analytics, and afterwards an empty id is still
     * replaced with a random UUID.
     */
    private void verifyDeviceId() {
        try {
            // device id file is kept in private internal storage
            if (hasStoragePermissions()) {
                if (!deviceIdFileExists()) {
                    writeDeviceIdFile();
                } else {
                    loadDeviceIdFile();
                }
            }

            if (SharedPrefUtils.getC2MDeviceId().isEmpty()) {
                // Fallback when no file was used or the file held no id, so the stored id is never
                // left empty.
                SharedPrefUtils.setC2MDeviceId(UUID.randomUUID().toString());
            }
        } catch (Exception e) {
            AnalyticsUtils.logException(e);
        }
    }
    
    /**
     * Reads the whole file into a buffer sized to its length and splits the text on commas.
     * Example: "abc,xyz" stores "abc" as the app device id and rewrites the file only if the
     * current Android id is not "xyz".
     */
    private void loadDeviceIdFile() {
        File deviceIdFile = null;
        try {
            deviceIdFile = new File(getFilesDir().getAbsolutePath() + deviceIdFilePath);
            byte[] buffer = new byte[(int) deviceIdFile.length()];
            FileInputStream fis = new FileInputStream(deviceIdFile);
            try {
                fis.read(buffer);
            } finally {
                fis.close();
            }
            // compare stored Android ID with current to check if ID has changed:
            String storedDeviceId = new String(buffer);
            String[] storedDeviceInfo = storedDeviceId.split(",");
            String storageDevC2MID = storedDeviceInfo[0];
            String storageDevAndroidID = storedDeviceInfo[1];
            SharedPrefUtils.setC2MDeviceId(storageDevC2MID);
            // A different Android id keeps the app id that was just loaded and rewrites the file
            // with the new Android id.
            boolean regRequired = !storageDevAndroidID.equals(Utils.getDeviceId());
            if (regRequired) {
                AnalyticsUtils.logEvent("ANDROID_ID Changed");
                // Android ID changed: rewrite the device id file
                deleteDeviceIdFile();
                writeDeviceIdFile();
            }
        } catch (Exception e) {
            // file unreadable or corrupted: recreate it
            deleteDeviceIdFile();
            writeDeviceIdFile();
        }
    }

    private boolean deviceIdFileExists() {
        File deviceIdFile = new File(getFilesDir().getAbsolutePath() + deviceIdFilePath);
        return deviceIdFile.exists();
    }

    /**
     * Writes "<app device id>,<Android id>", creating the directory when needed and generating the
     * app id first if it is empty. Errors are only printed, and verifyDeviceId still guarantees a
     * stored id.
     */
    private void writeDeviceIdFile() {
        // stores "<app device id>,<Android device id>" in the device id file
        File deviceIdDir = new File(getFilesDir().getAbsolutePath() + deviceIdDirPath);
        if (!deviceIdDir.isDirectory()) {
            deviceIdDir.mkdirs();
        }
        try {
            File deviceIdFile = new File(getFilesDir().getAbsolutePath() + deviceIdFilePath);
            deviceIdFile.createNewFile();
            FileOutputStream outStream = new FileOutputStream(deviceIdFile);
            if (SharedPrefUtils.getC2MDeviceId().isEmpty()) {
                SharedPrefUtils.setC2MDeviceId(UUID.randomUUID().toString());
            }
            String deviceID = SharedPrefUtils.getC2MDeviceId() + "," + Utils.getDeviceId();
            try {
                outStream.write(deviceID.getBytes());
            } finally {
                outStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteDeviceIdFile() {
        File deviceIdFile = new File(getFilesDir().getAbsolutePath() + deviceIdFilePath);
        if (deviceIdFile.exists()) {
            deviceIdFile.delete();
        }
    }

    private boolean hasStoragePermissions() {
        // && binds tighter than ||, so below API 23 this is always true; from API 23 on it needs
        // both read and write external storage permissions granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) &&
                (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Fetches the profile only while the created-at date is unset ("") or the age is -1, and only
     * for a logged-in user. A failed or partial response leaves both unchanged, so the next
     * onCreate asks again.
     */
    private void fetchProfileInfo() {
        String profileCreatedAt = SharedPrefUtils.getProfileCreatedAtDate();
        int age = SharedPrefUtils.getUserAge();

        if (profileCreatedAt.equals("") || age == -1) {
            String nick = SharedPrefUtils.getUserName();
            String password = SharedPrefUtils.getPassword();
            if (nick != null && password != null) {
                apiService.fetchMeBioWithIdle().enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JSONObject> call, @NonNull Response<JSONObject> response) {
                        try {
                            //get tags
                            JSONObject responseObject = response.body();
                            ArrayList<String> tags = TagUtils.getTagList(responseObject);
                            activeUser.setTags(tags);

                            String dateCreatedAt = responseObject.getString("created_at");
                            if (dateCreatedAt != null && !dateCreatedAt.equals("")) {
                                SharedPrefUtils.setProfileCreatedAtDate(dateCreatedAt);
                            }

                            boolean plusAccount = responseObject.getBoolean("plus");
                            UserAttributeUtil.setPlus(plusAccount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {
                    }
                });
            }
        }
    }

    /**
     * Hands a copy of the conversation list to a background task, which warms Fresco's bitmap
     * cache with square-resized profile photos of each conversation partner.
     */
    private void prefetchConversationImages() {
        // pre-load profile photos of conversations for faster display
        List<Conversation> conversations = Conversation.findMyConversations(10);
        new ImagePrefetchTask(new ArrayList<>(conversations)).execute();
    }

    /**
     * A static nested class holds no reference to the activity; an error on one conversation is
     * logged and the loop moves on to the next.
     */
    private static class ImagePrefetchTask extends AsyncTask<Void, Void, Void> {
        private final List<Conversation> conversations;

        ImagePrefetchTask(List<Conversation> conversations) {
            this.conversations = conversations;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (Conversation conv : this.conversations) {
                try {
                    ImageRequest request = ImageUtils.getImageRequest(UserUtils.getProfilePhotoUrl(conv.getFrom()), ImageUtils.squareResizeOptions());
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToBitmapCache(request, this);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
            return null;
        }
    }

    /**
     * An ACTION_SEND intent with an image MIME type stores the stream URI, marks it pending and
     * selects Stories, whose showFragment call passes both to StoryDiscoverFragment.
     */
    private void handleShareIntent() {
        // handle ACTION_SEND Intent with image content shared from external apps:
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                sharedPhotoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                hasPendingSharedPhoto = true;
                selectTab(storiesTab);
            }
        }
    }
    private void checkSnapkitAvailability() {
        // Probes the SnapCreative API on a background thread and stores whether it loaded.
        // UnsatisfiedLinkError and NoSuchMethodError are caught explicitly because they are
        // Errors, not Exceptions.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // check if Snap Kit features are available:
                boolean snapkitEnabled;
                try {
                    SnapCreative.getApi(getApplicationContext());
                    snapkitEnabled = true;
                } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
                    snapkitEnabled = false;
                }
                // store result for later use:
                SharedPrefUtils.setSnapkitAvailability(snapkitEnabled);
            }
        }).start();
    }

    // shows the unread badge on the Conversations tab if there are unread messages and the tab is not selected
    private void updateConversationsBadge() {
        // A stored unread count of zero or less, or Conversations being the selected tab, hides
        // the badge.
        if (SharedPrefUtils.getUnreadBubbleCount() > 0 && selectedTab != conversationsTab) {
            conversationsTab.updateBadge();
        } else {
            conversationsTab.hideBadge();
        }
    }

    // handle extras passed with Intent to open a tab of C2MMainActivity
    private void handleIntentTabExtras() {
        // Handles only the first matching key per call, in the order listed, and removes it, so
        // the next onResume with the same intent does not switch tabs again.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("open_follower_tab_key")) {
                selectTab(conversationsTab);
                intent.removeExtra("open_follower_tab_key");
            }
            else if (intent.hasExtra("open_promote_tab_key")) {
                selectTab(promoteTab);
                intent.removeExtra("open_promote_tab_key");
            }
            else if (intent.hasExtra("open_me_tab_key")) {
                selectTab(profileTab);
                intent.removeExtra("open_me_tab_key");
                // open add frame screen immediately:
                if (intent.hasExtra("open_profile_frames_key")) {
                    // only open add frame screen if user has registered:
                    String nick = SharedPrefUtils.getUserName();
                    String password = SharedPrefUtils.getPassword();
                    if (nick != null && password != null) {
                        openAddFrame();
                    }
                    intent.removeExtra("open_profile_frames_key");
                }
            }
            else if (intent.hasExtra("open_shuffle_tab_key")) {
                selectTab(shuffleTab);
                intent.removeExtra("open_shuffle_tab_key");
            }
            else if (intent.hasExtra("open_story_tab_key")) {
                selectTab(storiesTab);
                intent.removeExtra("open_story_tab_key");
            }
        }
    }

    /**
     * Exceptions from starting AddFrameActivity are swallowed, so a failure here leaves the user
     * on the profile tab.
     */
    private void openAddFrame() {
        try {
            Intent intent = new Intent(this, AddFrameActivity.class);
            startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    private void showConnectionError() {
        try {
            // Uses the application context with a long toast; any exception while showing it is
            // only logged.
            Toast.makeText(getApplicationContext(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }

    // send broadcast to close an active action mode:
    private void broadcastCloseActionMode() {
        // Sent before every fragment switch so whatever action mode is open in the current
        // fragment can close itself before it is replaced.
        Intent closeModeIntent = new Intent("close_action_mode");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(closeModeIntent);
    }
    /**
     * Copies first and deletes only if the copy did not throw, so a failed copy leaves the source
     * in place.
     */
    private static void moveDirectory(File sourceLocation, File targetLocation) {
        try {
            Utils.copyDirectory(sourceLocation, targetLocation);
            Utils.deleteDirectory(sourceLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the legacy photo directory from external storage into the files directory on a
     * separate thread, so onCreate does not wait for the copy.
     */
    private void migrateLegacyData() {
        File legacyPhotosDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/connected2.me");
        if (legacyPhotosDir.exists()) {
            File photosDir = new File(getFilesDir().getAbsolutePath());
            Runnable runnable = () -> moveDirectory(legacyPhotosDir, photosDir);
            new Thread(runnable).start();
        }
    }

    /**
     * Runs synchronously, unlike the photo move, because verifyDeviceId reads the copied directory
     * right after this call returns in onCreate.
     */
    private void migrateExternalDeviceData() {
        File externalDataDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + deviceIdDirPath);
        if (externalDataDir.exists()) {
            File internalDataDir = new File(getFilesDir().getAbsolutePath() + deviceIdDirPath);
            try {
                Utils.copyDirectory(externalDataDir, internalDataDir);
                Utils.deleteDirectory(externalDataDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Points conversations and messages stored while the user name was null at the current user's
     * jid, renames the "null" files directory, moves the "null" search history, and then marks the
     * migration done so onCreate skips it afterwards.
     */
    private void migrateNullJids() {
        List<Conversation> brokenConversations = Conversation.findNullConversations();
        for (int i = 0; i < brokenConversations.size(); i++) {
            Conversation conversation = brokenConversations.get(i);
            conversation.setMyJID(SharedPrefUtils.getUserName() + C2MHelper.xmppDomainSuffix);
            conversation.save();
        }

        List<Message> brokenMessages = Message.findNullMessages();
        for (int i = 0; i < brokenMessages.size(); i++) {
            Message message = brokenMessages.get(i);

            // Only one side is fixed per message. Example: with user "ann", a from jid of "null"
            // plus the suffix becomes "ann" plus the suffix, and the to jid is checked only when
            // the from jid did not match.
            if (message.getFromJID().equals("null" + C2MHelper.xmppDomainSuffix)) {
                message.setFromJID(SharedPrefUtils.getUserName() + C2MHelper.xmppDomainSuffix);
            } else if (message.getToJID().equals("null" + C2MHelper.xmppDomainSuffix)) {
                message.setToJID(SharedPrefUtils.getUserName() + C2MHelper.xmppDomainSuffix);
            }

            message.save();
        }

        try {
            // The rename needs storage permission (or an API level below 23); otherwise the "null"
            // directory keeps its name.
            if (hasStoragePermissions()) {
                File src = new File(getFilesDir().getAbsolutePath() + "/null");
                File dest = new File(getFilesDir().getAbsolutePath() + "/" + SharedPrefUtils.getUserName());
                src.renameTo(dest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getInstance());
        // migrate search history of the "null" user to the current user
        SharedPrefUtils.setSearchHistories(sharedPrefs.getString("search_history_null", null));
        sharedPrefs.edit().remove("search_history_null").apply();

        SharedPrefUtils.setUserMigrated();
    }

    /**
     * Registered only between onResume and onPause. Four actions switch tabs through selectTab,
     * two toggle the progress overlay, and two update the Conversations and Promote badges.
     */
    private final BroadcastReceiver tabBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "open_promote_signal":
                    selectTab(promoteTab);
                    break;
                case "open_stories_signal":
                    selectTab(storiesTab);
                    break;
                case "open_me_signal":
                    selectTab(profileTab);
                    break;
                case "open_shuffle_signal":
                    selectTab(shuffleTab);
                    break;
                case "show_progress_indicator":
                    progressOverlay.setVisibility(View.VISIBLE);
                    break;
                case "hide_progress_indicator":
                    progressOverlay.setVisibility(View.GONE);
                    break;
                case "conversations_tab_highlight":
                    // Mirrors updateConversationsBadge, except that the badge is shown without
                    // checking the unread count.
                    if (selectedTab != conversationsTab)
                        conversationsTab.updateBadge();
                    else
                        conversationsTab.hideBadge();
                    break;
                case "action_gift_info_changed":
                    // While the user has gifts, the Promote badge is shown in red;
                    // updateBottomNavState never hides it on selection.
                    if (C2MHelper.hasUserGifts)
                    {
                        promoteTab.setBadgeTintColor(R.color.warning_red);
                        promoteTab.updateBadge();
                    }
                    else
                        promoteTab.hideBadge();
                    break;
            }
        }
    };

    /**
     * Shown and hidden only by broadcasts; onCreate hides it at start.
     */
    private FrameLayout progressOverlay;
    /**
     * Holds text stored through setSearchText for later reads through getSearchText; nothing else
     * in this class reads or writes it.
     */
    private String searchText;

    /**
     * While a check is pending, every resume increments the counter, but a request is sent only
     * when the counter is divisible by 3. Example: counter 1 skips, 2 skips, 3 sends. A request
     * clears the pending flag, while a logged-out user keeps it set and keeps counting.
     */
    private void checkBanStatus() {
        if (banCheckPending) {
            if (banCheckCounter % 3 == 0) {
                String nick = SharedPrefUtils.getUserName();
                String password = SharedPrefUtils.getPassword();
                if (nick != null && password != null) {
                    banCheckPending = false;
                    apiService.fetchUserStatus().enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            if (response.isSuccessful()) {
                                JSONObject result = response.body();
                                if (result != null) {
                                    // A missing status is treated as not banned;
                                    // "already_appealed" shows the view with a disabled button and
                                    // review text, and any other status shows the view with the
                                    // button unchanged.
                                    String returnCode = result.optString("status", "not_banned");
                                    if (returnCode.equals("not_banned")) {
                                        banAppealView.setVisibility(View.GONE);
                                    } else if (returnCode.equals("already_appealed")) {
                                        banAppealView.setVisibility(View.VISIBLE);
                                        appealButton.setEnabled(false);
                                        appealButtonText.setText(R.string.appeal_in_review_text);
                                    } else {
                                        banAppealView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {
                            Timber.d(t);
                        }
                    });
                }
            }
            banCheckCounter++;
        }
    }

    /**
     * Returns a Shuffle fragment carrying the search query when onCreate stored one, and a plain
     * one otherwise.
     */
    private C2MFragment createShuffleFragment() {
        if (shuffleSearchQuery != null) {
            return ShuffleFragment.newInstance(shuffleSearchQuery);
        }
        return new ShuffleFragment();
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    // reopen the voice call screen while a call is active
    private void resumeVoiceCall() {
        try {
            // A non-null active call in the static call state reopens the call screen in a new
            // task; any exception is only logged.
            if (VideoCallState.activeCall != null) {
                Intent intent = new Intent(this, NewVoiceCallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * Placeholder for the profile tab when registration is postponed, with sign-up and login
     * buttons; showFragment tags it with its class name plus "4".
     */
    @AndroidEntryPoint
    public static class PostponedMeFragment extends PlaceholderFragmentBase implements BottomNavFragment {
        private View postponedView;
        private boolean viewInflated;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Return if view has been instantiated before:
            if (postponedView != null) {
                return postponedView;
            } else {
                postponedView = inflater.inflate(R.layout.fragment_postponed_me, container, false);
                if (! viewInflated) {
                    viewInflated = true;
                }

                RelativeLayout signUp = postponedView.findViewById(R.id.postponed_me_signup_button);
                signUp.setOnClickListener(signUpClickListener);

                TextView login = postponedView.findViewById(R.id.postponed_me_login_button);
                login.setOnClickListener(loginClickListener);

                return postponedView;
            }
        }

        /**
         * Does nothing; selecting this tab again has no scroll effect.
         */
        @Override
        public void scrollToTop() {

        }

        /**
         * Both listeners build their intents with the application context and start them from the
         * fragment, opening the user-name step of registration or the login screen.
         */
        private final View.OnClickListener signUpClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start registration workflow
                Intent intent = new Intent(C2MApplication.getInstance(), PickUserNameActivity.class);
                startActivity(intent);
            }
        };

        private final View.OnClickListener loginClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start login activity
                Intent intent = new Intent(C2MApplication.getInstance(), LoginActivity.class);
                startActivity(intent);
            }
        };

        public static PostponedMeFragment createInstance() {
            return new PostponedMeFragment();
        }

    }
}
