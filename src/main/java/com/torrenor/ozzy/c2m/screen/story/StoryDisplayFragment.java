/*
 * Plays one person's stories at a time and moves between the persons of a list. onCreate parses
 * story JSON into currentPersonStories, either from a single raw array in the arguments or from
 * the FollowItem list in the host activity's intent, and preloads the neighbours' stories into
 * nextPersonsStories and previousPersonsStories. onResume starts playback through
 * displayNextStory, and displayStory loads the photo through Fresco or the video through the
 * VideoView. When a photo's progress animation ends or a video completes, the fragment advances,
 * and the touch listener turns taps, long presses and swipes into next, previous, pause, person
 * change, close or comment. Most state lives in shared fields such as storyIndex, storyListIndex,
 * the neighbour indexes, progressBars and the readiness flags, so onCreate must fill the lists
 * before onCreateView sizes the bars, and onViewCreated must create videoTimer before any pause or
 * resume runs.
 */
package com.torrenor.ozzy.c2m.screen.story;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.rainlayout.RainlayoutView;
import com.torrenor.ozzy.c2m.data.FollowItem;
import com.torrenor.ozzy.c2m.data.Referrers;
import com.torrenor.ozzy.c2m.data.Story;
import com.torrenor.ozzy.c2m.data.StoryDisplayOrigin;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.FollowItemHandler;
import com.torrenor.ozzy.c2m.screen.OverrideCountryPopupFragment;
import com.torrenor.ozzy.c2m.screen.mystory.MyStoryActivity;
import com.torrenor.ozzy.c2m.screen.plus.PlusPopupFragment;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import app.api.EmptyCallback;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.DBUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.KeyboardHeightObserver;
import com.torrenor.ozzy.c2m.util.KeyboardHeightProvider;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.SurveyUtil;
import com.torrenor.ozzy.c2m.util.UserBanUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleAnimationListener;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleAnimatorListener;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleCountDownTimer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements KeyboardHeightObserver only to slide the survey layout back to the bottom when the
 * soft keyboard closes; onResume registers the observer and onPause removes it.
 */
public class StoryDisplayFragment extends C2MFragment implements KeyboardHeightObserver {
    /**
     * Bottom margin in dp given to the photo view by handleAspectRatioOfDevice for photo stories
     * when full-screen display is off. Video stories get 0 instead.
     */
    private static final int ASPECT_RATIO_MARGIN = 80;

    /**
     * Compared with Story.getSource() to choose which badge to show: "c" shows the instant badge,
     * "g" the gallery badge.
     */
    private static final String MEDIA_SOURCE_GALLERY = "g";
    private static final String MEDIA_SOURCE_INSTANT = "c";

    /**
     * Keys for the fragment arguments written by newInstance and read in onCreate. STORY_LIST and
     * STORY_DISPLAY_ORIGIN are also looked up in the host activity's intent.
     */
    public static final String STORY_INDEX = "story_index";
    public static final String STORY_USER_NICK = "story_user_nick";
    public static final String STORY_USER_LOW_RES_PIC = "story_user_low_res_pic";
    public static final String STORY_USER_HI_RES_PIC = "story_user_lhi_res_pic";
    public static final String STORY_LIST = "story_list";
    public static final String STORY_LIST_INDEX = "story_list_index";
    public static final String STORY_DISPLAY_SOURCE = "c2m_story_from_source";
    public static final String DISCOVER_STORY_BUCKET_INDEX = "discover_story_bucket_index";
    public static final String STORY_SEARCH_KEY = "story_search_key";

    public static final String STORY_DISPLAY_ORIGIN = "story_display_origin";
    public static final int STORY_OPEN_REQUEST = 99;

    /**
     * In shuffle mode, displayStory requests another bucket of persons once at most this many
     * persons remain from storyListIndex to the end of storyList. For example, with 10 persons and
     * index 7, 10 - 7 = 3 ≤ 3 triggers a fetch.
     */
    private final int GET_NEXT_STORIES_LIMIT = 3;
    /**
     * Prevents a second shuffle or search request while one is pending. Only a successful response
     * with a body sets it back to false, so after a failed request no further bucket is requested.
     */
    private boolean waitForNextStoriesBucket = false;

    // Story data
    private final ArrayList<Story> currentPersonStories = new ArrayList<>();
    /**
     * Parsed stories of the person at nextPersonIndex, filled by fetchNextPersonsStories. After a
     * swipe to the next person they become currentPersonStories, and the next preview is built
     * from them.
     */
    private final ArrayList<Story> nextPersonsStories = new ArrayList<>();
    /**
     * Parsed stories of the person at previousPersonIndex, filled by fetchPreviousPersonsStories.
     * They become currentPersonStories when the user moves back a person.
     */
    private final ArrayList<Story> previousPersonsStories = new ArrayList<>();
    /**
     * Persons to play, read from the host intent for list-based sources. Shuffle responses and the
     * discover broadcast append to it. displayStory writes the shown story index back into each
     * item, so returning to a person resumes at the same story.
     */
    private ArrayList<FollowItem> storyList = new ArrayList<>();
    /**
     * Ids of stories liked on this screen. onPause saves them to preferences as a JSON array and
     * onCreate reads them back. A parsed story whose id is in this list gets its like count raised
     * by one.
     */
    private final ArrayList<Long> likes = new ArrayList<>();
    private int screenWidth;
    /**
     * Set on ACTION_DOWN from the tapped zone: -1 for the previous zone and 1 for the next zone.
     * ACTION_UP reads it and then resets it to 0.
     */
    private int displayDirection = 0;
    /**
     * True while the like button sits above the like count instead of at the bottom of its layout.
     * likeStory, unlikeStory, displayStory and onResume keep it in step with the button's layout
     * rule.
     */
    private boolean likeButtonUp = false;
    private String mUsername;
    private String mPassword;
    /**
     * Index into currentPersonStories of the shown story. Before the first display it can be -1,
     * because newInstance stores index - 1 and onResume lowers a list-based index by one; the
     * first displayNextStory adds one back.
     */
    private int storyIndex;
    private String storyUserNick;
    private String storyUserLowResPic;
    private String storyUserHiResPic;
    private float screenDensity;
    /**
     * Nick for which follow status was last requested. renameFollowMenuItem skips the request
     * while the shown nick equals it.
     */
    private String lastStoryUserNick;
    private String message;
    Context mApplicationContext;
    FragmentManager mFragmentManager;

    // Story display key information
    private Story.Source storySource = Story.Source.UNKNOWN;
    /**
     * Position of the shown person in storyList. Person changes move it one step and then load
     * that item's stories.
     */
    private int storyListIndex = 0;
    /**
     * Used only for the discover broadcast, which sends bucket * 20 + storyListIndex. For example,
     * bucket 2 with index 5 sends 45.
     */
    private int discoverStoryBucketIndex = 0;
    /**
     * When non-null, more persons are fetched with the search endpoint using this query instead of
     * the shuffle endpoint.
     */
    private String searchQuery = null;

    // Previous and next story key
    private int nextPersonIndex;
    /**
     * This field and nextPersonIndex above are the storyList positions of the neighbours whose
     * stories are preloaded. They start one away from storyListIndex, and the fetch methods move
     * them further past items they skip.
     */
    private int previousPersonIndex;
    /**
     * Story index at which the next person would start, taken from that FollowItem. displayStory
     * uses it to preload that story's media.
     */
    private int nextPersonStoryIndex;

    // Private constants, attributes
    private final int PHOTO_DISPLAY_DURATION = 4000;
    /**
     * Length in ms of each phase of the four-bar burst in likeStory. There are two phases, so the
     * burst lasts 240 ms.
     */
    private final int LIKE_ANIM_DURATION = 120;
    /**
     * A touch released sooner than this counts as a click, and a longer one counts as a long
     * press. The delayed overlay hide in ACTION_DOWN uses a literal 500 for the same length.
     */
    private final int LONG_CLICK_DURATION = 500;
    /**
     * Speed of swipe animations in pixels per ms, set in onCreate to 2 dp per ms. At density 3 it
     * is 6 px/ms, so a 1080 px slide takes 180 ms.
     */
    private float animationSpeed;
    /**
     * Set before the progress animator is cancelled, because ObjectAnimator calls onAnimationEnd
     * on cancel as well. The end listener then does not advance to the next story.
     * onAnimationStart clears it.
     */
    private boolean isAnimationCancelled = false;
    /**
     * Runs the delayed overlay hide that simulates a long press. Every
     * removeCallbacksAndMessages(null) call drops all pending posts on it.
     */
    private final Handler handler = new Handler();
    /**
     * True between ACTION_DOWN and ACTION_UP. The image and video ready callbacks check it so that
     * a story that loads under a held finger does not start playing.
     */
    private boolean isTouchDown = false;
    /**
     * True while the overlay is faded out by a long press. ACTION_UP then treats the release as a
     * tap or long press whatever the finger travelled, and fades the overlay back in.
     */
    private boolean isOverlayHidden = false;
    /**
     * Horizontal drag flag. ACTION_MOVE sets it and ACTION_UP clears it. It and the two vertical
     * flags exclude each other, because each is set only while the others are false.
     */
    private boolean isSwiping = false;
    private boolean isSwipingUp = false;
    private boolean isSwipingDown = false;
    /**
     * True when the last move was clamped at the ±50 dp edge because there is no person on that
     * side. ACTION_UP then animates the views back with resetStoryPosition.
     */
    private boolean isSwipeLimited = false;
    /**
     * Set when the photo's final image is shown or the video is prepared, and cleared by
     * displayStory. Paused stories resume only when it is true.
     */
    private boolean isStoryReady = false;
    /**
     * Snapshots of isStoryReady taken at ACTION_DOWN and ACTION_UP. At the list edges a release
     * resumes the story only if both are true, so a story that loads mid-touch waits for
     * continueStoryFlag instead.
     */
    private boolean isStoryReadyDown = false;
    private boolean isStoryReadyUp = false;
    /**
     * Set by onPause when a progress animator existed or stopping the video player did not throw.
     * onResume then replays the current story with displayStory instead of advancing.
     */
    private boolean isPaused = false;
    /**
     * True while the options popup is open. The video prepared callback checks it so that a video
     * that loads behind the menu stays stopped.
     */
    private boolean isPopupMenuShown = false;
    /**
     * Each flag keeps the story paused after the popup menu is dismissed, because the report sheet
     * or ban dialog is still open. The report flag is cleared by the "continue_story_signal"
     * broadcast and the ban flag by either dialog button.
     */
    private boolean isReportClicked = false;
    private boolean isBanClicked = false;
    /**
     * True while the slide to another person runs. The touch listener ignores all events, and late
     * image or video callbacks return without marking the story ready.
     */
    private boolean isUserTransitionInProgress = false;

    // View's private attributes
    private ImageView storyLikeButton;
    private ImageView likeAnimationView;
    private ImageView likeUpperBar;
    private ImageView likeBottomBar;
    private ImageView likeRightBar;
    private ImageView likeLeftBar;
    private ImageView optionsMenu;
    private LinearLayout instantSource;
    private LinearLayout gallerySource;
    private LinearLayout sourceMargin;
    private LinearLayout likeAnimationLayout;
    private TextView storyLikeCount;
    private TextView storyTime;
    private TextView userNick;
    private TextView followButton;
    private LinearLayout storyIndicator;
    private SimpleDraweeView userProfilePicture;
    private SimpleDraweeView storyPhoto;
    private VideoView storyVideo;

    /**
     * One bar per story of the current person, rebuilt on each person change. Each bar starts with
     * max PHOTO_DISPLAY_DURATION, but while a video plays videoTimer replaces the max with the
     * video's duration in ms.
     */
    private ProgressBar[] progressBars;
    private RelativeLayout rootView;
    private RelativeLayout nextPersonStoryLayout;
    private RelativeLayout prevPersonStoryLayout;
    private RelativeLayout storyDisplayOverlay;
    private RelativeLayout storyVideoProgress;
    private RelativeLayout storyPromoteBanner;
    private View storyVideoHide;
    /**
     * Ticks every 10 ms while a video plays and copies the player position into the current bar.
     * Created in onViewCreated, it must exist before any pause or resume.
     */
    private CountDownTimer videoTimer;
    /**
     * Progress animator of the current photo story, rebuilt by every animateProgressBar call.
     */
    private ObjectAnimator animation;
    /**
     * Full length in ms of the current story: 4000 for photos and the player's duration for
     * videos. pauseCurrentStory scales it to get the remaining time.
     */
    private long animationDuration;
    /**
     * Used only to preload the next video. displayStory releases the previous instance before
     * creating a new one. The playing video uses storyVideoPlayer instead, which is the player the
     * VideoView passes to onPrepared.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayer storyVideoPlayer;
    /**
     * Set by pauseCurrentStory and used by continueCurrentStory to restart a photo's bar from
     * where it stopped, for the time that was left.
     */
    private int animationResumePoint; //Point at which animation paused at
    private int animationRemainingDuration;
    private LinearLayout bottomMenu;
    private PopupMenu popupMenu;
    private MenuItem banMenuItem;
    private PlusPopupFragment plusPopupFragment;
    private LinearLayout displayProfile;
    private LinearLayout storySurveyLayout;
    private RelativeLayout storyLikeTooltip;
    private RelativeLayout storyLikeWrapper;
    private View shadowBottom;
    private NotificationManager notificationManager;
    private RelativeLayout storyLikeLayout;
    private View pauseOverlay;

    // Actions
    private int downY;
    /**
     * Touch coordinates in view pixels. deltaX and deltaY hold down minus up after ACTION_UP, so a
     * positive deltaX means the finger moved left. resetStoryPosition and the person-change
     * animations read deltaX.
     */
    private int upY;
    private int deltaY;
    private int downX;
    private int upX;
    private int deltaX;
    private long touchTime;
    /**
     * storyListIndex captured when an image, video or progress animation starts. Its callbacks do
     * nothing if the person has changed since.
     */
    private int checkStoryIndex;

    // Survey attributes
    private int surveyLayoutLastPosition;
    /**
     * Whether the survey sits in its normal place. The survey_position_ready broadcast lifts it by
     * the translation stored in surveyLayoutLastPosition, and onKeyboardHeightChanged animates it
     * back from that value to 0.
     */
    private boolean isSurveyLayoutAtBottom = true;

    /**
     * Opens the story owner's profile, passing the nick and the high-resolution picture.
     * displayStory attaches it only for the regular display type and removes it for "no_buttons"
     * and "in_chat" stories.
     */
    private final View.OnClickListener displayProfileListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mApplicationContext, ProfileActivity.class);
            intent.putExtra("username", storyUserNick);
            intent.putExtra("extra_profile_picture_url", storyUserHiResPic);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("extra_open_source", "story");
            startActivity(intent);
        }
    };

    /**
     * Reports keyboard height changes. It is started after layout in onViewCreated, observed
     * between onResume and onPause, and closed in onDestroy.
     */
    private KeyboardHeightProvider keyboardHeightProvider;

    /**
     * Acts only when the keyboard closes (height 0) while the survey is lifted. The survey then
     * slides from its lifted translation back to 0 over 200 ms.
     */
    @Override
    public void onKeyboardHeightChanged(int height) {
        if (height == 0 && !isSurveyLayoutAtBottom) { //keyboard is closing
            isSurveyLayoutAtBottom = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(storySurveyLayout, "translationY", surveyLayoutLastPosition, 0);
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * Builds the arguments for the fragment. STORY_LIST is read back in onCreate as a string and
     * parsed as a JSON array, so for the SINGLE source the caller passes the raw array text. Other
     * sources ignore it and use the list in the activity intent.
     */
    public static StoryDisplayFragment newInstance(String nick, String picLowRes, Serializable stories, int index, int bucketIndex,
                                                   int listIndex, Story.Source source, String searchQuery) {

        Bundle args = new Bundle();
        args.putString(StoryDisplayFragment.STORY_USER_NICK, nick);
        args.putString(StoryDisplayFragment.STORY_USER_LOW_RES_PIC, picLowRes);
        args.putSerializable(StoryDisplayFragment.STORY_LIST, stories);
        // Stored one lower because the first displayNextStory adds one before showing a story. For
        // example, index 0 is stored as -1 and shows story 0.
        args.putInt(StoryDisplayFragment.STORY_INDEX, index - 1);
        args.putInt(StoryDisplayFragment.DISCOVER_STORY_BUCKET_INDEX, bucketIndex);
        args.putSerializable(STORY_DISPLAY_SOURCE, source);
        args.putInt(STORY_LIST_INDEX, listIndex);
        args.putString(STORY_SEARCH_KEY, searchQuery);

        StoryDisplayFragment fragment = new StoryDisplayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads screen metrics and arguments, then fills currentPersonStories by source. SINGLE parses
     * the raw array. LIST, FOLLOWING, SHUFFLE and DISCOVER take the FollowItem at storyListIndex
     * from the activity intent and preload both neighbours. Any other source leaves the list
     * empty.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displaymetrics = getActivity().getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels; //Get Screen Width
        screenDensity = displaymetrics.density;
        // Swipe animation speed is 2 dp per ms. For example, density 2.75 gives 5.5 px/ms.
        animationSpeed = 2 * screenDensity;
        mApplicationContext = getActivity().getApplicationContext();
        // Get the fragment arguments
        storyUserNick = getArguments().getString(STORY_USER_NICK);
        storyUserLowResPic = getArguments().getString(STORY_USER_LOW_RES_PIC);
        storyUserHiResPic = getArguments().getString(STORY_USER_HI_RES_PIC);
        storySource = (Story.Source)getArguments().get(STORY_DISPLAY_SOURCE);
        storyListIndex = getArguments().getInt(STORY_LIST_INDEX);
        discoverStoryBucketIndex = getArguments().getInt(DISCOVER_STORY_BUCKET_INDEX);
        searchQuery = getArguments().getString(STORY_SEARCH_KEY);
        keyboardHeightProvider = new KeyboardHeightProvider(this.getActivity());

        // Credentials used for every API call here. When either is null, the like, follow and
        // view-count requests are skipped.
        mUsername = SharedPrefUtils.getUserName();
        mPassword = SharedPrefUtils.getPassword();
        mFragmentManager = getActivity().getSupportFragmentManager();

        // Reloads the like ids saved by onPause. If the stored value is not a valid JSON array,
        // likes stays empty.
        try {
            JSONArray likeStoryIdArray = new JSONArray(SharedPrefUtils.getDisplayLikesWithLocalInfo());
            for (int i = 0; i < likeStoryIdArray.length(); i++) {
                likes.add(likeStoryIdArray.getLong(i));
            }
        } catch (Exception e) {
            /* not a valid json array */
        }

        // Single story open
        if (Story.Source.SINGLE == storySource) {
            // Get the (http json array encoded) story items and the current story index
            storyIndex = getArguments().getInt(STORY_INDEX);
            // Each array element is read as a string and parsed again as an object. If parsing
            // fails midway, the stories parsed so far are kept and the rest are dropped.
            try {
                // Parse the raw JSON string and create Story objects out of them
                JSONArray storyArray = new JSONArray(getArguments().getString(STORY_LIST));
                for (int i = 0; i < storyArray.length(); i++) {
                    JSONObject storyJson = new JSONObject(storyArray.getString(i));
                    Story story = new Story(storyJson);
                    story.setLiked(SharedPrefUtils.findStoryLike(mUsername, story.getStoryId()));

                    // A story whose id is in likes shows one more like than the parsed count.
                    if (likes.size() > 0) {
                        try {
                            if (likes.contains(story.getStoryId()))
                                story.increaseLikeCount();
                        } catch (Exception e) {
                            /* story not in likes */
                        }
                    }

                    currentPersonStories.add(story);
                }
            } catch (Exception e) {
                Timber.d(e.toString());
            }

            // Followings and Previous Stories
        }  else if (Story.Source.LIST == storySource || Story.Source.FOLLOWING == storySource) {
            //noinspection unchecked
            storyList = (ArrayList<FollowItem>) getActivity().getIntent().getSerializableExtra(STORY_LIST);
            // With no list or an index past its end, the fragment stays with no stories and
            // onCreateView builds zero progress bars.
            if (storyList == null || storyListIndex >= storyList.size()) return;

            // Set user information
            storyUserNick = storyList.get(storyListIndex).getFollowNick(storySource);
            storyUserLowResPic = storyList.get(storyListIndex).getLowResPic();
            storyUserHiResPic = storyList.get(storyListIndex).getHiResPic();
            storyIndex =  storyList.get(storyListIndex).getStoryIndex();

            if (storyList != null && storyList.size() > storyListIndex) {
                try {
                    // Set next and previous persons
                    nextPersonIndex = storyListIndex + 1;
                    // Neighbours start one step away. fetchNextPersonsStories and
                    // fetchPreviousPersonsStories may move them further past items they skip.
                    previousPersonIndex = storyListIndex - 1;
                    // Set story items
                    String followItemStoryItems = storyList.get(storyListIndex).getStoryItems();
                    JSONArray storyArray = new JSONArray(followItemStoryItems);
                    for (int i = 0; i < storyArray.length(); i++) {
                        JSONObject storyJson = new JSONObject(storyArray.getString(i));
                        Story story = new Story(storyJson);
                        story.setLiked(SharedPrefUtils.findStoryLike(mUsername, story.getStoryId()));
                        if (likes.size() > 0) {
                            try {
                                if (likes.contains(story.getStoryId()))
                                    story.increaseLikeCount();
                            } catch (Exception e) {
                                /* story not in likes */
                            }
                        }
                        currentPersonStories.add(story);
                    }
                } catch (Exception e) {
                    Timber.d(e.toString());
                }
            }

            // Fetch next/previous
            fetchNextPersonsStories();
            // Called after the neighbour indexes are set, because both fetches start from those
            // indexes.
            fetchPreviousPersonsStories();

            // Shuffle open
        } else if (Story.Source.SHUFFLE == storySource) {
            //noinspection unchecked
            storyList = (ArrayList<FollowItem>) getActivity().getIntent().getSerializableExtra(STORY_LIST);
            // Unlike the other list branches, this one also rejects a negative index before
            // reading the item.
            if (storyList == null || (storyListIndex >= storyList.size()) || storyListIndex < 0) return;

            // Set user information
            storyUserNick = storyList.get(storyListIndex).getFollowNick(storySource);
            storyUserLowResPic = storyList.get(storyListIndex).getLowResPic();
            storyUserHiResPic = storyList.get(storyListIndex).getHiResPic();
            storyIndex = storyList.get(storyListIndex).getStoryIndex();

            if (storyList != null && storyList.size() > storyListIndex) {
                try {
                    // Set next and previous persons
                    nextPersonIndex = storyListIndex + 1;
                    previousPersonIndex = storyListIndex - 1;
                    // Set story items
                    String followItemStoryItems = storyList.get(storyListIndex).getStoryItems();
                    JSONArray storyArray = new JSONArray(followItemStoryItems);
                    for (int i = 0; i < storyArray.length(); i++) {
                        JSONObject storyJson = new JSONObject(storyArray.getString(i));
                        Story story = new Story(storyJson);
                        // Add current user story promoted info from follow item
                        story.setPromoted(storyList.get(storyListIndex).isPromoted());
                        // The promoted flag is copied from the FollowItem into every story of that
                        // person. displayStory uses it to pick the view-count endpoint and
                        // checkStoryPromoteButton uses it to hide the promote banner.
                        story.setLiked(SharedPrefUtils.findStoryLike(mUsername, story.getStoryId()));
                        if (likes.size() > 0) {
                            try {
                                if (likes.contains(story.getStoryId()))
                                    story.increaseLikeCount();
                            } catch (Exception e) {
                                /* story not in likes */
                            }
                        }
                        currentPersonStories.add(story);
                    }
                } catch (Exception e) {
                    Timber.d(e.toString());
                }
            }

            // Fetch next/previous
            fetchNextPersonsStories();
            fetchPreviousPersonsStories();
            // Discover open
        } else if (Story.Source.DISCOVER == storySource) {
            // Makes displayStory broadcast each watched position back to the discover list.
            fromDiscover = true;
            //noinspection unchecked
            storyList = (ArrayList<FollowItem>) getActivity().getIntent().getSerializableExtra(STORY_LIST);
            if (storyList == null || storyListIndex >= storyList.size()) return;

            // Set user information
            storyUserNick = storyList.get(storyListIndex).getFollowNick(storySource);
            storyUserLowResPic = storyList.get(storyListIndex).getLowResPic();
            storyUserHiResPic = storyList.get(storyListIndex).getHiResPic();
            storyIndex =  storyList.get(storyListIndex).getStoryIndex();

            if (storyList != null && storyList.size() > storyListIndex) {
                try {
                    // Set next and previous persons
                    nextPersonIndex = storyListIndex + 1;
                    previousPersonIndex = storyListIndex - 1;
                    // Set story items
                    String followItemStoryItems = storyList.get(storyListIndex).getStoryItems();
                    JSONArray storyArray = new JSONArray(followItemStoryItems);
                    for (int i = 0; i < storyArray.length(); i++) {
                        JSONObject storyJson = new JSONObject(storyArray.getString(i));
                        Story story = new Story(storyJson);
                        story.setLiked(SharedPrefUtils.findStoryLike(mUsername, story.getStoryId()));
                        if (likes.size() > 0) {
                            try {
                                if (likes.contains(story.getStoryId()))
                                    story.increaseLikeCount();
                            } catch (Exception e) {
                                /* story not in likes */
                            }
                        }
                        currentPersonStories.add(story);
                    }
                } catch (Exception e) {
                    Timber.d(e.toString());
                }
            }

            // Fetch next/previous
            fetchNextPersonsStories();
            fetchPreviousPersonsStories();
        }
    }

    /**
     * Set only for the DISCOVER source. It enables the "action_story_watched" broadcast in
     * displayStory.
     */
    private boolean fromDiscover = false;

    /**
     * Inflates the layout, finds the views and builds one progress bar per parsed story, so
     * onCreate must have filled currentPersonStories first. It also wires the tap zones, the
     * options menu, the follow, message and promote buttons, and hides controls that do not apply
     * to the viewer's own story.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story_display, container, false);
        rootView = view.findViewById(R.id.story_display_root);
        nextPersonStoryLayout = view.findViewById(R.id.story_display_overlay_next);
        prevPersonStoryLayout = view.findViewById(R.id.story_display_overlay_prev);
        storyDisplayOverlay = view.findViewById(R.id.story_display_overlay);
        storyIndicator = view.findViewById(R.id.story_display_indicator_layout);

        likeAnimationView = view.findViewById(R.id.like_animation_view);
        likeAnimationLayout = view.findViewById(R.id.like_animation_layout);
        likeUpperBar = view.findViewById(R.id.like_upper_bar);
        likeBottomBar = view.findViewById(R.id.like_bottom_bar);
        likeRightBar = view.findViewById(R.id.like_right_bar);
        likeLeftBar = view.findViewById(R.id.like_left_bar);
        storyLikeCount = view.findViewById(R.id.like_count);
        storyLikeLayout = view.findViewById(R.id.story_like_layout);
        pauseOverlay = view.findViewById(R.id.story_display_pause_overlay);

        followButton = view.findViewById(R.id.follow_button);

        RainlayoutView rainView = (RainlayoutView)view.findViewById(R.id.rain_view);
        rainlayoutView = rainView;

        // Sized from the stories parsed in onCreate. An empty list gives an empty array, and the
        // indicator row stays empty.
        progressBars = new ProgressBar[currentPersonStories.size()];

        // Every bar is 3 dp tall with 2 dp side margins, and all have weight 1, so they share the
        // row width equally. At density 3 that is 9 px tall with 6 px margins.
        LinearLayout.LayoutParams paramsWrapper = new LinearLayout.LayoutParams(0, (int)(3 * screenDensity));
        int margin = (int)(2 * screenDensity);
        paramsWrapper.leftMargin = margin;
        paramsWrapper.rightMargin = margin;
        paramsWrapper.weight = 1;

        storyLikeTooltip = view.findViewById(R.id.story_display_like_tooltip);
        storyLikeWrapper = view.findViewById(R.id.story_like_wrapper);
        shadowBottom = view.findViewById(R.id.story_display_shadow_bottom);

        for (int i = 0; i < progressBars.length; i++) {
            progressBars[i] = new ProgressBar(mApplicationContext, null, R.style.Widget_AppCompat_ProgressBar_Horizontal);
            progressBars[i].setMax(PHOTO_DISPLAY_DURATION);
            // If progressbar will display completed or uncompleted story
            if(i<storyIndex) {
                // Stories before the starting index show as already watched. For example, starting
                // at story 2 of 4 fills bars 0 and 1.
                progressBars[i].setProgress(PHOTO_DISPLAY_DURATION);
            } else {
                progressBars[i].setProgress(0);
            }

            progressBars[i].setProgressDrawable(getResources().getDrawable(R.drawable.story_progress));
            progressBars[i].setLayoutParams(paramsWrapper);
            storyIndicator.addView(progressBars[i]);
        }
        userNick = view.findViewById(R.id.story_display_nick);
        userNick.setText(storyUserNick);

        storyLikeButton = view.findViewById(R.id.story_like_button);
        // Liked stories show story_like_passive and others story_like_active. When the index is
        // still -1, the first story is checked, because displayNextStory will move to index 0.
        if(storyIndex >= 0 && currentPersonStories.size() > 0) {
            if (currentPersonStories.get(storyIndex).isLiked()) {
                storyLikeButton.setImageResource(R.drawable.story_like_passive);
            } else {
                storyLikeButton.setImageResource(R.drawable.story_like_active);
            }
        } else if(storyIndex == -1 && currentPersonStories.size() > 0) {
            if (currentPersonStories.get(storyIndex+1).isLiked()) {
                storyLikeButton.setImageResource(R.drawable.story_like_passive);
            } else {
                storyLikeButton.setImageResource(R.drawable.story_like_active);
            }
        }
        userProfilePicture = view.findViewById(R.id.story_display_profile_picture);
        ImageUtils.setImageURL(userProfilePicture, storyUserLowResPic);

        storyTime = view.findViewById(R.id.story_display_time);

        storyPhoto = view.findViewById(R.id.story_display_image);
        storyPhoto.setVisibility(View.VISIBLE);
        storyVideo = view.findViewById(R.id.story_display_video);
        storyVideoHide = view.findViewById(R.id.story_display_video_hide_view);
        storyVideoProgress = view.findViewById(R.id.story_display_video_progress_layout);

        // One listener shared by the previous and next tap zones. ACTION_DOWN pauses and records
        // the start, ACTION_MOVE drags the views or picks a vertical swipe, and ACTION_UP decides
        // between click, long press and swipe and then resumes, changes story or person, or
        // closes.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            public boolean onTouch(final View view, MotionEvent motionEvent) {
                // Consumes every event while a person change animates, so a second swipe cannot
                // start another transition.
                if (isUserTransitionInProgress) {
                    return true;
                }
                switch (motionEvent.getAction()) {
                    // Pauses at once so the bar stops under the finger. The overlay fades out
                    // after 500 ms only if the story was ready and no comment is open, and any
                    // move past 10 dp cancels that fade.
                    case MotionEvent.ACTION_DOWN:
                        isTouchDown = true;
                        isStoryReadyDown = isStoryReady;
                        downX = (int) motionEvent.getX();
                        downY = (int) motionEvent.getY();
                        deltaX = 0;
                        deltaY = 0;
                        if (view.getId() == R.id.story_display_previous) {
                            displayDirection = -1;
                        }
                        if (view.getId() == R.id.story_display_next) {
                            displayDirection = 1;
                        }
                        pauseCurrentStory();
                        touchTime = System.currentTimeMillis();

                        if (isStoryReadyDown && !isCommentingStory) {
                            // Simulate long click
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (isAdded() && isTouchDown) {
                                        AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
                                        animation1.setDuration(200);
                                        animation1.setFillAfter(true);

                                        storyDisplayOverlay.startAnimation(animation1);
                                        isOverlayHidden = true;
                                    }
                                }
                            }, 500);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        isTouchDown = false;
                        upX = (int) motionEvent.getX();
                        upY = (int) motionEvent.getY();

                        // Drops a pending overlay hide, so a release under 500 ms never hides the
                        // overlay.
                        handler.removeCallbacksAndMessages(null);

                        // Down minus up: a positive deltaX means the finger ended left of where it
                        // started, and a positive deltaY means it ended higher.
                        deltaX = downX - upX;
                        deltaY = downY - upY;
                        isStoryReadyUp = isStoryReady;

                        // Touches shorter than LONG_CLICK_DURATION are clicks and get half the
                        // movement allowance below.
                        long clickDuration = System.currentTimeMillis() - touchTime;

                        // Movement allowance for a tap. For example, with a 1080 px screen at
                        // density 3 it is min(360, 405) = 360 px, and a click under 500 ms halves
                        // it to 180 px.
                        int threshold = Math.min(screenWidth / 3, (int) (135 * screenDensity));
                        if (clickDuration < LONG_CLICK_DURATION) {
                            threshold /= 2;
                        }

                        // The && binds first, so a hidden overlay after a long press always takes
                        // the tap branch, whatever the finger travelled.
                        if((Math.abs(deltaX) <= threshold) && (Math.abs(deltaY) <= threshold) || isOverlayHidden) {
                            // A click cancels the progress animator with isAnimationCancelled set,
                            // so its end listener does not also advance.
                            if (clickDuration < LONG_CLICK_DURATION) { // Click
                                videoTimer.cancel();
                                if (animation != null) {
                                    isAnimationCancelled = true;
                                    animation.cancel(); // Reset the counter
                                }
                                // A drag that passed 10 dp but stayed under the allowance set
                                // isSwiping, so the story resumes in place instead of advancing.
                                if(displayDirection > 0) { // Display Next Story
                                    // While commenting, a tap closes the comment popup and
                                    // keyboard instead of moving between stories.
                                    if (!isCommentingStory) {
                                        if(!isSwiping)
                                            displayNextStory();
                                        else
                                            continueCurrentStory();
                                    } else {
                                        setCommentingState(false);
                                        if (getActivity() != null) {
                                            KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
                                        }
                                    }
                                }
                                if(displayDirection < 0) { // Display Previous Story
                                    if (!isCommentingStory) {
                                        // On the first story a tap back moves to the previous
                                        // person, or resumes for the very first person, but only
                                        // if the story was ready at both press and release.
                                        if(storyIndex == 0) {
                                            if (storyListIndex > 0) { // Not first person
                                                if(!isSwiping)
                                                    getPreviousPersonsStories();
                                                else
                                                    continueCurrentStory();
                                            } else { // First person, first story
                                                if(isStoryReadyUp && isStoryReadyDown) {
                                                    continueCurrentStory();
                                                }
                                            }
                                        } else {
                                            if(!isSwiping)
                                                displayPreviousStory();
                                            else
                                                continueCurrentStory();
                                        }
                                    } else {
                                        setCommentingState(false);
                                        if (getActivity() != null) {
                                            KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
                                        }
                                    }
                                }
                            }
                            else { // Long Click
                                // continueStoryFlag lets a long press resume a story that finished
                                // loading while the finger was down, when the readiness snapshots
                                // alone would block it.
                                if((isStoryReadyUp && isStoryReadyDown) || continueStoryFlag) {
                                    if (!isCommentingStory) {
                                        continueCurrentStory();
                                    }
                                }
                            }
                        } else {
                            // Past the allowance, a horizontal drag changes person if there is one
                            // in that direction, and otherwise resumes.
                            if(isSwiping) {
                                if (!isCommentingStory) {
                                    // Finger moved left by more than the allowance.
                                    if (deltaX > 0) { // Swiped left
                                        // The last person cannot go further, so the story only
                                        // resumes, and only if it was ready on both press and
                                        // release.
                                        if (storyListIndex < storyList.size() - 1) { //not last person
                                            getNextPersonsStories();
                                        } else { //last person
                                            if (isStoryReadyUp && isStoryReadyDown) {
                                                continueCurrentStory();
                                            }
                                        }
                                    }
                                    if (deltaX < 0) { // Swiped right
                                        if (storyListIndex > 0) { // Not first person
                                            getPreviousPersonsStories();
                                        } else { // First person
                                            if (isStoryReadyUp && isStoryReadyDown) {
                                                continueCurrentStory();
                                            }
                                        }
                                    }
                                }
                            }
                            // A downward swipe has deltaY below 0. Ending higher than the start or
                            // holding longer than 500 ms resumes instead. Otherwise the activity
                            // closes with a slide-out and returns early, skipping the flag reset
                            // below.
                            if (isSwipingDown) {
                                if (isCommentingStory) {
                                    if (getActivity() != null) {
                                        KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
                                    }
                                    setCommentingState(false);
                                } else {
                                    if (deltaY > 0 || clickDuration > LONG_CLICK_DURATION) {
                                        continueCurrentStory();
                                    } else { // Swipe Down
                                        SharedPrefUtils.setStoryLikeTooltipDisplay();
                                        finishActivity();
                                        getActivity().overridePendingTransition(0, R.anim.slide_out_down);
                                        return true;
                                    }
                                }
                            }
                            // An upward swipe opens the comment popup unless it ended lower than
                            // it started, was held longer than 500 ms, or the story is the
                            // viewer's own.
                            if(isSwipingUp) {
                                if(deltaY < 0 || clickDuration > LONG_CLICK_DURATION) {
                                    continueCurrentStory();
                                } else { // Comment
                                    if (storyUserNick.equals(mUsername)) {
                                        continueCurrentStory();
                                    } else {
                                        setCommentingState(true);
                                    }
                                }
                            }
                        }

                        // Fades the overlay back in over 100 ms after a long press hid it.
                        if (isOverlayHidden) {
                            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                            animation.setDuration(100);
                            animation.setFillBefore(true);
                            storyDisplayOverlay.startAnimation(animation);
                            isOverlayHidden = false;
                        }

                        // Only a clamped drag needs snapping back here. Other drags are handled
                        // above by continueCurrentStory, which calls resetStoryPosition, or by the
                        // person-change slide.
                        displayDirection = 0;
                        if(isSwiping) {
                            if(isSwipeLimited) {
                                resetStoryPosition();
                            }
                            isSwiping = false;
                        }
                        isSwipingDown = false;
                        isSwipingUp = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        int x_move = (int) motionEvent.getX();
                        int y_move = (int) motionEvent.getY();

                        // Swipe
                        int deltaX = x_move - downX;
                        // These locals shadow the fields and use the opposite sign (current minus
                        // down), so a positive deltaX here means the finger moved right.
                        int deltaY = y_move - downY;

                        // 10 dp of travel starts a swipe. At density 3 that is 30 px.
                        int swipeThreshold = (int) (10 * screenDensity);

                        // Horizontal drags are checked first, and the vertical checks also require
                        // !isSwiping. Once one direction is chosen it stays until ACTION_UP.
                        if(Math.abs(deltaX) > swipeThreshold && !isSwipingDown && !isSwipingUp) {
                            handler.removeCallbacksAndMessages(null); // Cancels the pending long click overlay hide
                            isSwiping = true;
                        }
                        if(deltaY > 0 && Math.abs(deltaY) > swipeThreshold && !isSwiping) {
                            handler.removeCallbacksAndMessages(null); // Cancels the pending long click overlay hide
                            isSwipingDown = true;
                        }
                        if(deltaY < 0 && Math.abs(deltaY) > swipeThreshold && !isSwiping) {
                            handler.removeCallbacksAndMessages(null); // Cancels the pending long click overlay hide
                            isSwipingUp = true;
                        }

                        // The current story follows the finger, and the neighbour previews move
                        // with it.
                        if(isSwiping && !isOverlayHidden && !isCommentingStory) {
                            boolean atTheLeftEdgeLimit = false;
                            boolean atTheRightEdgeLimit = false;

                            int leftEdgeLimit = (int) (50 * screenDensity);
                            int rightEdgeLimit = (int) (-50 * screenDensity);

                            // With no person to the left (first person or a single story), a
                            // rightward drag stops at 50 dp. At density 3 it stops at 150 px and
                            // marks the swipe as limited.
                            if((storyListIndex == 0 ) || storySource == Story.Source.SINGLE) {
                                if (deltaX > leftEdgeLimit) {
                                    deltaX = leftEdgeLimit;
                                    atTheLeftEdgeLimit = true;
                                }
                            }

                            if((storyListIndex == (storyList.size() - 1)) || storySource == Story.Source.SINGLE) {
                                if (deltaX < rightEdgeLimit) {
                                    deltaX = rightEdgeLimit;
                                    atTheRightEdgeLimit = true;
                                }
                            }

                            // Records whether this move was clamped, so ACTION_UP knows to animate
                            // the views back.
                            if(atTheLeftEdgeLimit || atTheRightEdgeLimit) {
                                isSwipeLimited = true;
                            } else {
                                isSwipeLimited = false;
                            }

                            setStoryTranslation(deltaX);
                        }
                        return true;
                }
                return false;
            }
        };
        // Invisible left and right zones that share the listener. Its ACTION_DOWN branch tells
        // them apart by view id.
        View velocityLeft = view.findViewById(R.id.story_display_previous);
        View velocityRight = view.findViewById(R.id.story_display_next);


        velocityLeft.setOnTouchListener(onTouchListener);
        velocityRight.setOnTouchListener(onTouchListener);
        displayProfile = view.findViewById(R.id.story_display_profile);

        // The reply button enters comment state, which pauses the story and opens the message
        // popup.
        LinearLayout sendMessage = view.findViewById(R.id.story_display_send_message);
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCommentingState(true);
            }
        });

        instantSource = view.findViewById(R.id.instant_source);
        gallerySource = view.findViewById(R.id.gallery_source);
        instantSource.setVisibility(View.GONE);
        gallerySource.setVisibility(View.GONE);

        optionsMenu = view.findViewById(R.id.story_display_options_menu);
        // While registration is postponed the follow and options controls stay hidden.
        if (SharedPrefUtils.getPostponeRegister()) {
            followButton.setVisibility(View.INVISIBLE);
            optionsMenu.setVisibility(View.INVISIBLE);
        }

        // Pauses, dims the story with pauseOverlay and opens the menu. The dismiss listener below
        // undoes all three unless report or ban takes over.
        optionsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseCurrentStory();
                pauseOverlay.setVisibility(View.VISIBLE);
                popupMenu.show();
                isPopupMenuShown = true;
            }
        });

        // The ban item is kept so that displayStory and banUserInStory can show or hide it per
        // person.
        popupMenu = new PopupMenu(getActivity(), optionsMenu);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_story, popupMenu.getMenu());
        banMenuItem = popupMenu.getMenu().findItem(R.id.popup_menu_ban);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.popup_menu_ban) {
                    isBanClicked = true;
                    promptBanUser();
                    return true;
                } else if (itemId == R.id.popup_menu_report) {
                    // Opens the report sheet, tagged with the story id. isReportClicked keeps the
                    // story paused after the menu closes, until a "continue_story_signal"
                    // broadcast arrives.
                    isReportClicked = true;
                    long storyId = (long) currentPersonStories.get(storyIndex).getStoryId();
                    ReportStoryFragment reportStoryFragment = new ReportStoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("extra_story_id", storyId);
                    bundle.putString("extra_nick", storyUserNick);
                    reportStoryFragment.setArguments(bundle);
                    reportStoryFragment.show(mFragmentManager, String.valueOf(storyId));
                    return true;
                }
                return false;
            }

        });

        // Sends the follow and marks the button as following at once, without waiting for a server
        // answer.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowItemHandler.followNick(getActivity(), storyUserNick);
                Toast.makeText(mApplicationContext, R.string.followed, Toast.LENGTH_LONG).show();
                reDrawFollowMenuItem(true);
            }
        });

        // Resumes playback unless report or ban was chosen, because those paths resume the story
        // themselves.
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {
                isPopupMenuShown = false;
                pauseOverlay.setVisibility(View.INVISIBLE);
                // Both flags are set in the item click listener, which runs before the menu
                // dismisses.
                if (!isReportClicked && !isBanClicked) {
                    continueCurrentStory();
                }
            }
        });

        // Kept hidden until setStorySurvey finds a survey for the shown story. displayStory hides
        // it again for every story.
        storySurveyLayout = (LinearLayout)view.findViewById(R.id.story_survey_layout);
        storySurveyLayout.setVisibility(View.GONE);
        bottomMenu = view.findViewById(R.id.bottom_menu);
        sourceMargin = view.findViewById(R.id.instant_margin);

        // The viewer's own story: no reply, follow or options controls, and the source badge takes
        // the margin row instead.
        if (storyUserNick != null && storyUserNick.equals(mUsername)) {
            bottomMenu.setVisibility(View.GONE);
            optionsMenu.setVisibility(View.INVISIBLE);
            followButton.setVisibility(View.INVISIBLE);
            sendMessage.setVisibility(View.INVISIBLE);
            sourceMargin.setVisibility(View.VISIBLE);
        } else { // Other user's story, show the buttons
            bottomMenu.setVisibility(View.VISIBLE);
            sourceMargin.setVisibility(View.GONE);
        }

        // Story Promote Banner
        storyPromoteBanner = view.findViewById(R.id.story_display_promote_banner);
        // Shown by displayStory only for the viewer's own unpromoted story without a survey, when
        // promotion is enabled.
        storyPromoteBanner.setVisibility(View.GONE);

        // Story Promote Clicks
        LinearLayout promoteTextLayout = view.findViewById(R.id.story_promote_text_layout);
        ImageView promoteIcon = view.findViewById(R.id.story_promote_icon);
        // Opens the own-story screen with the current story id cast to int as the story to
        // promote, and finishes this activity.
        View.OnClickListener promoteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent("Story Viewer Promote Button Click");
                // Set source
                SharedPrefUtils.setStoryPromoteSource("own_story");
                // Open MyStoryActivity
                Intent myStoryIntent = new Intent(mApplicationContext, MyStoryActivity.class);
                myStoryIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Pass the story id which will be promoted
                int storyId = (int) currentPersonStories.get(storyIndex).getStoryId();
                myStoryIntent.putExtra("extra_story_promote_id", storyId);
                startActivity(myStoryIntent);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        };
        promoteTextLayout.setOnClickListener(promoteClickListener);
        promoteIcon.setOnClickListener(promoteClickListener);

        // Promote banner description
        TextView promoteDesc = view.findViewById(R.id.story_promote_description);
        // The description gets the configured promote view count as its argument.
        promoteDesc.setText(String.format(
                getString(R.string.story_promote_description_text),
                String.valueOf(FeatureFlagUtils.STORY_PROMOTE_VIEW_COUNT.getValue())));

        return view;
    }

    /**
     * Kept so setCommentingState(false) and onPause can dismiss the popup.
     */
    SendMessagePopupFragment sendMessagePopupFragment;

    /**
     * Packs the nick and the story context JSON, then shows the reply popup in a later main-thread
     * pass. After a send, comment state is cleared 50 ms later, which dismisses the popup and
     * resumes the story.
     */
    private void openSendMessagePopup() {
        Bundle args = new Bundle();
        args.putString("userNick", storyUserNick);
        args.putString("story", getStoryToSendMessage());

        Handler mHandler = new Handler();
        final Bundle finalArgs = args;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                sendMessagePopupFragment = new SendMessagePopupFragment();
                sendMessagePopupFragment.setArguments(finalArgs);
                sendMessagePopupFragment.setKeyboardRequestListener(new KeyboardRequestListener() {
                    @Override
                    public void onKeyboardRequest(EditText requester, boolean isSends) {
                        if (isSends) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setCommentingState(false);
                                }
                            }, 50);

                        }
                    }
                });
                sendMessagePopupFragment.show(getFragmentManager(), "story_reply");
            }
        });
    }

    /**
     * Photos get an 80 dp bottom margin and videos none. Both apply only when full-screen story
     * display is off; otherwise the margin is left as it is.
     */
    private void handleAspectRatioOfDevice(boolean showAddimationView) {
        int marginValue = 0;

        if (showAddimationView) {
            marginValue = ASPECT_RATIO_MARGIN;
        }

        if (!C2M.showFullScreenStory()) {
            if (storyPhoto != null) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) storyPhoto
                        .getLayoutParams();
                marginParams.bottomMargin = Utils.dpToPx(marginValue);
            }
        }
    }

    /**
     * Updates the follow button for the shown person. The FOLLOWING source always hides it.
     * Otherwise, for a logged-in viewer and a nick different from the last one checked, it hides
     * the button and asks the server, showing it again only on a successful answer. A failed
     * request leaves it hidden.
     */
    private void renameFollowMenuItem() {
        if (storySource == Story.Source.FOLLOWING) {
            followButton.setVisibility(View.GONE);
        } else if (mUsername != null
                && mPassword != null && !storyUserNick.equals(lastStoryUserNick)) {
            followButton.setVisibility(View.GONE);
            lastStoryUserNick = storyUserNick;
            // The response must carry a boolean is_following. A missing key or an empty body is
            // caught and only logged.
            apiService.isFollowing(mUsername, mPassword, storyUserNick).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // The callback can arrive after the fragment is detached, so the button is
                    // touched only while it is added.
                    if(isAdded() && response.isSuccessful()) {
                        try
                        {
                            boolean status = response.body().getBoolean("is_following");
                            reDrawFollowMenuItem(status);
                        } catch (Exception e) {
                            Timber.d(e.toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Following turns the button into a disabled label at 60% alpha. Either state makes the button
     * visible.
     */
    private void reDrawFollowMenuItem(boolean following) {
        if(following) {
            followButton.setText(R.string.following);
            followButton.setEnabled(false);
            followButton.setAlpha(0.6f);
        } else {
            followButton.setText(R.string.follow);
            followButton.setEnabled(true);
            followButton.setAlpha(1f);
        }
        followButton.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the current story views by deltaX and keeps the previews one screen width away on each
     * side. For example, with width 1080 and deltaX -200, the next preview sits at 880 and the
     * previous at -1280. deltaX 0 also refills both previews.
     */
    private void setStoryTranslation(int deltaX) {
        if (isAdded()) {
            storyDisplayOverlay.setTranslationX(deltaX);
            storyVideo.setTranslationX(deltaX);
            storyVideoProgress.setTranslationX(deltaX);
            storyPhoto.setTranslationX(deltaX);
            storySurveyLayout.setTranslationX(deltaX);
            nextPersonStoryLayout.setTranslationX(screenWidth + deltaX);
            prevPersonStoryLayout.setTranslationX(-screenWidth + deltaX);

            // The previews' content is refreshed only when the views return to rest, not on every
            // drag step.
            if (deltaX == 0) {
                setPrevPersonStoryLayout();
                setNextPersonStoryLayout();
            }
        }
    }

    /**
     * Slides every view back to rest at animationSpeed. A clamped drag travels 50 dp, otherwise
     * |deltaX|. At density 3 that is 150 / 6 = 25 ms for a clamped drag.
     */
    private void resetStoryPosition() {
        float distance = isSwipeLimited ? 50 * screenDensity : Math.abs(deltaX);

        long animationDuration = (long)(distance / animationSpeed);

        storyDisplayOverlay.animate().setDuration(animationDuration).translationX(0);
        storyVideo.animate().setDuration(animationDuration).translationX(0);
        storyVideoProgress.animate().setDuration(animationDuration).translationX(0);
        storyPhoto.animate().setDuration(animationDuration).translationX(0);
        storySurveyLayout.animate().setDuration(animationDuration).translationX(0);
        nextPersonStoryLayout.animate().setDuration(animationDuration).translationX(screenWidth);
        prevPersonStoryLayout.animate().setDuration(animationDuration).translationX(-screenWidth);
    }

    // Get the story context to be sent as a message
    private String getStoryToSendMessage() {
        // The reply's story context holds source, time, media and thumbnail names, and type. If
        // any step throws, only the keys added before it are sent, down to "{}".
        JSONObject story = new JSONObject();
        try {
            Story currentStory = currentPersonStories.get(storyIndex);
            story.put("source", currentStory.getSource());
            story.put("story_date", currentStory.getTime());
            // The configured story domain is stripped, so only the media path goes into the
            // message.
            story.put("media_name", currentStory.getUrl().replace(FeatureFlagUtils.STORY_DOMAIN.getValue(),""));
            story.put("thumb_name", currentStory.getThumb().replace(FeatureFlagUtils.STORY_DOMAIN.getValue(),""));
            story.put("type", currentStory.getType());
        } catch (Exception e) {
            Timber.e(e);
        }
        return story.toString();
    }

    /**
     * True while the reply popup is open. Taps then close the popup instead of navigating, and the
     * long-press hide and horizontal dragging are suppressed.
     */
    private boolean isCommentingStory = false;

    /**
     * Acts only on a real change of state. Entering pauses the story and opens the popup. Leaving
     * dismisses the popup, hides the keyboard and resumes, and an exception from dismiss is logged
     * rather than stopping the resume.
     */
    final void setCommentingState(boolean isStoryBeingCommented) {
        if (isCommentingStory != isStoryBeingCommented) {
            isCommentingStory = isStoryBeingCommented;
            if (isStoryBeingCommented) {
                pauseCurrentStory();
                openSendMessagePopup();
            } else {
                if (sendMessagePopupFragment != null) {
                    try {
                        sendMessagePopupFragment.dismiss();
                    } catch (Exception e) {
                        AnalyticsUtils.logException(e);
                    }
                }
                if (getActivity() != null) {
                    KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
                }
                continueCurrentStory();
            }
        }
    }

    /**
     * Positions the previews, creates the video progress timer and wires the like toggle. Keyboard
     * tracking starts after the root view is laid out.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Places both previews one screen width off each side and fills them for the starting
        // person.
        setStoryTranslation(0);

        // The total of Long.MAX_VALUE means the timer never finishes on its own; only cancel stops
        // it.
        videoTimer = new SimpleCountDownTimer(Long.MAX_VALUE, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // Throws while no video player has been prepared. The catch below then cancels
                    // the timer.
                    int progress = storyVideoPlayer.getCurrentPosition();
                    int limit = storyVideoPlayer.getDuration();

                    // Never let the progress move backwards
                    if(progress <= progressBars[storyIndex].getProgress()) {
                        progress = progressBars[storyIndex].getProgress();
                    }
                    // The bar's max becomes the video length in ms, so a 12000 ms video at
                    // position 3000 fills a quarter of the bar.
                    progressBars[storyIndex].setMax(limit);
                    progressBars[storyIndex].setProgress(progress);

                    // The thumbnail and loading views stay until the player reports a position
                    // above zero, which avoids a blank frame before the first video frame.
                    if(progress > 0) {
                        storyVideoProgress.setVisibility(View.GONE);
                        storyPhoto.setVisibility(View.GONE);
                        storyVideoHide.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    videoTimer.cancel();
                }
            }
        };

        // Toggles the like of the shown story and hides the tooltip at once.
        View.OnClickListener onLikeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storyLikeTooltip.setAlpha(0f);
                // The tooltip preference is written only while its getter still returns true.
                if (SharedPrefUtils.getStoryLikeTooltipDisplay()) SharedPrefUtils.setStoryLikeTooltipDisplay();
                if(currentPersonStories.get(storyIndex).isLiked()) {
                    unlikeStory();
                } else {
                    likeStory();
                }
            }
        };
        storyLikeLayout.setOnClickListener(onLikeClickListener);

        // Posted to the root view so the provider starts only after the view hierarchy is
        // attached.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });
    }

    /**
     * Fills and shows the survey of the shown story, if there is one. A survey already answered,
     * on the server or recorded locally, shows results. An unanswered survey on someone else's
     * story gets live answer buttons, and the owner sees results with vote counts. Any exception
     * hides the survey.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setStorySurvey() {
        try {
            JSONObject jsonSurvey = currentPersonStories.get(storyIndex).getSurvey();

            // Stories without a survey, or with an empty one, leave the layout hidden as
            // displayStory left it.
            if (getContext() == null || jsonSurvey == null || jsonSurvey.length() == 0) {
                return;
            }

            // Common part
            final int storyID = jsonSurvey.getInt("story_id");
            // The survey and the like tooltip would overlap, so the tooltip is hidden.
            storySurveyLayout.setVisibility(View.VISIBLE);
            storyLikeTooltip.setVisibility(View.INVISIBLE);

            final EditText question = (EditText) storySurveyLayout.findViewById(R.id.survey_question);
            final EditText leftButton = (EditText) storySurveyLayout.findViewById(R.id.survey_left_button);
            final EditText rightButton = (EditText) storySurveyLayout.findViewById(R.id.survey_right_button);
            final RelativeLayout countView = (RelativeLayout)storySurveyLayout.findViewById(R.id.survey_count_view);
            countView.setVisibility(View.GONE);

            // The question is display-only, though it is an EditText.
            question.setEnabled(false);

            // getBoolean throws when is_answered is missing, and the catch then hides the survey.
            boolean isAnswered = jsonSurvey.getBoolean("is_answered");
            // A locally stored answer, if any, takes precedence below, because it reflects this
            // viewer's own vote.
            JSONObject alreadyAnswered = SharedPrefUtils.getAlreadyAnsweredSurvey(storyID);

            // Either source of an answer switches the survey to results.
            if (isAnswered || alreadyAnswered != null) {
                // I had already answered the question
                int answer1 = 0;
                int answer2 = 0;

                if (isAnswered) {
                    answer1 = jsonSurvey.getInt("answer1_count");
                    answer2 = jsonSurvey.getInt("answer2_count");
                }

                // Local counts and data replace the server's, so the viewer's vote shows even if
                // the server record lags.
                if (alreadyAnswered != null) {
                    answer1 = alreadyAnswered.getInt("answer1_count");
                    answer2 = alreadyAnswered.getInt("answer2_count");
                    jsonSurvey = alreadyAnswered;
                }

                // SurveyUtil derives the left share from the two counts and draws the result.
                float leftPercent = SurveyUtil.getSurveyLeftPercent(answer1, answer2);
                SurveyUtil.displaySurveyResult(mApplicationContext, storySurveyLayout, leftPercent, jsonSurvey);
            } else {
                // Setting initial state
                SurveyUtil.setInitialState(getContext(), storySurveyLayout, jsonSurvey);

                // Setting temporary values for displaying the unanswered quiz
                String username = SharedPrefUtils.getUserName();
                // Falls back to the anonymous account, so a viewer without registration can still
                // answer.
                if (username == null) {
                    username = SharedPrefUtils.getAnonUserName();
                }
                String password = SharedPrefUtils.getPassword();
                if (password == null) {
                    password = SharedPrefUtils.getAnonPassword();
                }
                final String tempPassword = password;
                final String tempUserName = username;

                // Only people other than the story owner can answer.
                if (!storyUserNick.equals(username)) {
                    final JSONObject survey = jsonSurvey;

                    // Sends the answer on release. The right button sends "answer2", anything else
                    // "answer1", the local UI switches to the answered state at once, and the
                    // server reply is only logged. Returning true for every event keeps the
                    // buttons from handling touches themselves.
                    View.OnTouchListener answerListener = new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View touchedView, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                final String answer1 = "answer1";
                                final String answer2 = "answer2";

                                String side;
                                String answer;
                                if (touchedView.equals(rightButton)) {
                                    side = "right";
                                    answer = answer2;
                                } else {
                                    side = "left";
                                    answer = answer1;
                                }
                                SurveyUtil.answerTheSurvey(storySurveyLayout, survey, side);

                                apiService.sendStoryAnswer(tempUserName, tempPassword, String.valueOf(storyID), answer).enqueue(new Callback<JSONObject>() {

                                    @Override
                                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                        AnalyticsUtils.logEvent("Story Question Answer");
                                        Timber.d(response.toString());
                                    }

                                    @Override
                                    public void onFailure(Call<JSONObject> call, Throwable t) {
                                        Timber.d(t.toString());
                                    }
                                });
                            }

                            return true;
                        }
                    };

                    leftButton.setOnTouchListener(answerListener);
                    rightButton.setOnTouchListener(answerListener);
                    leftButton.setEnabled(true);
                    rightButton.setEnabled(true);
                } else {
                    // The owner sees results with counts. The counts read here throw if missing,
                    // which hides the survey.
                    int answer1 = jsonSurvey.getInt("answer1_count");
                    int answer2 = jsonSurvey.getInt("answer2_count") ;
                    float leftPercent = SurveyUtil.getSurveyLeftPercent(answer1, answer2);

                    SurveyUtil.displaySurveyResult(mApplicationContext, storySurveyLayout, leftPercent, jsonSurvey);
                    leftButton.setOnTouchListener(null);
                    rightButton.setOnTouchListener(null);
                    leftButton.setEnabled(false);
                    rightButton.setEnabled(false);

                    TextView leftAnswerCount = (TextView)storySurveyLayout.findViewById(R.id.left_answer_count);
                    TextView rightAnswerCount = (TextView)storySurveyLayout.findViewById(R.id.right_answer_count);

                    leftAnswerCount.setVisibility(View.GONE);
                    // Singular text for exactly one vote, plural otherwise, and nothing for zero.
                    // For example, counts 1 and 0 show "single_vote" on the left, hide the right
                    // count, and still show the count row.
                    if(answer1 != 0){
                        if(answer1 == 1) {
                            leftAnswerCount.setText(getResources().getString(R.string.single_vote, String.valueOf(answer1)));
                        } else {
                            leftAnswerCount.setText(getResources().getString(R.string.multiple_vote, String.valueOf(answer1)));
                        }
                        leftAnswerCount.setVisibility(View.VISIBLE);
                        countView.setVisibility(View.VISIBLE);
                    }

                    rightAnswerCount.setVisibility(View.GONE);
                    if(answer2 != 0){
                        if(answer2 == 1) {
                            rightAnswerCount.setText(getResources().getString(R.string.single_vote, String.valueOf(answer2)));

                        } else {
                            rightAnswerCount.setText(getResources().getString(R.string.multiple_vote, String.valueOf(answer2)));
                        }
                        rightAnswerCount.setVisibility(View.VISIBLE);
                        countView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any survey data error removes the survey rather than showing a partial one.
            storySurveyLayout.setVisibility(View.GONE);
            Timber.d(e);
        }
    }

    /**
     * Removes the viewer's like locally and on the server. The count shown drops by one whatever
     * its value, and the button moves back down when the count goes from 1 to 0.
     */
    private void unlikeStory() {
        Long likeCount;
        // storyId is a Long, so likes.remove removes that id rather than an element at a position.
        Long storyId = (long)currentPersonStories.get(storyIndex).getStoryId();

        storyLikeButton.setImageResource(R.drawable.story_like_active);

        currentPersonStories.get(storyIndex).setLiked(false);
        // Dropping the id stops onCreate from adding the extra like the next time the screen
        // opens.
        likes.remove(storyId);

        // Three cases by count. Above 1 it only decrements. At exactly 1 the count hides and the
        // button slides down from its lifted place over 300 ms. At 0 or below it still decrements.
        if(currentPersonStories.get(storyIndex).getLikeCount()>1){
            likeCount = currentPersonStories.get(storyIndex).getLikeCount() - 1;
            storyLikeCount.setText(likeCount.toString());
            currentPersonStories.get(storyIndex).setLikeCount(likeCount);
        } else if(currentPersonStories.get(storyIndex).getLikeCount() == 1){
            RelativeLayout.LayoutParams likeButtonParams =
                    (RelativeLayout.LayoutParams) storyLikeButton.getLayoutParams();
            likeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            storyLikeButton.setLayoutParams(likeButtonParams);

            // The button was lifted by the count's height, so it slides back by the same amount.
            // For example, a 40 px count means a slide from -40 to 0.
            float shiftDistance = storyLikeCount.getHeight();
            likeButtonUp = false;
            ObjectAnimator animationLike = ObjectAnimator.ofFloat(storyLikeButton, "translationY", -(shiftDistance), 0);

            storyLikeCount.setVisibility(View.INVISIBLE);
            likeCount = currentPersonStories.get(storyIndex).getLikeCount() - 1;
            storyLikeCount.setText(likeCount.toString());
            currentPersonStories.get(storyIndex).setLikeCount(likeCount);

            animationLike.setObjectValues("fillAfter", true);
            animationLike.setDuration(300);
            animationLike.start();
        } else{
            likeCount = currentPersonStories.get(storyIndex).getLikeCount() - 1;
            storyLikeCount.setText(likeCount.toString());
            currentPersonStories.get(storyIndex).setLikeCount(likeCount);
        }
        // The local like record is removed even when the server call is skipped for missing
        // credentials.
        SharedPrefUtils.removeStoryLikeEntry(mUsername, currentPersonStories.get(storyIndex).getStoryId());

        // Only an unsuccessful response is logged; network failures are ignored.
        if (mUsername != null
                && mPassword != null) {
            apiService.unlikeStory(mUsername, mPassword, storyId.toString()).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (!response.isSuccessful()) {
                    ServerUtils.logApiError(response);
                }

                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Marks the shown story liked, records it locally and on the server, plays the heart and
     * four-bar burst, and adds one to the count. On the first like the button lifts above the
     * count.
     */
    private void likeStory() {
        Long likeCount;
        Long storyId = (long)currentPersonStories.get(storyIndex).getStoryId();

        storyLikeButton.setImageResource(R.drawable.story_like_passive);

        currentPersonStories.get(storyIndex).setLiked(true);

        AnalyticsUtils.logEvent("Story Like");

        if (mUsername != null
                && mPassword != null) {
            apiService.likeStory(mUsername, mPassword, storyId.toString()).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if(response.isSuccessful()){
                    try {
                        JSONObject jObj = response.body();
                        String status = jObj.getString("status");
                        if(status.equals("OK")) {
                            Timber.d("liked");
                        }
                    } catch (Exception e) {
                        Timber.d(e.toString());
                    }
                } else {
                    ServerUtils.logApiError(response);
                }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {

                }
            });
        }
        // The id is added only once, so liking twice does not add two extra likes on the next
        // open.
        if (!likes.contains(storyId)) {
            likes.add(storyId);
        }

        // Records the like with the story's time and id for this viewer.
        C2M.addStoryLikeEntry(
                mUsername,
                currentPersonStories.get(storyIndex).getTime(),
                currentPersonStories.get(storyIndex).getStoryId());

        AnimationSet scaleUp = new AnimationSet(true);
        Animation grow = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleUp.addAnimation(grow);
        scaleUp.setDuration(300);
        likeAnimationLayout.setVisibility(View.VISIBLE);

        // The heart grows from its centre and fades in over 200 ms. Its end starts the fade-out,
        // which waits 200 ms and lasts 100 ms, so the heart is gone about 500 ms after the tap.
        AnimationSet fadeInAnimation = new AnimationSet(true);
        Animation scaleIn = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation fadeIn = new AlphaAnimation(0f, 1f);
        fadeInAnimation.addAnimation(fadeIn);
        fadeInAnimation.addAnimation(scaleIn);
        fadeInAnimation.setInterpolator(new LinearInterpolator());
        fadeInAnimation.setDuration(200);

        //Fade Out animation
        AnimationSet fadeOutAnimation = new AnimationSet(true);
        // Shrinks the heart to nothing at its centre while fading it.
        Animation scaleOut = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.addAnimation(scaleOut);
        fadeOutAnimation.addAnimation(fadeOut);
        fadeOutAnimation.setStartOffset(200);
        fadeOutAnimation.setDuration(100);

        // Each bar has two phases of 120 ms: it grows to half size while moving in, then shrinks
        // to zero while moving out.
        AnimationSet endLeftBar = new AnimationSet(true);
        Animation endLeftBarScale = new ScaleAnimation(0.5f, 0f, 1f, 1f);
        Animation endLeftBarTranslation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        endLeftBar.addAnimation(endLeftBarScale);
        endLeftBar.addAnimation(endLeftBarTranslation);
        endLeftBar.setDuration(LIKE_ANIM_DURATION);

        AnimationSet endBottomBar = new AnimationSet(true);
        Animation endBottomBarScaleAnimation = new ScaleAnimation(1f, 1f, 0.5f, 0f);
        Animation endBottomBarTranslation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        endBottomBar.addAnimation(endBottomBarScaleAnimation);
        endBottomBar.addAnimation(endBottomBarTranslation);
        endBottomBar.setDuration(LIKE_ANIM_DURATION);

        final AnimationSet endRightBar = new AnimationSet(true);
        Animation endRightBarScale = new ScaleAnimation(0.5f, 0f, 1f, 1f);
        Animation endRightBarTranslation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        endRightBar.addAnimation(endRightBarScale);
        endRightBar.addAnimation(endRightBarTranslation);
        endRightBar.setDuration(LIKE_ANIM_DURATION);
        // The right bar's end phase finishes with the others, so its end hides all four bars.
        endRightBar.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                likeRightBar.setVisibility(View.INVISIBLE);
                likeUpperBar.setVisibility(View.INVISIBLE);
                likeLeftBar.setVisibility(View.INVISIBLE);
                likeBottomBar.setVisibility(View.INVISIBLE);
            }
        });

        AnimationSet endUpBar = new AnimationSet(true);
        Animation endUpBarScaleAnimation = new ScaleAnimation(1f, 1f, 0.5f, 0f);
        Animation endUpBarTranslation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        endUpBar.addAnimation(endUpBarScaleAnimation);
        endUpBar.addAnimation(endUpBarTranslation);
        endUpBar.setDuration(LIKE_ANIM_DURATION);

        // Only the right bar's start phase has a listener. Its end starts all four end phases
        // together.
        likeRightBar.setVisibility(View.VISIBLE);
        AnimationSet startRightBar = new AnimationSet(true);
        Animation startLeftBarScale = new ScaleAnimation(0f, 0.5f, 1f, 1f);
        Animation startLeftBarTranslation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        startRightBar.addAnimation(startLeftBarScale);
        startRightBar.addAnimation(startLeftBarTranslation);
        startRightBar.setDuration(LIKE_ANIM_DURATION);
        startRightBar.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                likeRightBar.startAnimation(endRightBar);
                likeLeftBar.startAnimation(endLeftBar);
                likeBottomBar.startAnimation(endBottomBar);
                likeUpperBar.startAnimation(endUpBar);
            }
        });

        likeUpperBar.setVisibility(View.VISIBLE);
        AnimationSet startUpBar = new AnimationSet(true);
        Animation startUpBarScaleAnimation = new ScaleAnimation(1f, 1f, 0f, 0.5f);
        Animation startUpBarTranslation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
        startUpBar.addAnimation(startUpBarScaleAnimation);
        startUpBar.addAnimation(startUpBarTranslation);
        startUpBar.setDuration(LIKE_ANIM_DURATION);

        likeLeftBar.setVisibility(View.VISIBLE);
        AnimationSet startLeftBar = new AnimationSet(true);
        Animation startRightBarScale = new ScaleAnimation(0f, 0.5f, 1f, 1f);
        Animation startRightBarTranslation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        startLeftBar.addAnimation(startRightBarScale);
        startLeftBar.addAnimation(startRightBarTranslation);
        startLeftBar.setDuration(LIKE_ANIM_DURATION);

        likeBottomBar.setVisibility(View.VISIBLE);
        AnimationSet startBottomBar = new AnimationSet(true);
        Animation startBottomBarScaleAnimation = new ScaleAnimation(1f, 1f, 0f, 0.5f);
        Animation startBottomBarTranslation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
        startBottomBar.addAnimation(startBottomBarScaleAnimation);
        startBottomBar.addAnimation(startBottomBarTranslation);
        startBottomBar.setDuration(LIKE_ANIM_DURATION);

        // All four start phases begin together.
        likeRightBar.startAnimation(startRightBar);
        likeUpperBar.startAnimation(startUpBar);
        likeLeftBar.startAnimation(startLeftBar);
        likeBottomBar.startAnimation(startBottomBar);

        likeAnimationView.startAnimation(fadeInAnimation);

        // The listeners are set after startAnimation, but before the 200 ms fade-in can end.
        fadeInAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                likeAnimationView.startAnimation(fadeOutAnimation);
                likeAnimationView.setVisibility(View.VISIBLE);
            }
        });

        fadeOutAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                likeAnimationView.setVisibility(View.INVISIBLE);
            }
        });

        // The first like lifts the button by the count's height over 300 ms and then shows the
        // count. Higher counts only change the number.
        if(currentPersonStories.get(storyIndex).getLikeCount() == 0){
            float shiftDistance = storyLikeCount.getHeight();

            likeCount = currentPersonStories.get(storyIndex).getLikeCount() + 1;
            storyLikeCount.setText(likeCount.toString());
            currentPersonStories.get(storyIndex).setLikeCount(likeCount);

            ObjectAnimator animationLike = ObjectAnimator.ofFloat(storyLikeButton, "translationY", 0, -(shiftDistance));
            animationLike.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    storyLikeCount.setVisibility(View.VISIBLE);
                }
            });
            animationLike.setObjectValues("fillAfter", true);
            animationLike.setDuration(300);
            animationLike.start();
        } else {
            likeCount = currentPersonStories.get(storyIndex).getLikeCount() + 1;
            storyLikeCount.setText(likeCount.toString());
            currentPersonStories.get(storyIndex).setLikeCount(likeCount);
        }
        likeButtonUp = true;
    }

    /**
     * Set when a story becomes ready while the finger is down or the menu or reply is open, so
     * playback is held. A long-press release then resumes even without both readiness snapshots.
     * continueCurrentStory clears it.
     */
    private boolean continueStoryFlag = false;

    /**
     * Freezes the current story. It stops the video timer, stores the photo bar's position and
     * remaining time, cancels the animator without advancing, and pauses a playing video. With no
     * player yet, the exception is logged.
     */
    private void pauseCurrentStory() {
        videoTimer.cancel();
        // The bounds check avoids an index past the bars, for example when no stories were parsed.
        if(animation != null) {
            if(progressBars.length > storyIndex) {
                isAnimationCancelled = true;
                animationResumePoint = progressBars[storyIndex].getProgress();
                // Remaining time is the full duration scaled by the unfilled share of the bar. For
                // example, 4000 ms with progress 1000 of 4000 leaves 3000 ms.
                animationRemainingDuration = (int) (animationDuration *
                        ((float) (progressBars[storyIndex].getMax() - progressBars[storyIndex].getProgress())
                                / (float) progressBars[storyIndex].getMax()));
                animation.cancel();
            }
        }

        // Photo stories use only the bar freeze above; the player pause below applies to video
        // stories only.
        if(currentPersonStories.size() > storyIndex) {
            if(currentPersonStories.get(storyIndex).isVideo()) {
                try {
                    // Only pause a player that is actually playing
                    if (storyVideoPlayer.isPlaying()) {
                        storyVideoPlayer.pause();
                    }
                } catch (Exception e) {
                    Timber.d(e.toString());
                }
            }
        }
    }

    /**
     * Snaps the views back and restarts playback, but only once the story is ready. A video
     * restarts its player and timer, and a photo reanimates its bar from the saved point for the
     * saved time.
     */
    private void continueCurrentStory() {
        continueStoryFlag = false;
        // Always snaps back, even if the story is not ready, so a cancelled drag does not leave
        // the views offset.
        resetStoryPosition();
        if (isStoryReady) {
            if(currentPersonStories.size() > 0 && currentPersonStories.get(storyIndex).isVideo()) {
                try {
                    videoTimer.start();
                    storyVideoPlayer.start();
                } catch (Exception e) {
                    Timber.d(e.toString());
                }
            } else {
                // Resumes from animationResumePoint over animationRemainingDuration, which
                // pauseCurrentStory last stored.
                animateProgressBar(animationRemainingDuration,
                        animationResumePoint);
            }
        }
    }

    /**
     * Advances one story, or moves to the next person after the last story. With no list, which is
     * always the case for a single story, it counts toward the rating popup and finishes instead.
     */
    private void displayNextStory() {
        if(!isAdded()) return;
        videoTimer.cancel();

        // On the last story, or past it, the person changes. The list check passes for every
        // list-based source, and getNextPersonsStories finishes by itself when no person follows.
        if(storyIndex >= currentPersonStories.size() - 1) { // last story of the current person
            if(storyList.size() > storyListIndex) {
                getNextPersonsStories();
            } else {
                if (!SharedPrefUtils.getRatePopupDisplayed()) {
                    SharedPrefUtils.incrementRatePopupStoryCount();
                }
                finishActivity();
            }
        } else {
            // Fills the finished bar before moving on, so it stays full when the next story's bar
            // animates.
            if(storyIndex >= 0) {
                progressBars[storyIndex].setProgress(progressBars[storyIndex].getMax()); //Sets current to full progress
                storyIndex++;
            }
            // Start case: index -1 moves to story 0 and fills bar 0, which displayStory then
            // empties again for the story that plays.
            if(storyIndex == -1) {
                progressBars[storyIndex+1].setProgress(progressBars[storyIndex+1].getMax());
                storyIndex++;
            }
            displayStory();
        }
    }

    /**
     * Steps back one story of the same person. On the first story it finishes the activity, though
     * the touch listener sends that case to the previous person or resumes instead.
     */
    private void displayPreviousStory() {
        if(!isAdded()) return;
        videoTimer.cancel();
        if(storyIndex <= 0) {
            finishActivity();
        } else {
            // Empties the current bar so the story reads as unwatched. displayStory then empties
            // the newly shown bar as well.
            progressBars[storyIndex].setProgress(0);// Resets(empties) current progress

            if(storyIndex < 0) {
                storyIndex = 0;
            }
            progressBars[storyIndex].setProgress(0);// Resets(empties) current progress

            storyIndex--; // Sets index to previous
            displayStory();
        }
    }

    /**
     * Builds the preview of the next person that slides in from the right: nick, picture, time,
     * source badge and bars filled up to where that person resumes. It is hidden for a single
     * story or when no next person exists. Any exception is only logged here, whereas
     * setPrevPersonStoryLayout also finishes the activity.
     */
    private void setNextPersonStoryLayout() {
        try {
            // Hidden for single-story opens and when no person follows.
            if(storySource != Story.Source.SINGLE && nextPersonIndex < storyList.size()) {
                nextPersonStoryLayout.setVisibility(View.VISIBLE);

                String nick = storyList.get(nextPersonIndex).getFollowNick(storySource);
                TextView nickNext = nextPersonStoryLayout.findViewById(R.id.story_display_nick_next);
                nickNext.setText(nick);

                String lowRes = storyList.get(nextPersonIndex).getLowResPic();
                SimpleDraweeView userProfilePictureNext = nextPersonStoryLayout.findViewById(R.id.story_display_profile_picture_next);
                ImageUtils.setImageURL(userProfilePictureNext, lowRes);
                // The preview shows the story where the next person resumes, read from
                // nextPersonsStories at that FollowItem's index. An index past the list throws and
                // is caught below.
                int firstStoryIndex = storyList.get(nextPersonIndex).getStoryIndex();
                Story story = nextPersonsStories.get(firstStoryIndex);

                TextView time = nextPersonStoryLayout.findViewById(R.id.story_display_time_next);

                LinearLayout gallerySourceNext = nextPersonStoryLayout.findViewById(R.id.gallery_source_next);
                LinearLayout instantSourceNext = nextPersonStoryLayout.findViewById(R.id.instant_source_next);
                ImageView optionsNext = nextPersonStoryLayout.findViewById(R.id.story_display_options_menu_next);
                LinearLayout sendMessageNext = nextPersonStoryLayout.findViewById(R.id.story_display_send_message_next);

                // A "no_buttons" story shows the new-story text and no badges, options or reply,
                // matching how displayStory shows it.
                if ("no_buttons".equals(story.getDisplayType())) {
                    time.setText(R.string.new_text);
                    gallerySourceNext.setVisibility(View.GONE);
                    instantSourceNext.setVisibility(View.GONE);
                    optionsNext.setVisibility(View.INVISIBLE);
                    sendMessageNext.setVisibility(View.INVISIBLE);

                } else {
                    if (SharedPrefUtils.getPostponeRegister()) {
                        optionsNext.setVisibility(View.INVISIBLE);
                    } else {
                        optionsNext.setVisibility(View.VISIBLE);
                    }
                    sendMessageNext.setVisibility(View.VISIBLE);
                    long timeDiff = story.getElapsedTime();
                    // The elapsed value is divided by 60 before formatting. For example, 7200
                    // becomes 120.
                    time.setText(Utils.getElapsedTime(getContext(), timeDiff/60));
                    if (story.getSource().equals(MEDIA_SOURCE_INSTANT)) {
                        gallerySourceNext.setVisibility(View.GONE);
                        instantSourceNext.setVisibility(View.VISIBLE);
                    } else {
                        gallerySourceNext.setVisibility(View.VISIBLE);
                        instantSourceNext.setVisibility(View.GONE);
                    }
                }

                // A local array, separate from the field, sized to the next person's stories. The
                // old views are cleared first, so repeated calls do not pile up bars.
                ProgressBar[] progressBars = new ProgressBar[nextPersonsStories.size()];

                LinearLayout.LayoutParams paramsWrapper = new LinearLayout.LayoutParams(0, (int)(3 * screenDensity));
                int margin = (int)(2 * screenDensity);
                paramsWrapper.leftMargin = margin;
                paramsWrapper.rightMargin = margin;
                paramsWrapper.weight = 1;

                LinearLayout.LayoutParams params = paramsWrapper;

                LinearLayout storyIndicatorNext = nextPersonStoryLayout.findViewById(R.id.story_display_indicator_layout_next);
                storyIndicatorNext.removeAllViews();
                for (int i = 0; i < progressBars.length; i++) {
                    progressBars[i] = new ProgressBar(mApplicationContext, null, R.style.Widget_AppCompat_ProgressBar_Horizontal);

                    progressBars[i].setMax(PHOTO_DISPLAY_DURATION);
                    progressBars[i].setProgressDrawable(getResources().getDrawable(R.drawable.story_progress));
                    // Bars before the resume index are shown full.
                    if(i < firstStoryIndex) {
                        progressBars[i].setProgress(progressBars[i].getMax());
                    } else {
                        progressBars[i].setProgress(0);
                    }
                    progressBars[i].setLayoutParams(params);
                    storyIndicatorNext.addView(progressBars[i]);
                }
            } else {
                nextPersonStoryLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            AnalyticsUtils.logException(e);
        }
    }

    /**
     * Mirror of setNextPersonStoryLayout for the person to the left. It uses
     * previousPersonsStories and that person's saved index, and on any exception it logs and
     * finishes the activity.
     */
    private void setPrevPersonStoryLayout()  {
        try {
            // Hidden for single-story opens and when previousPersonIndex has reached -1.
            if(storySource != Story.Source.SINGLE && previousPersonIndex >= 0) {
                prevPersonStoryLayout.setVisibility(View.VISIBLE);

                String nick = storyList.get(previousPersonIndex).getFollowNick(storySource);
                TextView nickPrev = prevPersonStoryLayout.findViewById(R.id.story_display_nick_prev);
                nickPrev.setText(nick);

                String lowRes = storyList.get(previousPersonIndex).getLowResPic();
                SimpleDraweeView userProfilePicturePrev = prevPersonStoryLayout.findViewById(R.id.story_display_profile_picture_prev);
                ImageUtils.setImageURL(userProfilePicturePrev, lowRes);
                // The index saved in the FollowItem marks where that person stopped, and its story
                // is the one shown in the preview.
                int lastSeenIndex = storyList.get(previousPersonIndex).getStoryIndex();
                Story story = previousPersonsStories.get(lastSeenIndex);

                TextView time = prevPersonStoryLayout.findViewById(R.id.story_display_time_prev);

                LinearLayout gallerySourcePrev = prevPersonStoryLayout.findViewById(R.id.gallery_source_prev);
                LinearLayout instantSourcePrev = prevPersonStoryLayout.findViewById(R.id.instant_source_prev);
                ImageView optionsPrev = prevPersonStoryLayout.findViewById(R.id.story_display_options_menu_prev);
                LinearLayout sendMessagePrev = prevPersonStoryLayout.findViewById(R.id.story_display_send_message_prev);

                if ("no_buttons".equals(story.getDisplayType())) {
                    time.setText(R.string.new_text);
                    gallerySourcePrev.setVisibility(View.GONE);
                    instantSourcePrev.setVisibility(View.GONE);
                    optionsPrev.setVisibility(View.INVISIBLE);
                    sendMessagePrev.setVisibility(View.INVISIBLE);

                } else {
                    if (SharedPrefUtils.getPostponeRegister()) {
                        optionsPrev.setVisibility(View.INVISIBLE);
                    } else {
                        optionsPrev.setVisibility(View.VISIBLE);
                    }
                    sendMessagePrev.setVisibility(View.VISIBLE);
                    long timeDiff = story.getElapsedTime();
                    time.setText(Utils.getElapsedTime(getContext(), timeDiff/60));
                    if (story.getSource().equals(MEDIA_SOURCE_INSTANT)) {
                        gallerySourcePrev.setVisibility(View.GONE);
                        instantSourcePrev.setVisibility(View.VISIBLE);
                    } else {
                        gallerySourcePrev.setVisibility(View.VISIBLE);
                        instantSourcePrev.setVisibility(View.GONE);
                    }
                }

                ProgressBar[] progressBars = new ProgressBar[previousPersonsStories.size()];

                LinearLayout.LayoutParams paramsWrapper = new LinearLayout.LayoutParams(0, (int)(3 * screenDensity));
                int margin = (int)(2 * screenDensity);
                paramsWrapper.leftMargin = margin;
                paramsWrapper.rightMargin = margin;
                paramsWrapper.weight = 1;

                LinearLayout.LayoutParams params = paramsWrapper;

                LinearLayout storyIndicatorPrev = prevPersonStoryLayout.findViewById(R.id.story_display_indicator_layout_prev);
                storyIndicatorPrev.removeAllViews();
                for (int i = 0; i < progressBars.length; i++) {
                    progressBars[i] = new ProgressBar(mApplicationContext, null, R.style.Widget_AppCompat_ProgressBar_Horizontal);

                    progressBars[i].setMax(PHOTO_DISPLAY_DURATION);
                    progressBars[i].setProgressDrawable(getResources().getDrawable(R.drawable.story_progress));
                    if(i < lastSeenIndex) {
                        progressBars[i].setProgress(progressBars[i].getMax());
                    } else {
                        progressBars[i].setProgress(0);
                    }
                    progressBars[i].setLayoutParams(params);
                    storyIndicatorPrev.addView(progressBars[i]);
                }
            } else {
                prevPersonStoryLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // A broken previous preview closes the screen.
            AnalyticsUtils.logException(e);
            finishActivity();
        }
    }

    /**
     * Cancels the notification whose tag is the story owner's nick followed by "_story", with id
     * 0. Failures, such as a detached activity, are only logged.
     */
    private void removeStoryNotification() {
        String nick = storyUserNick + "_story";
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.cancel(nick, 0);
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * Shows the story at storyIndex of the current person. It updates header, follow, ban, like
     * and badge views for the story's display type, preloads the next media, saves progress into
     * the FollowItem and starts loading. Playback begins only in the Fresco or VideoView ready
     * callback, which first checks that the person has not changed.
     */
    private void displayStory() {
        // Stop watching the previous story
        StoryWatchHelper.stopStoryWatch();

        // Clears what the previous story left: the heart and the survey.
        likeAnimationView.setVisibility(View.INVISIBLE);

        storySurveyLayout.setVisibility(View.GONE);

        // Any index outside the list closes the activity, which also covers a person with no
        // stories.
        if(storyIndex < 0) { // Index out of range
            finishActivity();
            return;
        } else if(storyIndex >= currentPersonStories.size()) { // Index out of range
            finishActivity();
            return;
        }

        // Follow status is checked only for other people's stories.
        if (!storyUserNick.equals(mUsername)) {
            renameFollowMenuItem();
        }

        try {
            // The ban item is shown only to moderators, and only while the person is not already
            // banned.
            if (UserBanUtils.isUserBanned(storyUserNick) || !C2M.IS_MODERATOR) {
                banMenuItem.setVisible(false);
            } else {
                banMenuItem.setVisible(true);
            }
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }

        removeStoryNotification();

        // Only one preload player exists. When the next story of this person is a video, this flag
        // stops the second block from releasing that preload.
        boolean nextVideoPrepared = false;

        // Preload the next story of the current person
        if(storyIndex + 1 < currentPersonStories.size()) {
            // Next story of the same person: videos are prepared through the caching proxy, and
            // images are fetched into the bitmap cache at full-screen size.
            if(currentPersonStories.get(storyIndex + 1).isVideo()) {
                try {
                    mediaPlayer.release();
                } catch (Exception e) {
                    //ignore
                }
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(C2MApplication.getProxy(mApplicationContext).getProxyUrl(currentPersonStories.get(storyIndex + 1).getUrl()));
                    mediaPlayer.prepareAsync();
                    nextVideoPrepared = true;
                } catch (Exception e) {
                    Timber.d(e.toString());
                }
            } else {
                ImageRequest imageRequest = ImageUtils.getImageRequest(currentPersonStories.get(storyIndex + 1).getUrl(), ImageUtils.fullScreenResizeOptions());
                Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, mApplicationContext);
            }
        }

        // Preload the first story of the next person
        if(nextPersonsStories.size() > 0 && nextPersonStoryIndex < nextPersonsStories.size()) {
            // First story of the next person, loaded at nextPersonStoryIndex, so a swipe shows it
            // quickly.
            if (nextPersonsStories.get(nextPersonStoryIndex).isVideo() && !nextVideoPrepared) {
                try {
                    mediaPlayer.release();
                } catch (Exception e) {
                    //ignore
                }
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(C2MApplication.getProxy(mApplicationContext).getProxyUrl(nextPersonsStories.get(nextPersonStoryIndex).getUrl()));
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    Timber.d(e.toString());
                }
            } else {
                ImageRequest imageRequest = ImageUtils.getImageRequest(nextPersonsStories.get(nextPersonStoryIndex).getUrl(), ImageUtils.fullScreenResizeOptions());
                Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, mApplicationContext);
            }
        }

        // Hidden until the branches below decide. Other people's regular stories, and the owner's
        // story with a visible count, show it again.
        storyLikeButton.setVisibility(View.INVISIBLE);

        // A positive count lifts the button above the count and shows it.
        if(currentPersonStories.get(storyIndex).getLikeCount() > 0) {
            Long likeCount = currentPersonStories.get(storyIndex).getLikeCount();

            if (!likeButtonUp) {
                likeButtonUp = true;
                RelativeLayout.LayoutParams likeButtonParams = (RelativeLayout.LayoutParams) storyLikeButton.getLayoutParams();
                likeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                storyLikeButton.setLayoutParams(likeButtonParams);
            }
            storyLikeCount.setText(likeCount.toString());
            storyLikeCount.setVisibility(View.VISIBLE);
        } else if (currentPersonStories.get(storyIndex).isLiked()) {
            // A liked story with a count of 0 is shown, and stored, as having one like.
            if (!likeButtonUp) {
                likeButtonUp = true;
                RelativeLayout.LayoutParams likeButtonParams = (RelativeLayout.LayoutParams) storyLikeButton.getLayoutParams();
                likeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                storyLikeButton.setLayoutParams(likeButtonParams);
            }

            // Stored so the like and unlike paths start from 1.
            currentPersonStories.get(storyIndex).setLikeCount( 1L);
            storyLikeCount.setText("1");
            storyLikeCount.setVisibility(View.VISIBLE);
        } else {
            // No likes: the button goes back to the bottom and its animated offset is cleared.
            if (likeButtonUp) {
                RelativeLayout.LayoutParams likeButtonParams = (RelativeLayout.LayoutParams) storyLikeButton.getLayoutParams();
                likeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                storyLikeButton.setLayoutParams(likeButtonParams);
                storyLikeButton.setTranslationY(0f);
                likeButtonUp = false;
            }
            storyLikeCount.setVisibility(View.INVISIBLE);
        }

        // "no_buttons" hides the profile link, menus, badges, likes and bottom shadow, and shows
        // the new-story text as the time.
        if ("no_buttons".equals(currentPersonStories.get(storyIndex).getDisplayType())) {
            displayProfile.setOnClickListener(null);
            optionsMenu.setVisibility(View.INVISIBLE);
            bottomMenu.setVisibility(View.INVISIBLE);
            gallerySource.setVisibility(View.INVISIBLE);
            instantSource.setVisibility(View.INVISIBLE);
            storyLikeWrapper.setVisibility(View.INVISIBLE);
            storyLikeTooltip.setVisibility(View.INVISIBLE);
            shadowBottom.setVisibility(View.INVISIBLE);
            storyTime.setText(R.string.new_text);
        } else if ("in_chat".equals(currentPersonStories.get(storyIndex).getDisplayType())) {
            // "in_chat" hides the profile link, options and likes, but still shows the source
            // badge and the elapsed time.
            displayProfile.setOnClickListener(null);
            optionsMenu.setVisibility(View.INVISIBLE);
            storyLikeWrapper.setVisibility(View.INVISIBLE);
            storyLikeTooltip.setVisibility(View.INVISIBLE);
            bottomMenu.setVisibility(View.GONE);
            if(currentPersonStories.get(storyIndex).getSource().equals(MEDIA_SOURCE_INSTANT)) {
                gallerySource.setVisibility(View.GONE);
                instantSource.setVisibility(View.VISIBLE);
            } else if(currentPersonStories.get(storyIndex).getSource().equals(MEDIA_SOURCE_GALLERY)){
                instantSource.setVisibility(View.GONE);
                gallerySource.setVisibility(View.VISIBLE);
            }
            sourceMargin.setVisibility(View.VISIBLE);
            long storyTimediff = currentPersonStories.get(storyIndex).getElapsedTime();
            storyTime.setText(Utils.getElapsedTime(getContext(), storyTimediff/60));
        } else {
            // Regular display: the profile opens on tap, and the bottom menu, tooltip, likes and
            // shadow are shown.
            if (!storyUserNick.equals(mUsername)) {
                sourceMargin.setVisibility(View.GONE);
            } else {
                sourceMargin.setVisibility(View.VISIBLE);
            }
            displayProfile.setOnClickListener(displayProfileListener);
            bottomMenu.setVisibility(View.VISIBLE);
            storyLikeTooltip.setVisibility(View.VISIBLE);
            storyLikeWrapper.setVisibility(View.VISIBLE);
            shadowBottom.setVisibility(View.VISIBLE);
            if (!storyUserNick.equals(mUsername)) {
                if (SharedPrefUtils.getPostponeRegister()) {
                    optionsMenu.setVisibility(View.INVISIBLE);
                } else {
                    optionsMenu.setVisibility(View.VISIBLE);
                }
                // The origin comes from the host intent when present, otherwise from
                // StoryDisplayOrigin.EMPTY.
                String defaultOrigin = StoryDisplayOrigin.EMPTY.getType();
                String originType = getActivity().getIntent().hasExtra(STORY_DISPLAY_ORIGIN) ?
                        getActivity().getIntent().getExtras().getString(STORY_DISPLAY_ORIGIN) : defaultOrigin;

                try {
                    AnalyticsUtils.logEvent("Story Open", new JSONObject()
                        .put("Display Origin", originType));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Promoted stories count views through their own endpoint. Both calls need
                // credentials and ignore the reply.
                if (currentPersonStories.get(storyIndex).isPromoted()) {
                        if (mUsername != null && mPassword != null) {
                            apiService.incrementPromotedStoryViewCount(
                                    mUsername, mPassword, currentPersonStories.get(storyIndex).getStoryId())
                                    .enqueue(new EmptyCallback<JSONObject>());
                        }
                } else {
                    if (mUsername != null && mPassword != null) {
                        apiService.incrementStoryViewCount(
                                mUsername,
                                mPassword,
                                currentPersonStories.get(storyIndex).getStoryId()).enqueue(new EmptyCallback<JSONObject>());
                    }
                }

                storyLikeButton.setVisibility(View.VISIBLE);

                // While the tooltip preference still returns true, the tooltip fades in 400 ms
                // after the story opens; otherwise it stays transparent.
                if (SharedPrefUtils.getStoryLikeTooltipDisplay()) {
                    storyLikeButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            storyLikeTooltip.animate().setDuration(200).alpha(1).start();
                        }

                    }, 400);
                } else {
                    storyLikeTooltip.setAlpha(0f);
                }
            } else {
                // Own story: the analytics event records whether the promote button applies.
                // Options and the bottom menu are hidden, and the like count can be seen but not
                // clicked.
                try {
                    AnalyticsUtils.logEvent("Own Story Open", new JSONObject()
                        .put("show_promote_button", checkStoryPromoteButton())
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                optionsMenu.setVisibility(View.GONE);
                bottomMenu.setVisibility(View.GONE);
                storyLikeButton.setImageResource(R.drawable.story_like_passive);
                // The count view was made visible above only when there are likes, so the owner
                // sees the button only with a count.
                if(storyLikeCount.getVisibility() == View.VISIBLE) {
                    storyLikeButton.setVisibility(View.VISIBLE);
                    storyLikeLayout.setClickable(false);
                } else {
                    storyLikeButton.setVisibility(View.INVISIBLE);
                }
            }

            long storyTimediff = currentPersonStories.get(storyIndex).getElapsedTime();
            storyTime.setText(Utils.getElapsedTime(getContext(), storyTimediff/60));
            if(currentPersonStories.get(storyIndex).getSource().equals(MEDIA_SOURCE_INSTANT)) {
                gallerySource.setVisibility(View.GONE);
                instantSource.setVisibility(View.VISIBLE);
            } else if(currentPersonStories.get(storyIndex).getSource().equals(MEDIA_SOURCE_GALLERY)){
                instantSource.setVisibility(View.GONE);
                gallerySource.setVisibility(View.VISIBLE);
            }

            // The promote banner replaces the badges and likes for the owner's story when
            // promotion is enabled, the story is not promoted and it has no survey.
            if (storyUserNick.equals(mUsername) && checkStoryPromoteButton() &&
                    currentPersonStories.get(storyIndex).getSurvey() == null) {
                gallerySource.setVisibility(View.GONE);
                instantSource.setVisibility(View.GONE);
                storyLikeWrapper.setVisibility(View.INVISIBLE);
                storyPromoteBanner.setVisibility(View.VISIBLE);

            } else {
                storyLikeWrapper.setVisibility(View.VISIBLE);
                storyPromoteBanner.setVisibility(View.GONE);
            }

            if(currentPersonStories.get(storyIndex).isLiked()) {
                storyLikeButton.setImageResource(R.drawable.story_like_passive);
            } else {
                if (!storyUserNick.equals(mUsername)) {
                    storyLikeButton.setImageResource(R.drawable.story_like_active);
                }
            }
        }

        // Records that this person's story at this time was viewed.
        SharedPrefUtils.addStoryViewEntry(storyUserNick,
                currentPersonStories.get(storyIndex).getTime());

        // The shown story always restarts from an empty bar, including after onResume replays a
        // paused story.
        progressBars[storyIndex].setProgress(0);// Resets(empties) current progress
        isStoryReady = false;

        // Saves the position into the FollowItem, so moving away and back, or reloading the
        // person, resumes here.
        if (storySource != Story.Source.SINGLE
                && storyListIndex < storyList.size()
                && storyIndex < currentPersonStories.size()) {
            storyList.get(storyListIndex).setStoryIndex(storyIndex);
        }

        // In shuffle mode, fetches more persons when three or fewer remain, and only one request
        // at a time.
        if (storySource == Story.Source.SHUFFLE && (storyList.size() - storyListIndex) <= GET_NEXT_STORIES_LIMIT && !waitForNextStoriesBucket) {
            waitForNextStoriesBucket = true;
            getNextPeopleWithStories();
        }

        // Tells the discover list which global item was watched.
        if (fromDiscover) {
            Log.d("DISCOVER_LIST_INDEX", storyListIndex + " - " + discoverStoryBucketIndex);
            Intent intent = new Intent("action_story_watched");
            // Buckets are counted as 20 items each. For example, bucket 1 with index 4 sends 24.
            intent.putExtra("story_list_index", ((discoverStoryBucketIndex * 20) + storyListIndex));
            LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
        }

        // Resets any offset left by a swipe and refreshes both previews for the current
        // neighbours.
        setStoryTranslation(0);

        // Only "p" and "v" load media. Any other type shows nothing new and never becomes ready,
        // so the story does not advance by itself.
        switch (currentPersonStories.get(storyIndex).getType()) {
            // Photos fill the screen with CENTER_CROP and hide the video views; the bar runs for
            // 4000 ms once the image is set.
            case "p":
                handleAspectRatioOfDevice(true);
                storyPhoto.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                storyPhoto.setVisibility(View.VISIBLE);
                storyVideo.setVisibility(View.GONE);
                storyVideoHide.setVisibility(View.VISIBLE);
                storyVideoProgress.setVisibility(View.GONE);

                // Captures the person so a late image callback can tell that the user has moved
                // on.
                checkStoryIndex = storyListIndex;

                if (currentPersonStories.size() > storyIndex) {
                    ImageRequest imageRequest = ImageUtils.getImageRequest(currentPersonStories.get(storyIndex).getUrl(), ImageUtils.fullScreenResizeOptions());
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                @Override
                                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                    // Ignores the image if a person change is running or finished
                                    // since the request, so the old person's bar is not started.
                                    if (isUserTransitionInProgress || checkStoryIndex != storyListIndex) {
                                        return;
                                    }
                                    isStoryReady = true;
                                    animationDuration = PHOTO_DISPLAY_DURATION;
                                    StoryWatchHelper.startStoryWatch(currentPersonStories.get(storyIndex), storyUserNick, animationDuration);
                                    // If the finger is down, playback waits, and the flag lets the
                                    // release resume it.
                                    if(!isTouchDown) {
                                        animateProgressBar(PHOTO_DISPLAY_DURATION);
                                        setStorySurvey();
                                    } else {
                                        continueStoryFlag = true;
                                    }
                                }
                                // A failed image is only logged. The story stays not ready, and
                                // taps and swipes still work.
                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                    Timber.d("Fresco ImageLoad Fail");
                                }
                            }).build();

                    storyPhoto.setController(controller);
                }
                break;
            // Videos show their thumbnail fitted as a placeholder until the first frame, then play
            // through the caching proxy.
            case "v":
                handleAspectRatioOfDevice(false);
                storyPhoto.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                ImageUtils.setImageURL(storyPhoto, currentPersonStories.get(storyIndex).getThumb());

                checkStoryIndex = storyListIndex;

                storyPhoto.setVisibility(View.VISIBLE);

                storyVideo.setVisibility(View.GONE);
                storyVideo.setVisibility(View.VISIBLE);
                storyVideoHide.setVisibility(View.VISIBLE);
                storyVideoProgress.setVisibility(View.VISIBLE);

                String regularVideoUrl = currentPersonStories.get(storyIndex).getUrl();
                // The VideoView streams through the caching proxy, the same one the preload used,
                // so a preloaded video can be served from it.
                storyVideo.setVideoPath(C2MApplication.getProxy(mApplicationContext).getProxyUrl(regularVideoUrl));

                // The VideoView hands its player over here. It becomes storyVideoPlayer, the
                // player that the timer, pause and resume use.
                storyVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // The same stale-callback guard as for photos: a video prepared after the
                        // person changed is ignored.
                        if (isUserTransitionInProgress || checkStoryIndex != storyListIndex) {
                            return;
                        }
                        isStoryReady = true;
                        storyVideoPlayer = mediaPlayer;
                        animationDuration = mediaPlayer.getDuration();
                        StoryWatchHelper.startStoryWatch(currentPersonStories.get(storyIndex), storyUserNick, animationDuration);

                        // A prepared video waits if the menu, a finger or the reply popup is
                        // holding playback, and only the loading indicator is hidden.
                        boolean isInterrupted = isPopupMenuShown || isTouchDown || isCommentingStory;
                        if (!isInterrupted) {
                            storyVideoPlayer.start();
                            videoTimer.start();
                            setStorySurvey();
                        } else {
                            storyVideoProgress.setVisibility(View.GONE); // hide the loading indicator
                            continueStoryFlag = true;
                        }
                    }
                });
                // The end of a video advances like the end of a photo bar.
                storyVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        displayNextStory();
                    }
                });
                break;
        }
    }

    /**
     * Full run from an empty bar.
     */
    private void animateProgressBar(int duration) {
        animateProgressBar(duration, 0);
    }

    /**
     * Animates the current bar linearly from progress to 4000 over duration. When the run ends on
     * its own and the person has not changed, it advances. For example, resuming at 1000 with 3000
     * ms left keeps the same rate as a full 4000 ms run.
     */
    private void animateProgressBar(int duration, int progress) {
        // Nothing to animate when the index has no bar, for example when no stories were parsed.
        if(progressBars.length <= storyIndex) return;

        // The target is always PHOTO_DISPLAY_DURATION, which matches the bar max for photos.
        animation = ObjectAnimator.ofInt(progressBars[storyIndex], "progress", progress, PHOTO_DISPLAY_DURATION);
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());

        // Captured so the end listener can ignore an animation that belongs to the previous
        // person.
        checkStoryIndex = storyListIndex;

        animation.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Cancelled runs also reach onAnimationEnd, and the flag set before cancel keeps
                // them from advancing.
                if(!isAnimationCancelled && checkStoryIndex == storyListIndex) {
                    displayNextStory();
                }
            }

            @Override
            public void onAnimationStart(final Animator p1) {
                // Cleared here rather than at creation, so a cancel before start still counts.
                isAnimationCancelled = false; // Reset when starting
            }
        });
        animation.start();
    }

    /**
     * Registers the observer and broadcast receiver, dismisses any plus popup, and then either
     * replays the story paused in onPause or starts the first story. It also lifts the like button
     * for other people's stories that have likes, and re-applies a ban recorded elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();

        // onPause removes the observer, so keyboard events reach this fragment only while it is
        // resumed.
        keyboardHeightProvider.setKeyboardHeightObserver(this);

        // Actions from the report sheet, the survey and the discover list. Registration pairs with
        // the unregister in onPause.
        IntentFilter filter = new IntentFilter();

        filter.addAction("continue_story_signal");
        filter.addAction("pause_story_signal");
        filter.addAction("survey_position_ready");
        filter.addAction("action_discoverable_story_reached");

        LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mBroadcastReceiver, filter);
        if(plusPopupFragment != null && plusPopupFragment.isAdded()) {
            plusPopupFragment.dismiss();
        }

        // Coming back from onPause, the same story is shown again from an empty bar.
        if(isPaused) {
            displayStory();
            isPaused = false;
        } else {
            // First start: list-based indexes are lowered by one because displayNextStory adds it
            // back. Single-story indexes were already lowered in newInstance.
            if(Story.Source.SINGLE != storySource) storyIndex--;
            displayNextStory();
        }

        // Measured up front so the count and button have sizes for the like animations.
        if(!storyUserNick.equals(mUsername)) {
            storyLikeCount.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            storyLikeButton.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if(currentPersonStories.get(storyIndex).getLikeCount() > 0) {
                storyLikeButton.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams likeButtonParams =
                        (RelativeLayout.LayoutParams) storyLikeButton.getLayoutParams();
                likeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                storyLikeButton.setLayoutParams(likeButtonParams);
                likeButtonUp = true;
                storyLikeButton.setVisibility(View.VISIBLE);
            }
        }
        // A person banned elsewhere is removed from the list again on return.
        checkUserBanStatus();
    }

    /**
     * Releases the keyboard height provider started in onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboardHeightProvider.close();
    }

    /**
     * Stops tracking and watching, closes the menu and any reply, saves likes, unregisters the
     * receiver, and stops the progress animator and video. isPaused tells onResume to replay
     * rather than advance.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Keyboard events after this point are ignored until onResume registers the observer
        // again.
        keyboardHeightProvider.setKeyboardHeightObserver(null);

        StoryWatchHelper.stopStoryWatch();

        // Closing the menu here runs its dismiss listener, which may call continueCurrentStory;
        // the progress animator is cancelled below anyway.
        if (isPopupMenuShown) {
            popupMenu.dismiss();
        }
        // Reply state is reset without calling setCommentingState, so no resume runs while
        // pausing.
        if (isCommentingStory) {
            if (sendMessagePopupFragment != null) {
                sendMessagePopupFragment.dismiss();
            }
            isCommentingStory = false; // reset "comment" state
        }

        // Saves this screen's likes so the next open adds them to the parsed counts.
        try {
            JSONArray jsonLikes = new JSONArray();
            for (int i = 0; i < likes.size(); i++) {
                jsonLikes.put(likes.get(i));
            }

            SharedPrefUtils.setDisplayLikesWithLocalInfo(jsonLikes.toString());
        } catch (Exception e) {
            // ignore
        }

        // Matches the registration in onResume.
        LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mBroadcastReceiver);

        // The cancel is marked, so the animator's end listener does not advance while paused.
        videoTimer.cancel();
        if(animation != null) {
            isAnimationCancelled = true;
            animation.cancel(); // Reset the counter
            isPaused = true;
        }
        try {
            storyVideoPlayer.stop();
        } catch (Exception e) {
            // Ignore initialization errors
        }

        // isPaused is set only if stop() does not throw. With no player yet, the null reference
        // throws and isPaused is left unchanged.
        try {
            storyVideoPlayer.stop(); // Stop video
            isPaused = true;
        } catch (Exception e) {
            // Ignore initialization errors
        }
    }

    /**
     * Receives the local broadcasts registered in onResume: resume after a report, pause on
     * request, lift the survey above a given screen position, and append more discover persons.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Get the message from the intent
            if (intent == null || intent.getAction() == null) {
                return;
            }

            String action = intent.getAction();

            switch (action) {
                case "continue_story_signal":
                    // Clears the report hold so later menu dismissals can resume again.
                    isReportClicked = false;
                    continueCurrentStory();
                    break;
                case "pause_story_signal":
                    pauseCurrentStory();
                    break;
                case "survey_position_ready":
                    // position is a screen y coordinate sent by the survey, with 0 when the extra
                    // is absent.
                    int position = intent.getIntExtra("position", 0);
                    int bottomPadding = 50;
                    int[] location = new int[2];
                    storySurveyLayout.getLocationOnScreen(location);
                    // Moves the survey so its bottom sits 50 px above position. For example, with
                    // the survey top at 1800, position 1000 and height 300, the translation is
                    // -800 - 300 - 50 = -1150, putting the bottom at 950.
                    int distance = location[1] - position;

                    // Stored so onKeyboardHeightChanged can animate back from the same place.
                    surveyLayoutLastPosition = -distance - storySurveyLayout.getHeight() - bottomPadding;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(storySurveyLayout, "translationY", 0, surveyLayoutLastPosition);
                    animator.setDuration(200);
                    animator.start();

                    isSurveyLayoutAtBottom = false;
                    break;
                case "action_discoverable_story_reached":
                    // New discover persons are appended, so indexes of existing persons stay
                    // valid.
                    ArrayList<FollowItem> discoverableStoryList = (ArrayList<FollowItem>)intent.getSerializableExtra("discoverable_story_list");
                    storyList.addAll(discoverableStoryList);
                    break;
            }
        }
    };

    /**
     * Asks for confirmation. Either button clears the ban hold and resumes the story, and only the
     * positive one sends the ban.
     */
    private void promptBanUser() {
        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.ban_user)
                .setMessage(R.string.ban_user_message)
                .setPositiveButton(getText(R.string.ban), new DialogInterface.OnClickListener() {
                    // banUser runs asynchronously; the story resumes without waiting for its
                    // result.
                    public void onClick(DialogInterface dialog, int which) {
                        banUser();
                        isBanClicked = false;
                        continueCurrentStory();
                    }
                })
                .setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        isBanClicked = false;
                        continueCurrentStory();
                    }
                })
                .create()
                .show();
    }

    /**
     * Sends the ban only for moderators. On success the nick joins the local ban list, and if the
     * fragment is still attached it shows a toast and removes the user from view. Errors are
     * logged only for unsuccessful responses.
     */
    private void banUser() {
        if (C2M.IS_MODERATOR) {
            C2MApplication.getInstance().getApiService().banUser(
                    SharedPrefUtils.getUserName(),
                    SharedPrefUtils.getPassword(),
                    storyUserNick)
                    .enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            // The local ban list is updated even if the fragment has been detached
                            // since the request.
                            if (response.isSuccessful()) {
                                UserBanUtils.addUserToBanList(storyUserNick);
                                if (isAdded()) {
                                    Toast.makeText(mApplicationContext, getString(R.string.ban_user_toast_message, storyUserNick), Toast.LENGTH_SHORT).show();
                                    banUserInStory();
                                }
                            } else {
                                ServerUtils.logApiError(response);
                            }
                        }

                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * Applies a ban recorded earlier for the shown person.
     */
    private void checkUserBanStatus() {
        if (storyUserNick != null && UserBanUtils.isUserBanned(storyUserNick)) {
            banUserInStory();
        }
    }

    /**
     * Hides the ban item, clears the profile picture and broadcasts the nick, so listeners of
     * "user_report_and_block" can drop that user from their lists.
     */
    private void banUserInStory() {
        if (banMenuItem != null) {
            banMenuItem.setVisible(false);
        }
        ImageUtils.setImageURL(userProfilePicture, "");
        Intent intent = new Intent("user_report_and_block");
        intent.putExtra("extra_user_remove_from_list", storyUserNick);
        LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
    }

    /**
     * Slides the whole screen one width to the left and swaps in the next person. When the slide
     * ends, the next person's stories become current, the header and bars are rebuilt, the next
     * neighbour is preloaded, and displayStory resumes at that person's saved index. Past the last
     * person it finishes instead, and any exception is logged and closes the screen.
     */
    private void getNextPersonsStories() {
        try {
            hideRainLayout();

            // Writes the current stories, including like changes, back into the FollowItem, so
            // returning to this person parses the updated state.
            JSONArray storyItems = new JSONArray();
            for (int i = 0; i < currentPersonStories.size(); i++) {
                JSONObject storyJson = currentPersonStories.get(i).getJSONObject();
                storyItems.put(storyJson);
            }

            storyList.get(storyListIndex).setStoryItems(storyItems.toString());

            // Indexes shift right: the current person becomes previous and the preloaded next
            // becomes current. nextPersonIndex may already have skipped items in
            // fetchNextPersonsStories.
            previousPersonIndex = storyListIndex;
            storyListIndex = nextPersonIndex;
            nextPersonIndex++;

            // No person left: counts toward the rating popup and closes.
            if(storyListIndex >= storyList.size()) {

                if (!SharedPrefUtils.getRatePopupDisplayed()) {
                    SharedPrefUtils.incrementRatePopupStoryCount();
                }

                finishActivity();
            } else {
                // Remaining travel is the screen width minus what the finger already dragged. For
                // example, 1080 - 300 = 780 px at 6 px/ms takes 130 ms.
                int longDistance = -screenWidth;
                int shortDistance = screenWidth - Math.abs(deltaX);

                long animationDuration = (long) (shortDistance / animationSpeed);

                // The next preview lands at 0, where the new person's story will show, and the
                // previous preview moves two widths to the left.
                nextPersonStoryLayout.animate().setDuration(animationDuration).translationX(screenWidth + longDistance);
                prevPersonStoryLayout.animate().setDuration(animationDuration).translationX(longDistance - screenWidth);
                storyDisplayOverlay.animate().setDuration(animationDuration).translationX(longDistance);
                storySurveyLayout.animate().setDuration(animationDuration).translationX(longDistance);
                storyVideo.animate().setDuration(animationDuration).translationX(longDistance);

                // Only the photo view's animation carries the listener, so the swap runs once per
                // slide. The transition flag blocks touches and late load callbacks until it ends.
                storyPhoto.animate().setDuration(animationDuration).translationX(longDistance).setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator p1) {
                        isUserTransitionInProgress = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Fragment is not added so stop
                        if (!isAdded() || isStoryListIndexOutOfBounds()) {
                            // Returns before any swap when the fragment is detached or
                            // storyListIndex has left the list.
                            return;
                        }
                        // A ViewPropertyAnimator keeps its listener for later animate() calls, so
                        // it is removed before resetStoryPosition or the next slide reuses the
                        // view.
                        storyPhoto.animate().setListener(null);
                        // The current stories move to previous without reparsing, so swiping
                        // straight back uses them as they are now.
                        previousPersonsStories.clear();
                        previousPersonsStories.addAll(currentPersonStories);
                        currentPersonStories.clear();
                        currentPersonStories.addAll(nextPersonsStories);

                        storyIndicator.removeAllViews();

                        storyUserNick = storyList.get(storyListIndex).getFollowNick(storySource);
                        userNick.setText(storyUserNick);

                        // Records how the viewer reached this person, as promoted or regular
                        // story.
                        DBUtils.addUserReferrer(
                                storyUserNick,
                                storyList.get(storyListIndex).isPromoted() ?
                                        Referrers.STORY_PROMOTE :
                                        Referrers.STORY);

                        storyUserLowResPic = storyList.get(storyListIndex).getLowResPic();
                        storyUserHiResPic = storyList.get(storyListIndex).getHiResPic();
                        // Resumes at the index saved in this person's FollowItem, which
                        // displayStory keeps up to date.
                        storyIndex = storyList.get(storyListIndex).getStoryIndex();

                        // Preloads the person after the new current one, starting at
                        // nextPersonIndex as advanced above.
                        fetchNextPersonsStories();

                        ImageUtils.setImageURL(userProfilePicture, storyUserLowResPic);
                        progressBars = new ProgressBar[currentPersonStories.size()];

                        LinearLayout.LayoutParams paramsWrapper = new LinearLayout.LayoutParams(0, (int)(3 * screenDensity));
                        int margin = (int)(2 * screenDensity);
                        paramsWrapper.leftMargin = margin;
                        paramsWrapper.rightMargin = margin;
                        paramsWrapper.weight = 1;

                        LinearLayout.LayoutParams params = paramsWrapper;

                        for (int i = 0; i < progressBars.length; i++) {
                            progressBars[i] = new ProgressBar(mApplicationContext, null, R.style.Widget_AppCompat_ProgressBar_Horizontal);

                            progressBars[i].setMax(PHOTO_DISPLAY_DURATION);
                            if(i < storyIndex) {
                                progressBars[i].setProgress(PHOTO_DISPLAY_DURATION);
                            } else {
                                progressBars[i].setProgress(0);
                            }

                            progressBars[i].setProgressDrawable(getResources().getDrawable(R.drawable.story_progress));
                            progressBars[i].setLayoutParams(params);
                            storyIndicator.addView(progressBars[i]);
                        }

                        // Cleared before displayStory, whose image and video callbacks ignore
                        // loads while it is set.
                        isUserTransitionInProgress = false;
                        displayStory();
                    }
                });
            }
        } catch (Exception e) {
            // Any failure during the swap setup closes the screen rather than leaving a
            // half-changed state.
            AnalyticsUtils.logException(e);
            finishActivity();
        }
    }

    /**
     * Fetches another bucket of persons and appends them to storyList as FollowItems. Each
     * response entry needs nick, images.hi_res, images.low_res and a nested stories array, and may
     * carry is_promoted. The shuffle endpoint gets a parameter map, and search uses the stored
     * query with the user name.
     */
    private void getNextPeopleWithStories() {
        Callback<JSONObject> callback = new Callback<JSONObject>() {
            @Override
            public void onResponse(@NonNull Call<JSONObject> call,
                                   @NonNull Response<JSONObject> response) {
                try {
                    // Only a successful response with a body is parsed. An exception partway keeps
                    // the persons added so far and leaves the pending flag set.
                    if (response.body() != null && response.isSuccessful()) {
                        JSONArray stories = response.body().getJSONArray("stories");
                        for (int i = 0; i < stories.length(); i++) {
                            JSONObject story = stories.getJSONObject(i);
                            // Get stories json array
                            JSONArray storyJSONArray =
                                    stories.getJSONObject(i).getJSONArray("stories");
                            // New persons are marked with the new-story frame, so
                            // fetchNextPersonsStories does not skip them as watched.
                            FollowItem followItem = new FollowItem();
                            JSONObject images = story.getJSONObject("images");
                            String hiRes = images.getString("hi_res");
                            String lowRes = images.getString("low_res");
                            String nick = story.getString("nick");
                            String storyItems = storyJSONArray.toString();
                            // is_promoted is optional and treated as false when absent.
                            boolean isPromoted = story.has("is_promoted") &&
                                    story.getBoolean("is_promoted");
                            followItem.setHiResPic(hiRes);
                            followItem.setLowResPic(lowRes);
                            followItem.setNick(nick);
                            followItem.setStoryItems(storyItems);
                            followItem.setPromoted(isPromoted);
                            followItem.setFrameInfo(FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME);
                            storyList.add(followItem);
                        }
                        // Cleared only here, so another bucket can be requested once this one has
                        // arrived.
                        waitForNextStoriesBucket = false;
                    } else {
                        ServerUtils.logApiError(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {

            }
        };

        // Create parameters map
        HashMap parameters = new HashMap();
        // Only non-null values are sent. Country and age-group overrides come from the static
        // selections in OverrideCountryPopupFragment.
        if (mUsername != null) {
            parameters.put("nick", mUsername);
        }
        if (mPassword != null) {
            parameters.put("password", mPassword);
        }
        if (OverrideCountryPopupFragment.selectedCountry != null) {
            parameters.put(
                    "override_country",
                    OverrideCountryPopupFragment.selectedCountry);
        }
        if (OverrideCountryPopupFragment.selectedAgeGroup != null) {
            parameters.put(
                    "override_age_group",
                    OverrideCountryPopupFragment.selectedAgeGroup);
        }
        // The shuffle mode flag is sent unless it is empty or "NONE".
        String shuffleMode = FeatureFlagUtils.SHUFFLE_MODE.getValue();
        if (!shuffleMode.equals("") && !shuffleMode.equals("NONE")) {
            parameters.put("mode", shuffleMode);
        }

        // A search query replaces shuffle for every later bucket in this fragment.
        if (searchQuery == null) {
            apiService.shuffle(parameters).enqueue(callback);
        } else {
            apiService.search(searchQuery, this.mUsername).enqueue(callback);
        }
    }

    /**
     * Guards the slide end callbacks, which read storyList at storyListIndex.
     */
    private boolean isStoryListIndexOutOfBounds() {
        return storyListIndex < 0 || storyListIndex >= storyList.size();
    }

    /**
     * Walks forward from nextPersonIndex, recursing one step at a time, to the first person worth
     * preloading, and parses that person's stories into nextPersonsStories. When none remains,
     * nextPersonIndex ends at the list size and the old preload stays as it was.
     */
    private void fetchNextPersonsStories() {
        if (nextPersonIndex < storyList.size()) {
            String followItemStoryItems = storyList.get(nextPersonIndex).getStoryItems();
            // Persons already marked watched are skipped, and so are persons with no story items.
            if (storyList.get(nextPersonIndex).getFrameInfo() == FollowItem.FrameInfo.DISPLAY_STORY_WATCHED_FRAME) {
                nextPersonIndex++;
                fetchNextPersonsStories();
            } else if (followItemStoryItems == null) {
                nextPersonIndex++;
                fetchNextPersonsStories();
            } else {
                try {
                    JSONArray storyArray = new JSONArray(followItemStoryItems);

                    // Skips a person whose array is shorter than the saved index. For example, 3
                    // stories with index 4 is skipped, while index 3 is not.
                    if (storyArray.length() < storyList.get(nextPersonIndex).getStoryIndex()) {
                        nextPersonIndex++;
                        fetchNextPersonsStories();
                    } else {

                        nextPersonsStories.clear();
                        // The index where the next person resumes, which displayStory preloads.
                        nextPersonStoryIndex = storyList.get(nextPersonIndex).getStoryIndex();
                        for (int i = 0; i < storyArray.length(); i++) {
                            JSONObject storyJson = new JSONObject(storyArray.getString(i));
                            Story story = new Story(storyJson);
                            // Add current user story promoted info from follow item
                            story.setPromoted(storyList.get(nextPersonIndex).isPromoted());
                            story.setLiked(SharedPrefUtils.findStoryLike(mUsername, story.getStoryId()));
                            nextPersonsStories.add(story);
                        }
                    }
                } catch (Exception e) {
                    Timber.d(e.toString());
                }
            }
        }
    }

    /**
     * Walks back from previousPersonIndex to the first person worth showing on a right swipe and
     * parses that person's stories into previousPersonsStories. It stops once the index reaches
     * -1.
     */
    private void fetchPreviousPersonsStories() {
        if (previousPersonIndex >= 0) {
            String followItemStoryItems = storyList.get(previousPersonIndex).getStoryItems();
            if (storyList.get(previousPersonIndex).getFrameInfo() == FollowItem.FrameInfo.DISPLAY_STORY_WATCHED_FRAME) {
                previousPersonIndex--;
                fetchPreviousPersonsStories();
            } else if (followItemStoryItems == null) {
                previousPersonIndex--;
                fetchPreviousPersonsStories();
            } else {
                try {
                    JSONArray storyArray = new JSONArray(followItemStoryItems);

                    // Skips a person whose saved index is not below the story count. For example,
                    // 3 stories with index 3 is skipped.
                    if (storyArray.length() <= storyList.get(previousPersonIndex).getStoryIndex()) {
                        previousPersonIndex--;
                        fetchPreviousPersonsStories();
                    } else {
                        previousPersonsStories.clear();
                        for (int i = 0; i < storyArray.length(); i++) {
                            JSONObject storyJson = new JSONObject(storyArray.getString(i));
                            Story story = new Story(storyJson);
                            // Add current user story promoted info from follow item
                            story.setPromoted(storyList.get(previousPersonIndex).isPromoted());
                            story.setLiked(SharedPrefUtils.findStoryLike(mUsername, story.getStoryId()));
                            previousPersonsStories.add(story);
                        }
                    }
                } catch (Exception e) {
                    Timber.d(e.toString());
                }
            }
        }
    }

    /**
     * True when promotion is enabled and the shown story is not already promoted. Callers also
     * require the viewer to be the owner.
     */
    private boolean checkStoryPromoteButton() {
        return FeatureFlagUtils.STORY_PROMOTE_ENABLED.getValue() &&
                !currentPersonStories.get(storyIndex).isPromoted();
    }

    /**
     * Slides the screen one width to the right and swaps in the previous person. When the slide
     * ends, the previous stories become current, the left neighbour is preloaded again, and
     * displayStory resumes at that person's saved index. If there is no previous person it resumes
     * in place. Exceptions are only logged.
     */
    private void getPreviousPersonsStories() {
        try {
            hideRainLayout();

            JSONArray storyItems = new JSONArray();
            for (int i = 0; i < currentPersonStories.size(); i++) {
                JSONObject storyJson = currentPersonStories.get(i).getJSONObject();
                storyItems.put(storyJson);
            }

            // Indexes shift left: the current person becomes next and the preloaded previous
            // becomes current.
            nextPersonIndex = storyListIndex;
            storyListIndex = previousPersonIndex;
            previousPersonIndex--;

            // Below the first person, storyListIndex is put back and the story resumes.
            if(storyListIndex < 0) {
                storyListIndex++;
                continueCurrentStory(); // Return to the begining
            } else {
                // Remaining travel is the screen width minus the drag. For example, 1080 - 300 =
                // 780 px at 6 px/ms takes 130 ms.
                int shortDistance = screenWidth;
                int longDistance = screenWidth - Math.abs(deltaX);
                long animationDuration = (long)(longDistance / animationSpeed);

                // The previous preview lands at 0, and the next preview moves two widths to the
                // right.
                nextPersonStoryLayout.animate().setDuration(animationDuration).translationX(screenWidth + shortDistance);
                prevPersonStoryLayout.animate().setDuration(animationDuration).translationX(shortDistance - screenWidth);
                storyDisplayOverlay.animate().setDuration(animationDuration).translationX(shortDistance);
                storySurveyLayout.animate().setDuration(animationDuration).translationX(shortDistance);
                storyVideo.animate().setDuration(animationDuration).translationX(shortDistance);

                storyPhoto.animate().setDuration(animationDuration).translationX(shortDistance).setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator p1) {
                        isUserTransitionInProgress = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (!isAdded() || isStoryListIndexOutOfBounds()) {
                            return;
                        }

                        // Removes the listener kept by the ViewPropertyAnimator before the view
                        // animates again.
                        storyPhoto.animate().setListener(null);
                        // Current stories move into the next slot, so swiping forward again reuses
                        // them without reparsing.
                        nextPersonsStories.clear();
                        nextPersonsStories.addAll(currentPersonStories);
                        currentPersonStories.clear();
                        currentPersonStories.addAll(previousPersonsStories);
                        previousPersonsStories.clear();

                        storyIndicator.removeAllViews();

                        storyUserNick = storyList.get(storyListIndex).getFollowNick(storySource);
                        userNick.setText(storyUserNick);

                        DBUtils.addUserReferrer(
                                storyUserNick,
                                storyList.get(storyListIndex).isPromoted() ?
                                        Referrers.STORY_PROMOTE :
                                        Referrers.STORY);

                        storyUserLowResPic = storyList.get(storyListIndex).getLowResPic();
                        storyUserHiResPic = storyList.get(storyListIndex).getHiResPic();
                        // Resumes at the index saved in this person's FollowItem.
                        storyIndex = storyList.get(storyListIndex).getStoryIndex();

                        // Refills previousPersonsStories, which was just cleared, from the new
                        // previousPersonIndex.
                        fetchPreviousPersonsStories();

                        ImageUtils.setImageURL(userProfilePicture, storyUserLowResPic);
                        progressBars = new ProgressBar[currentPersonStories.size()];

                        LinearLayout.LayoutParams paramsWrapper = new LinearLayout.LayoutParams(0, (int)(3 * screenDensity));
                        int margin = (int)(2 * screenDensity);

                        paramsWrapper.leftMargin = margin;
                        paramsWrapper.rightMargin = margin;
                        paramsWrapper.weight = 1;

                        LinearLayout.LayoutParams params = paramsWrapper;

                        for (int i = 0; i < progressBars.length; i++) {
                            progressBars[i] = new ProgressBar(mApplicationContext, null, R.style.Widget_AppCompat_ProgressBar_Horizontal);

                            progressBars[i].setMax(PHOTO_DISPLAY_DURATION);
                            if(i < storyIndex) {
                                progressBars[i].setProgress(PHOTO_DISPLAY_DURATION);
                            } else {
                                progressBars[i].setProgress(0);
                            }

                            progressBars[i].setProgressDrawable(getResources().getDrawable(R.drawable.story_progress));
                            progressBars[i].setLayoutParams(params);
                            storyIndicator.addView(progressBars[i]);
                        }

                        isUserTransitionInProgress = false;
                        displayStory();
                    }
                });
            }
        } catch (Exception e) {
            // Only logged: unlike the forward path, a failure here leaves the screen open.
            AnalyticsUtils.logException(e);
        }
    }

    /**
     * Set from the layout in onCreateView and hidden on the first person change.
     */
    RainlayoutView rainlayoutView;

    /**
     * Stops the rain animation and removes the view from layout, but only while it is still
     * visible.
     */
    final void hideRainLayout() {
        if(rainlayoutView != null && rainlayoutView.getVisibility() == View.VISIBLE) {
            rainlayoutView.animationClear();
            rainlayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * Every close path goes through here, so a detached fragment does nothing.
     */
    private void finishActivity() {
        if(getActivity() != null) {
            getActivity().finish();
        }
    }
}
