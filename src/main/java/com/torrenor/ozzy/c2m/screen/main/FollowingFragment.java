/*
 * Shows the user's own story header above a list of followed accounts, and captures and uploads
 * new stories. Accounts with unseen stories appear in a recent-updates section, and every followed
 * account appears again in a following section. Two network requests run side by side: the follow
 * list and the user's own stories. Each one clears its done flag before it starts and sets it on
 * success, and showFollowList draws the list only when both flags are true. Camera results arrive
 * in onActivityResult. Photos are compressed and passed to sendStory, while videos are first
 * re-encoded by FFmpeg in ConcatImageVideo, whose success calls sendStory. A failed upload puts
 * its parameters on a notification intent, and onResume reads them back to resend the file.
 */
package com.torrenor.ozzy.c2m.screen.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.FollowItem;
import com.torrenor.ozzy.c2m.data.Referrers;
import com.torrenor.ozzy.c2m.data.Story;
import com.torrenor.ozzy.c2m.data.StoryDisplayOrigin;
import com.torrenor.ozzy.c2m.screen.C2MListFragment;
import com.torrenor.ozzy.c2m.screen.FollowItemHandler;
import com.torrenor.ozzy.c2m.screen.ReportFragment;
import com.torrenor.ozzy.c2m.screen.camera.CameraActivity;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.chat.ChatFragment;
import com.torrenor.ozzy.c2m.screen.main.conversations.FollowerBottomSheetDialog;
import com.torrenor.ozzy.c2m.screen.main.conversations.interfaces.FollowersMenuInterface;
import com.torrenor.ozzy.c2m.screen.mystory.MyStoryActivity;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.screen.story.StoryDisplayActivity;
import com.torrenor.ozzy.c2m.service.api.ProgressRequestBody;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.DBUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.PermissionsUtil;
import com.torrenor.ozzy.c2m.util.ScalingUtilities;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserAttributeUtil;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleRequestListener;
import com.torrenor.ozzy.c2m.videocall.livestream.LiveStreamManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Bottom-navigation tab whose rows come from the shared followItems list, which is rebuilt on
 * every follow-list response. Tapping an account row opens its chat, and long-pressing it opens a
 * follower menu. Tapping the picture overlay opens that account's stories or profile.
 */
public class FollowingFragment extends C2MListFragment implements BottomNavFragment {

    /**
     * Intent extra key for a failed upload. sendStory's failure handler writes it as a JSON object
     * with six fields, and onResume reads and removes it.
     */
    private static final String UPLOAD_RETRY = "upload_retry";

    /**
     * Both this and the application context are taken from the host activity in onCreate. Every
     * later dialog, toast, intent and notification depends on them, so nothing here may run before
     * onCreate.
     */
    private FragmentManager mFragmentManager;
    /**
     * Used for intents, toasts, notifications and files, including from network and FFmpeg
     * callbacks that can finish after the view is gone.
     */
    private Context mApplicationContext;

    /**
     * Cached inflated layout. onCreateView returns it unchanged when the fragment's view is
     * requested again, so the header and listeners are attached only once.
     */
    private View rootView;

    /**
     * List header that shows either the add-story prompt or the user's latest story thumbnail and
     * age. getStories switches between the two states.
     */
    private View myStoryHeader;

    /**
     * Backing list of the adapter. The adapter keeps this same object, so clearing and refilling
     * it and then calling notifyDataSetChanged is enough to redraw. Click positions index it after
     * the header count is subtracted.
     */
    private ArrayList<FollowItem> followItems = new ArrayList<>();
    /**
     * Accounts that have at least one story newer than the locally stored last-view date, in
     * server order. They are the same objects placed in followItems' recent section, so changing
     * one changes the visible row.
     */
    private ArrayList<FollowItem> recentUpdatesList = new ArrayList<>();
    /**
     * One copy of every followed account, switched to show idle time. These copies fill the
     * following section below the recent updates.
     */
    private ArrayList<FollowItem> followingList = new ArrayList<>();

    /**
     * Set when onCreateView inflates a new layout and cleared in onViewCreated. This way the
     * adapter and scroll setup run once per inflation, not on every view re-creation.
     */
    private boolean firstCreate;
    /**
     * Raised by pull-to-refresh. showFollowList uses it once to jump to the first row after the
     * header, then lowers it.
     */
    private boolean scrollToTop = false;
    /**
     * JSON text of the user's own stories from the last successful getStories, handed to the story
     * viewer. It is null until that first success.
     */
    private String myStory;
    /**
     * Set to false when fetchFollowList starts and to true after its list is built. showFollowList
     * needs this flag and getStoriesDone both true before it shows anything.
     */
    private boolean getFollowListDone = false;
    /**
     * Counterpart of getFollowListDone for the own-stories request. It is only set on a
     * successful, parsed response.
     */
    private boolean getStoriesDone = false;
    /**
     * Lets the host ask for the camera flow before the fragment is resumed. onResume runs addStory
     * once and then clears it.
     */
    private boolean cameraShouldOpenAfterCreate = false;

    /**
     * Nick of the account whose story circle was tapped. While it is set, the adapter shows that
     * row's ring as indeterminate. On the next onResume it selects the local watched-state recheck
     * instead of a refetch, and is then cleared.
     */
    private String softRefreshForNick = null;

    /**
     * Shown by showFollowList when followItems is empty and hidden otherwise.
     */
    private LinearLayout emptyView;
    /**
     * Image shared into the app. openCamera passes its file path to the camera once and then sets
     * this back to null.
     */
    private Uri imageUriFromShareIntent;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Maps each active upload's notification id to the highest percentage shown so far.
     * onProgressUpdate uses it to skip repeated or falling values. sendStory adds an entry before
     * the upload starts, and success or failure removes it.
     */
    private HashMap<Integer, Integer> uploadList = new HashMap<>();

    /**
     * Created only to preload a tapped video story before the viewer opens. onPause and
     * displayStory release it.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() must be non-null here. Both values stay fixed for the fragment's lifetime.
        mFragmentManager = getActivity().getSupportFragmentManager();
        mApplicationContext = getActivity().getApplicationContext();
    }

    /**
     * Builds the layout once: pull-to-refresh, the long-press menu, the story header and its
     * buttons, and the add-story button. Later calls return the cached view.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Returning the cached view also keeps addHeaderView from running twice, which would add a
        // second story header to the same ListView.
        if (rootView != null) {
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_following, container, false);
        }

        // Tells onViewCreated that this view is new, so it must create the adapter and start
        // loading.
        if (!firstCreate) {
            firstCreate = true;
        }

        mSwipeRefreshLayout = rootView.findViewById(R.id.following_swipe_refresh_layout);
        // The swipe gesture already shows the spinner, so both requests start without
        // setRefreshing(true). scrollToTop makes the rebuilt list open at its first item.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        scrollToTop = true;
                        fetchFollowList();
                        getStories();
                    }
                }
        );

        ListView listView = rootView.findViewById(android.R.id.list);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The story header occupies list position 0, so subtracting the header count gives
                // the followItems index. For example, with one header, list position 3 maps to
                // index 2, and the header itself maps to -1 and is skipped.
                position -= getListView().getHeaderViewsCount();
                if (position >= 0 && position < followItems.size()) {
                    FollowItem item = followItems.get(position);
                    // Only account rows get the menu. Title and separator rows fall through and
                    // the press is still consumed.
                    if (item.getItemType() == FollowItem.ItemType.FOLLOWING) {
                        FollowerBottomSheetDialog followerBottomSheetDialog = FollowerBottomSheetDialog.newInstance(item.getFollowNick());
                        followerBottomSheetDialog.setListener(new FollowersMenuInterface() {
                            @Override
                            public void showProfile() {
                                openProfile(item);
                            }

                            @Override
                            public void unfollow() {
                                // Unfollows, then refetches the follow list so the account
                                // disappears from both sections.
                                FollowItemHandler.unFollowNick(mApplicationContext, item.getFollowNick());
                                fetchFollowList();
                                Toast.makeText(mApplicationContext, R.string.unfollowed,
                                        Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void report() {
                                // The report dialog gets the nick and an unfollow flag in its
                                // arguments, and the nick doubles as its fragment tag.
                                ReportFragment reportFragment = new ReportFragment();
                                Bundle args = new Bundle();
                                args.putString("extra_nick", item.getFollowNick());
                                args.putBoolean("extra_unfollow", true);
                                reportFragment.setArguments(args);
                                reportFragment.show(mFragmentManager, item.getFollowNick());
                            }
                        });
                        followerBottomSheetDialog.setCancelable(true);
                        followerBottomSheetDialog.show(mFragmentManager, FollowingFragment.this.getTag());
                    }
                }
                // Returning true consumes the long press for every position, the header included,
                // so the normal item click does not also fire.
                return true;
            }
        });

        // Inflated without a parent. The ListView supplies its layout params when the view is
        // added as a header.
        myStoryHeader = inflater.inflate(R.layout.fragment_following_header, null);

        myStoryHeader.findViewById(R.id.my_story_empty).setOnClickListener(addStoryListener);
        myStoryHeader.findViewById(R.id.my_story_add_button).setOnClickListener(addStoryListener);

        View.OnClickListener myStoryActionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the promote and the edit buttons share this listener. The id of the pressed
                // view decides which source string is stored before MyStoryActivity opens.
                SharedPrefUtils.setStoryPromoteSource(v.getId() == R.id.my_story_promote_button
                        ? "stories_detail_rocket"
                        : "stories_detail_dots");
                Intent intent = new Intent(mApplicationContext, MyStoryActivity.class);
                startActivity(intent);
            }
        };

        myStoryHeader.findViewById(R.id.my_story_promote_button).setOnClickListener(myStoryActionListener);
        myStoryHeader.findViewById(R.id.my_story_edit_button).setOnClickListener(myStoryActionListener);
        // The active-story part of the header becomes visible only after getStories succeeds,
        // which is also when myStory is set, so tapping it opens the viewer with that list.
        myStoryHeader.findViewById(R.id.my_story_active).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySelfStories();
            }
        });
        // Added before onViewCreated sets the adapter, so the header is always list position 0, as
        // the click handlers and the scroll listener assume.
        listView.addHeaderView(myStoryHeader);

        // The toolbar add button, the empty header and the header's add button all use the same
        // addStoryListener.
        ImageView followingAddStoryButton = rootView.findViewById(R.id.add_story);
        followingAddStoryButton.setOnClickListener(addStoryListener);

        return rootView;
    }

    /**
     * Runs in a fixed order: resend a failed upload if one is pending, then either recheck watched
     * states locally or reload as shared-preference flags ask, then open the camera if the host
     * requested it.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The feature flag is read again on every resume, so a change takes effect the next time
        // the tab is shown.
        myStoryHeader.findViewById(R.id.my_story_promote_button).setVisibility(
                FeatureFlagUtils.STORY_PROMOTE_ENABLED.getValue()
                        ? View.VISIBLE
                        : View.GONE);

        try {
            // This extra is put on the intent of the "upload failed" notification, so tapping that
            // notification resends the same file. A missing key or bad JSON is logged and skipped,
            // and so is a file outside the folders stories are written to: the app's files
            // (compressed photos) and the camera's media folder (videos and their "_out" copies).
            if (getActivity().getIntent().hasExtra(UPLOAD_RETRY)) {
                JSONObject jsonObject = new JSONObject(
                        getActivity().getIntent().getExtras().getString(UPLOAD_RETRY));

                // Canonical paths resolve ".." parts and symbolic links before the prefix test.
                // The appended separator makes the test match only files inside the folder. For
                // example, a path in a sibling folder named "files2" does not match the "files"
                // folder.
                String retryPath = new File(jsonObject.getString("filePath")).getCanonicalPath();
                if (retryPath.startsWith(mApplicationContext.getFilesDir().getCanonicalPath() + File.separator)
                        || retryPath.startsWith(Environment.getExternalStorageDirectory().getCanonicalPath()
                        + "/sample-media.example/")) {
                    // The path is sent exactly as it was stored. The canonical form is used only
                    // for the folder test.
                    sendStory(jsonObject.getString("filePath"),
                            jsonObject.getString("type"),
                            jsonObject.getString("source"),
                            jsonObject.getBoolean("deleteFile"),
                            jsonObject.getBoolean("hasEditing"),
                            jsonObject.getBoolean("hasGif"));
                }

                // Delete intent param, otherwise it'll be handled every time activity is resumed.
                getActivity().getIntent().removeExtra(UPLOAD_RETRY);
            }
        } catch (Exception e) {
            // A missing or malformed extra, a JSON key error or a path that can't be resolved is
            // logged here, and the rest of onResume still runs.
            Timber.e(e);
        }

        // Non-null only after a story tap. Instead of refetching, each account row's newest story
        // date is compared with the locally stored last-view date, because the viewer may have
        // just updated that date.
        if (softRefreshForNick != null) {
            for (int i = 0; i < followItems.size(); i++) {
                FollowItem item = followItems.get(i);
                if (item.getItemType() == FollowItem.ItemType.FOLLOWING) {
                    long lastSeenTime = SharedPrefUtils.findLastStoryViewDate(item.getFollowNick());
                    try {
                        JSONArray storiesForNick = new JSONArray(item.getStoryItems());
                        // The last array element is taken as the newest story, as fetchFollowList
                        // also assumes. A row with no stories, or one whose list can't be parsed,
                        // throws here and is only logged, and its frame is left unchanged.
                        JSONObject storyItem = storiesForNick.getJSONObject(storiesForNick.length() - 1);
                        long storyTime = storyItem.getLong("story_date");
                        // For example, a last view at 500 and a newest story at 480 turn the ring
                        // to watched. A story at 520 leaves the row as it was.
                        if (lastSeenTime >= storyTime) item.setFrameInfo(FollowItem.FrameInfo.DISPLAY_STORY_WATCHED_FRAME);
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }

            // Redraws with the new frames. softRefreshForNick is still set at this point, so the
            // tapped row keeps its indeterminate ring in this pass.
            FollowingAdapter adapter = (FollowingAdapter) getListAdapter();
            if (adapter != null) adapter.notifyDataSetChanged();

            // The condition compares the list's selected position with the size of the recent
            // section before recomputing that section.
            if (recentUpdatesList != null && getSelectedItemPosition() <= recentUpdatesList.size()) {
                updateRecentUpdatesListIndexes();
            }

            // Cleared so the next resume takes the flag-driven branch, and so the adapter stops
            // showing the indeterminate ring on the next redraw.
            softRefreshForNick = null;
        } else {
            // These shared-preference flags are set outside this fragment. Each one is reset to
            // false right after the reload it asks for has started.
            if (SharedPrefUtils.getFollowUnfollowAction()) {
                getListItems();
                SharedPrefUtils.setFollowUnfollowAction(false);
            }
            if (SharedPrefUtils.getRefreshStoriesAction()) {
                setRefreshing(true);
                getStories();
                SharedPrefUtils.setRefreshStoriesAction(false);
            }
        }

        // Deferred camera request from setCameraShouldOpenAfterCreate. It is cleared so the camera
        // opens only once.
        if (cameraShouldOpenAfterCreate) {
            addStory();
            cameraShouldOpenAfterCreate = false;
        }
    }

    /**
     * Handles the answer to addStory's request code 101. Denied permissions are collected first.
     * If any of them can no longer show a rationale, the app's own permission popup lists all the
     * denied ones. Only when nothing was denied and the code is 101 does the camera flow continue.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        ArrayList<String> requiredPermissions = new ArrayList<>();
        boolean isShowRequestPermission = false;

        // For example, if camera and audio are denied and only audio no longer shows a rationale,
        // both land in requiredPermissions and the popup is shown instead of the camera.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                requiredPermissions.add(permissions[i]);
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    // if the user selected 'never ask again' for any permission, do not try asking again
                    isShowRequestPermission = true;
                }
            }
        }

        if (isShowRequestPermission) {
            PermissionsUtil.openPermissionPopup(mFragmentManager,
                    requiredPermissions, "FollowingFragment");
        } else if (requiredPermissions.size() == 0
                && requestCode == 101) {
            // Goes through the live-stream check instead of straight to openCamera, the same way
            // addStory does when permissions were already granted.
            controlAndOpenCamera();
        }
    }

    /**
     * Handles the camera screen's result for request 101. Photos are uploaded at once. Videos are
     * first re-encoded, and one of five FFmpeg commands is picked from the mirrored, rotated and
     * edited flags.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101
                && resultCode == Activity.RESULT_OK) {
            // Send story logic
            boolean deleteFile = data.getBooleanExtra("deleteFile", false);
            // source and type are read from the extras with no default, so the camera must always
            // set them. The type string chooses the branch below.
            String source = data.getExtras().getString("source");
            String type = data.getExtras().getString("type");
            switch (type) {
                case "photo":
                    Bundle bundle = data.getExtras();
                    String originalMovePath = bundle.getString("image_edit_photo_path");
                    boolean hasEditing = bundle.getBoolean("image_edit_extra_has_editing");

                    // compressImage returns a separate path, so the uncompressed file is deleted
                    // through the path still held in the bundle.
                    originalMovePath = ScalingUtilities.compressImage(originalMovePath);
                    new File(bundle.getString("image_edit_photo_path")).delete();

                    // Photos never carry a GIF flag, so false is passed.
                    sendStory(originalMovePath, "photo", source, deleteFile, hasEditing, false);
                    break;

                case "video":
                    bundle = data.getExtras();
                    String videoMovePath = bundle.getString("image_edit_video_path");
                    String photoMovePath = bundle.getString("image_edit_photo_path");
                    hasEditing = bundle.getBoolean("image_edit_extra_has_editing");
                    boolean hasGif = bundle.getBoolean("extra_has_gif");

                    boolean isMirrored = bundle.getBoolean("isMirrored");
                    boolean isRotated = bundle.getBoolean("isRotated");

                    // Encoded output goes next to the capture with "_out" inserted. For example,
                    // "clip.mp4" becomes "clip_out.mp4".
                    String videoPath = videoMovePath.replace(".mp4", "_out.mp4");

                    // Mirrored and edited: the edit photo goes through processImageForVideo with
                    // the first flag set, is overlaid on the video, and then hflip mirrors the
                    // combined frame. The processed photo replaces the original, which is deleted
                    // at once.
                    if (isMirrored && hasEditing) {
                        String horizontalFlippedPhoto = ScalingUtilities.processImageForVideo(photoMovePath,
                                true, false);
                        new File(photoMovePath).delete();
                        // "-r 1" reads the still image as a one-frame-per-second input. "-map 0:a"
                        // keeps the audio of the captured video, "-t 15" caps the output at 15
                        // seconds, and "-y" overwrites an existing output file.
                        String[] complexCommand = {"-i", videoMovePath, "-r", "1", "-i",
                                horizontalFlippedPhoto, "-c:v", "libx264", "-crf", "21", "-preset",
                                "ultrafast", "-filter_complex", "[0:v][1:v]overlay,hflip,format=yuv420p[out]",
                                "-map", "[out]", "-map", "0:a", "-t", "15", "-y", videoPath};
                        // The processed photo path is passed so onFinish deletes it after a
                        // successful encode. hasEditing is fixed to true because this branch only
                        // runs when editing was present.
                        ConcatImageVideo(complexCommand, videoPath, videoMovePath,
                                horizontalFlippedPhoto, deleteFile, source, true, hasGif);

                    } else if (isMirrored) { // no editting but horizontal flipped
                        // Mirrored without editing: only the video is flipped. The photo path is
                        // still passed so onFinish removes that file after success.
                        String[] complexCommand = {"-i", videoMovePath, "-vf", "hflip", "-c:v",
                                "libx264", "-crf", "21", "-preset", "ultrafast", "-t", "15", "-y",
                                videoPath};
                        ConcatImageVideo(complexCommand, videoPath, videoMovePath,
                                photoMovePath, deleteFile, source, hasEditing, hasGif);

                    } else {

                        if (hasEditing) {
                            // Edited and rotated: like the mirrored case, the edit photo is
                            // processed first, here with the second flag set. The combined frame
                            // is then turned by transpose=1, which rotates it 90 degrees
                            // clockwise.
                            if (isRotated) {
                                String rotatedPhoto = ScalingUtilities.processImageForVideo(photoMovePath,
                                        false, true);
                                new File(photoMovePath).delete();
                                String[] complexCommand = {"-i", videoMovePath, "-r", "1", "-i",
                                        rotatedPhoto, "-c:v", "libx264", "-crf", "21", "-preset",
                                        "ultrafast", "-filter_complex", "[0:v][1:v]overlay,transpose=1,format=yuv420p[out]",
                                        "-map", "[out]", "-map", "0:a", "-t", "15", "-y", videoPath};
                                ConcatImageVideo(complexCommand, videoPath, videoMovePath,
                                        rotatedPhoto, deleteFile, source, true, hasGif);
                            } else {
                                // Edited and upright: a plain overlay of the edit photo on the
                                // video, with no frame-rate option and no audio mapping.
                                String[] simpleCommand = {"-i", videoMovePath, "-i", photoMovePath, "-c:v",
                                        "libx264", "-crf", "21", "-preset", "ultrafast", "-filter_complex",
                                        "overlay", "-t", "15", "-y", videoPath};
                                ConcatImageVideo(simpleCommand, videoPath, videoMovePath, photoMovePath,
                                        deleteFile, source, true, hasGif);
                            }

                        } else { // no editing
                            // No editing: the video is re-encoded, rotated with transpose=1 when
                            // isRotated is set, and cut to 15 seconds. The hasEditing value passed
                            // on is the false read from the bundle.
                            if (isRotated) {
                                String[] complexCommand = {"-i", videoMovePath, "-vf", "transpose=1",
                                        "-c:v", "libx264", "-crf", "21", "-preset", "ultrafast", "-t", "15",
                                        videoPath};
                                ConcatImageVideo(complexCommand, videoPath, videoMovePath,
                                        photoMovePath, deleteFile, source, hasEditing, hasGif);
                            } else { // no editing and not rotated
                                String[] simpleCommand = {"-i", videoMovePath, "-c:v", "libx264", "-crf",
                                        "21", "-preset", "ultrafast", "-t", "15", videoPath};
                                ConcatImageVideo(simpleCommand, videoPath, videoMovePath,
                                        photoMovePath, deleteFile, source, hasEditing, hasGif);
                            }
                        }

                    }
                    break;
            }
        }
        // Asks the runtime for a garbage collection after any activity result, handled or not.
        System.gc();
    }

    /**
     * The setup below is skipped when the cached view is reused. It runs only after onCreateView
     * has inflated a new layout.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (rootView != null && !firstCreate) {
            return;
        } else if (firstCreate) {
            firstCreate = false;
        }

        emptyView = (LinearLayout) view.findViewById(R.id.following_empty_view);
        // firstVisibleItem counts the story header, so pull-to-refresh is enabled only while the
        // header is at the very top.
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Enable swipe to refresh if list is on the top position, otherwise disable it.
                mSwipeRefreshLayout.setEnabled(firstVisibleItem == 0);
            }
        });
        // Wraps followItems itself, not a copy. That is why the response handlers refill that list
        // and then only call notifyDataSetChanged.
        FollowingAdapter followingAdapter = new FollowingAdapter(followItems);
        setListAdapter(followingAdapter);
        // The first load shows the spinner and starts both requests. The list stays hidden until
        // both have succeeded.
        getListItems();
    }

    /**
     * Opens the chat for an account row. The position is corrected for the header the same way the
     * long-press handler does it.
     */
    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        position -= getListView().getHeaderViewsCount();
        if (position >= 0 && position < followItems.size()) {
            FollowItem item = followItems.get(position);
            if (item.getItemType() == FollowItem.ItemType.FOLLOWING) {
                Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                chatIntent.putExtra(ChatFragment.NICK_KEY, item.getFollowNick());
                // Records that this user was reached from the follower list before the chat opens.
                // Stories and profile opened from this screen do the same.
                DBUtils.addUserReferrer(item.getFollowNick(), Referrers.FOLLOWER);
                // SINGLE_TOP reuses a ChatActivity already on top of the task instead of stacking
                // a second one.
                chatIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(chatIntent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Releases the preload player. Any exception, including one from a player that was never
        // created, is ignored.
        try {
            mediaPlayer.release();
        } catch (Exception e) {
        }
    }

    @Override
    public void scrollToTop() {
        // Only when attached, because getListView needs the fragment's view. Position 0 is the
        // story header.
        if (isAdded()) {
            ListView listView = getListView();
            if (listView != null) {
                listView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Starts both requests without setRefreshing(true), so no spinner is shown for this refresh.
     */
    @Override
    protected void refreshScreen() {
        getStories();
        fetchFollowList();
    }

    private void showFollowList() {
        // Both requests call this on success, and only the later of the two passes the check. For
        // example, if the follow list returns first, nothing happens until the stories response
        // arrives and calls this again.
        if (getFollowListDone && getStoriesDone) {
            getListView().setVisibility(View.VISIBLE);
            setRefreshing(false);

            FollowingAdapter adapter = (FollowingAdapter) getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // The empty view depends only on followItems. The story header above it is handled
                // separately by getStories.
                if (followItems.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    if (scrollToTop) {
                        // Selects the first item after the header, so a pull-to-refresh leaves the
                        // recent-updates title, or the following title, at the top.
                        getListView().setSelectionAfterHeaderView();
                        scrollToTop = false;
                    }
                }
            }
        }
    }

    /**
     * Request code 101 ties this request to onRequestPermissionsResult. When requestPermission
     * returns false, the camera is opened from there once every permission has been granted.
     */
    private void addStory() {
        // ask for permissions or open camera
        if (requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA}, 101)) {
            controlAndOpenCamera();
        }
    }

    /**
     * Opens the story viewer with the user's own stories as one JSON string, tagged with the
     * MY_STORY origin.
     */
    private void displaySelfStories() {
        Intent selfStories = new Intent(mApplicationContext, StoryDisplayActivity.class);
        selfStories.putExtra("story_display_origin", StoryDisplayOrigin.MY_STORY.getType());
        selfStories.putExtra("story_list", myStory);
        startActivity(selfStories);
    }

    /**
     * Created as a field so the header prompt, the header add button and the toolbar add button
     * all share one listener.
     */
    private View.OnClickListener addStoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addStory();
        }
    };

    /**
     * If a live-stream request is pending, a confirmation dialog is shown, and the camera opens
     * only through its action. Otherwise the camera opens at once.
     */
    private void controlAndOpenCamera() {
        if (LiveStreamManager.instance().hasStreamRequest()) {
            LiveStreamManager.instance()
                    .getCancelAlertDialogWithAction(
                            getContext(),
                            this::openCamera);
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        // Devices without a camera feature get no response to the tap.
        if (!mApplicationContext.getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return;
        }

        final Intent photoIntent = new Intent(mApplicationContext, CameraActivity.class);
        // The capture mode value and the story flag tell CameraActivity how to run. The result
        // comes back to onActivityResult under request code 101.
        photoIntent.putExtra(CameraActivity.CAPTURE_MODE, 88);
        photoIntent.putExtra(CameraActivity.CAMERA_FOR_STORY, true);
        // A shared image is resolved to a file path and passed to the camera once. The field is
        // then cleared, so the next capture starts empty.
        if (imageUriFromShareIntent != null) {
            photoIntent.putExtra(CameraActivity.IMAGE_PATH_FROM_INTENT,
                    Utils.getRealPathFromURI(getActivity(),
                            imageUriFromShareIntent));
            imageUriFromShareIntent = null;
        }
        startActivityForResult(photoIntent, 101);
    }

    /**
     * Recomputes, for every recent-updates item, the story index to start playing from and whether
     * its newest story now counts as watched, using the same last-view date comparison as
     * onResume.
     */
    private void updateRecentUpdatesListIndexes() {
        if (recentUpdatesList != null) {
            for (int i = 0; i < recentUpdatesList.size(); i++) {
                FollowItem item = recentUpdatesList.get(i);
                // The index is worked out by C2M.findStoryStartIndex from the item's story JSON
                // and nick. It is written back to the same object that followItems shows.
                int updatedIndex = C2M.findStoryStartIndex(item.getStoryItems(), item.getFollowNick());
                recentUpdatesList.get(i).setStoryIndex(updatedIndex);

                long seenTime = SharedPrefUtils.findLastStoryViewDate(item.getFollowNick());

                try {
                    // Items whose story list can't be read, or is empty, are only logged and keep
                    // their previous frame.
                    JSONArray storiesForNick = new JSONArray(item.getStoryItems());
                    JSONObject storyItem = storiesForNick.getJSONObject(storiesForNick.length() - 1);
                    long storyTime = storyItem.getLong("story_date");
                    if (seenTime >= storyTime)
                        recentUpdatesList.get(i).setFrameInfo(FollowItem.FrameInfo.DISPLAY_STORY_WATCHED_FRAME);
                } catch (Exception e) {
                    Timber.d(e.toString());
                }
            }
        }
    }

    /**
     * Adapter over followItems with one row layout per item type. Title and separator rows are
     * static, and account rows show last activity, story ring, bio, nick and picture.
     */
    private class FollowingAdapter extends ArrayAdapter<FollowItem> {
        private FollowingAdapter(ArrayList<FollowItem> followItems) {
            super(getActivity(), 0, followItems);
        }

        @Override
        public int getViewTypeCount() {
            // One view type per ItemType constant. The values 0 to 3 returned below must stay
            // below this count for ListView recycling to work.
            return FollowItem.ItemType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            FollowItem followItem = followItems.get(position);
            FollowItem.ItemType itemType = followItem.getItemType();

            // Each of the four known types gets a fixed view type. Any other constant falls back
            // to the superclass value.
            switch (itemType) {
                case FOLLOWING: return 0;
                case FOLLOWING_TITLE: return 1;
                case RECENT_UPDATES_TITLE: return 2;
                case SEPARATOR: return 3;
                default: return super.getItemViewType(position);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled view is reused only if its root id matches the layout wanted for this
            // type. Otherwise a new row is inflated.
            View rootView = convertView;

            FollowItem.ItemType itemType = followItems.get(position).getItemType();

            switch (itemType) {
                case FOLLOWING: {
                    if (convertView != null && convertView.getId() == R.id.list_item_following) {
                        rootView = convertView;
                    } else {
                        rootView = getActivity().getLayoutInflater().inflate(
                                R.layout.list_item_following, null);
                    }
                    break;
                }
                case FOLLOWING_TITLE: {
                    if (convertView != null
                            && convertView.getId() == R.id.list_item_following_title) {
                        rootView = convertView;
                    } else {
                        rootView = getActivity().getLayoutInflater().inflate(
                                R.layout.list_item_following_title, null);
                    }
                    break;
                }
                case RECENT_UPDATES_TITLE: {
                    if (convertView != null
                            && convertView.getId() == R.id.list_item_recent_updates_title) {
                        rootView = convertView;
                    } else {
                        rootView = getActivity().getLayoutInflater().inflate(
                                R.layout.list_item_recent_updates_title, null);
                    }
                    break;
                }
                case SEPARATOR: {
                    if (convertView != null
                            && convertView.getId() == R.id.list_item_separator) {
                        rootView = convertView;
                    } else {
                        rootView = getActivity().getLayoutInflater().inflate(
                                R.layout.list_item_separator, null);
                    }
                    break;
                }
            }

            // Titles and separators show fixed layout content. Only account rows are filled in
            // below.
            if (itemType == FollowItem.ItemType.FOLLOWING_TITLE
                    || itemType == FollowItem.ItemType.RECENT_UPDATES_TITLE
                    || itemType == FollowItem.ItemType.SEPARATOR) {
                // no need to set anything
            } else {
                final FollowItem followItem = getItem(position);

                // An idle value of -1, or the last-seen setting turned off, hides the activity
                // line. Recent-update rows show their newest story's age, and the following copies
                // show idle time.
                long idleTime = followItem.getIdle();
                TextView lastUserActive = rootView.findViewById(R.id.following_last_active);
                if (idleTime != -1 && SharedPrefUtils.isLastSeenAllowed()) {
                    switch (followItem.getTimeInfo()) {
                        case DISPLAY_IDLE_TIME:
                            try {
                                lastUserActive.setText(Utils.getLastSeenText(getContext(), idleTime));
                            } catch (Exception e) {
                                Timber.e(e);
                            }
                            break;
                        case DISLAY_LAST_STORY_TIME:
                            try {
                                JSONArray storyArray = new JSONArray(followItem.getStoryItems());
                                JSONObject currentStory = storyArray.getJSONObject(storyArray.length() - 1);
                                // story_date is in seconds, matching currentTimeMillis divided by
                                // 1000, and the difference is then passed in minutes. For example,
                                // now at 10000 s with a story at 9400 s gives 600 s, so 10
                                // minutes.
                                long difference = (System.currentTimeMillis() / 1000) - currentStory.getLong("story_date");
                                lastUserActive.setText(Utils.getElapsedTime(getContext(), difference / 60));
                            } catch (Exception e) {
                                Timber.e(e);
                            }
                            break;
                    }
                    lastUserActive.setVisibility(View.VISIBLE);
                } else {
                    lastUserActive.setVisibility(View.GONE);
                }

                ProgressBar progressBar = rootView.findViewById(R.id.follow_list_progressBar);
                // The row whose story was just tapped shows a spinning ring while the story
                // preloads. All other rows show a normal ring.
                if (softRefreshForNick != null && softRefreshForNick.equals(followItem.getFollowNick())) {
                    progressBar.setIndeterminate(true);
                } else {
                    progressBar.setIndeterminate(false);
                }
                // Made visible first because a recycled row may still be INVISIBLE from an earlier
                // item with no stories. HIDE_FRAME then hides it again.
                progressBar.setVisibility(View.VISIBLE);
                switch (followItem.getFrameInfo()) {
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

                // Bio, nick and low-resolution picture are set on every bind, so recycled rows
                // never keep an earlier account's values.
                TextView bioText = rootView.findViewById(R.id.follow_list_bio);
                bioText.setText(followItem.getBio());

                TextView textView = (TextView) rootView.findViewById(R.id.following_list_nick);
                textView.setText(followItem.getFollowNick());
                SimpleDraweeView view = (SimpleDraweeView) rootView.findViewById(R.id.following_list_profile_pic);

                ImageUtils.setImageURL(view, followItem.getLowResPic());
                ImageView profilePictureOverlay = (ImageView)
                        rootView.findViewById(R.id.following_list_profile_picture_overlay);

                // Preloads the first unseen story, then opens the story viewer
                View.OnClickListener storyClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // findStoryStartIndex picks which story of this account to preload,
                            // the same index that displayStory later uses to start playing.
                            JSONArray storiesForNick = new JSONArray(followItem.getStoryItems());
                            JSONObject storyItem = storiesForNick.getJSONObject(
                                    C2M.findStoryStartIndex(followItem.getStoryItems(), followItem.getFollowNick()));
                            // Set before the redraw so this row's ring starts spinning. It also
                            // makes the next onResume recheck watched states.
                            softRefreshForNick = followItem.getFollowNick();
                            FollowingAdapter adapter = (FollowingAdapter) getListAdapter();
                            if (adapter != null) adapter.notifyDataSetChanged();
                            // Type "v" is a video. It is prepared through the app's proxy URL, and
                            // the viewer opens one second after preparation. Any other type is
                            // prefetched into the image cache, and the viewer opens when that
                            // prefetch succeeds.
                            if ("v".equals(storyItem.getString("type"))) {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(C2MApplication.getProxy(mApplicationContext).
                                        getProxyUrl(storyItem.getString("url")));
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // The delayed start checks isAdded first, so a fragment
                                        // that has been detached in the meantime opens nothing.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isAdded())
                                                    displayStory(followItem, position);
                                            }
                                        }, 1000);
                                    }
                                });
                                mediaPlayer.prepareAsync();
                            } else {
                                SimpleRequestListener listener = new SimpleRequestListener() {
                                    @Override
                                    public void onRequestSuccess(ImageRequest imageRequest,
                                                                 String mediaId, boolean isPrefetch) {
                                        if (isAdded())
                                            displayStory(followItem, position);
                                    }
                                };

                                // Uses the same full-screen resize options that the viewer's
                                // request is expected to use, so the prefetched bitmap can be
                                // reused from the cache.
                                ImageRequest request = ImageUtils.getImageRequest(
                                        storyItem.getString("url"), listener,
                                        ImageUtils.fullScreenResizeOptions());
                                Fresco.getImagePipeline().prefetchToBitmapCache(
                                        request, FollowingAdapter.this.getContext());
                            }
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }
                };

                View.OnClickListener openProfileListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProfile(followItem);
                    }
                };

                // Nicks starting with "anon-" get no overlay and no tap action. Otherwise a ring
                // showing a new story opens stories, and any other ring opens the profile.
                if (followItem.getFollowNick().startsWith("anon-")) {
                    profilePictureOverlay.setVisibility(View.GONE);
                    profilePictureOverlay.setOnClickListener(null);
                } else {
                    profilePictureOverlay.setVisibility(View.VISIBLE);
                    if (followItem.getFrameInfo() == FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME) {
                        profilePictureOverlay.setOnClickListener(storyClickListener);
                    } else {
                        profilePictureOverlay.setOnClickListener(openProfileListener);
                    }
                }
            }

            return rootView;
        }
    }

    /**
     * position here is the index in followItems, not the list position. Recent items sit at
     * positions 1 to recentUpdatesList.size() because the title takes position 0, so the first
     * branch is taken only for taps in the recent section.
     */
    private void displayStory(final FollowItem followItem, final int position) {
        // Drops the preloaded player, since its only purpose was warming the proxy before the
        // viewer opens.
        try {
            mediaPlayer.release();
        } catch (Exception e) {
        }
        Intent displayStory = new Intent(mApplicationContext, StoryDisplayActivity.class);
        displayStory.putExtra("story_display_origin",
                StoryDisplayOrigin.FOLLOWING.getType());
        if (position <= recentUpdatesList.size()) {

            // Counts recent items before the tapped one that no longer show a new story. The
            // viewer list skips them, so the start index moves back by that count.
            int storyFeedSize = 0;

            ArrayList<FollowItem> displayStoriesList = new ArrayList<>();
            // For example, recent = [A watched, B new, C new] and C tapped at position 3. A is
            // skipped and counted, so the list is [B, C] and the index is 3 - 1 - 1 = 1, which is
            // C.
            for (int i = 0; i < recentUpdatesList.size(); i++) {
                if (recentUpdatesList.get(i).getFrameInfo() == FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME)
                    displayStoriesList.add(recentUpdatesList.get(i));
                else if (i < position - 1)
                    storyFeedSize += 1;
            }
            displayStory.putExtra("story_list_index", position - 1 - storyFeedSize);
            displayStory.putExtra("story_list", displayStoriesList);
            displayStory.putExtra("c2m_story_from_source",
                    Story.Source.FOLLOWING);
        } else {
            // Taps outside the recent section open only this account's stories, starting at its
            // first unseen one.
            displayStory.putExtra("c2m_story_from_source",
                    Story.Source.SINGLE);
            displayStory.putExtra("story_user_nick", followItem.getFollowNick());
            displayStory.putExtra("story_user_low_res_pic", followItem.getLowResPic());
            displayStory.putExtra("story_user_lhi_res_pic", followItem.getHiResPic());
            displayStory.putExtra("story_list", followItem.getStoryItems());
            displayStory.putExtra("story_index", C2M.findStoryStartIndex(
                    followItem.getStoryItems(), followItem.getFollowNick()));
        }
        DBUtils.addUserReferrer(followItem.getFollowNick(), Referrers.FOLLOWER);
        // CLEAR_TOP and SINGLE_TOP reuse a StoryDisplayActivity already in the task and remove any
        // activities above it.
        displayStory.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(displayStory);
    }

    /**
     * Reloads the accounts the user follows and rebuilds the recent-updates and following sections
     * from the response. It then sets its done flag and tries to show the list.
     */
    private void fetchFollowList() {

        // Cleared first so that showFollowList cannot draw a half-built list while this request is
        // running.
        getFollowListDone = false;

        final String userName = SharedPrefUtils.getUserName();
        String password = SharedPrefUtils.getPassword();
        String idleTime = "idle";

        SharedPrefUtils.cancelDisplayLikesWithLocalInfo();
        Call<JSONObject> fetchListCall = apiService.getFollowList(userName, password, idleTime);
        fetchListCall.enqueue(new Callback<JSONObject>() {

            @Override
            public void onResponse(@NonNull Call<JSONObject> call, @NonNull Response<JSONObject> response) {

                // A non-success HTTP status is only logged. The done flag stays false, so the list
                // is not redrawn from this response.
                if (response.isSuccessful()) {
                    noConnectionView.setVisibility(View.GONE);
                    try {
                        // A response that arrives after the fragment has been detached changes
                        // nothing.
                        if (!isAdded()) {
                            return;
                        }

                        // Both section lists are emptied before parsing. A parse error part-way
                        // through therefore leaves them partly filled, while followItems is
                        // untouched until the rebuild below.
                        recentUpdatesList.clear();
                        followingList.clear();

                        JSONArray followArrayList = response.body().getJSONArray("follow_list");

                        for (int i = 0; i < followArrayList.length(); i++) {
                            JSONObject jsonItem = followArrayList.getJSONObject(i);
                            JSONObject jsonImages = jsonItem.getJSONObject("images");
                            FollowItem followItem = new FollowItem();

                            String myJID = userName + C2M.DEFAULT_JID_EXTENSION;
                            String followJID = jsonItem.getString("follow_nick") + C2M.DEFAULT_JID_EXTENSION;
                            String hiRes = jsonImages.getString("hi_res");
                            String lowRes = jsonImages.getString("low_res");
                            JSONArray stories = jsonItem.getJSONArray("stories");
                            String bio = jsonItem.getString("bio");
                            int idle = jsonItem.getInt("idle");

                            followItem.setMyJID(myJID);
                            followItem.setFollowJID(followJID);
                            followItem.setIdle(idle);
                            followItem.setHiResPic(hiRes);
                            followItem.setLowResPic(lowRes);
                            followItem.setBio(bio);
                            followItem.setItemType(FollowItem.ItemType.FOLLOWING);
                            followItem.setStoryIndex(C2M.findStoryStartIndex(stories.toString(),
                                    followItem.getFollowNick()));

                            // Accounts with stories get the story-age line and a ring. A stored
                            // last-view date of 0 means never viewed, so the account counts as
                            // new. For example, a view at 300 and a newest story at 450 make it
                            // new as well, while 300 against 250 makes it watched.
                            if (stories.length() > 0) {
                                followItem.setStoryItems(stories.toString());
                                JSONObject lastStory = stories.getJSONObject(stories.length() - 1);
                                long storyTime = lastStory.getLong("story_date");
                                followItem.setTimeInfo(FollowItem.TimeInfo.DISLAY_LAST_STORY_TIME);

                                long seenTime = SharedPrefUtils.findLastStoryViewDate(followItem.getFollowNick());
                                if (seenTime == 0) {
                                    followItem.setFrameInfo(FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME);
                                    recentUpdatesList.add(followItem);
                                } else if (seenTime >= storyTime) {
                                    followItem.setFrameInfo(FollowItem.FrameInfo.DISPLAY_STORY_WATCHED_FRAME);
                                } else {
                                    followItem.setFrameInfo(FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME);
                                    recentUpdatesList.add(followItem);
                                }
                            } else {
                                // Accounts without stories get no ring, and their story items are
                                // never set.
                                followItem.setFrameInfo(FollowItem.FrameInfo.HIDE_FRAME);
                            }

                            // A separate object, so the following row can show idle time while the
                            // recent-updates row for the same account shows story age.
                            FollowItem tempFollowItem = new FollowItem(followItem);
                            tempFollowItem.setTimeInfo(FollowItem.TimeInfo.DISPLAY_IDLE_TIME);
                            followingList.add(tempFollowItem);
                        }

                        // Final order, for example with 2 recent and 5 followed accounts: recent
                        // title, R1, R2, separator, following title, F1 to F5, 10 rows in all.
                        // Each section and its title appear only when the section has items.
                        followItems.clear();
                        if (recentUpdatesList.size() > 0) {
                            FollowItem temp = new FollowItem();
                            temp.setItemType(FollowItem.ItemType.RECENT_UPDATES_TITLE);
                            followItems.add(temp);
                            followItems.addAll(recentUpdatesList);
                            temp = new FollowItem();
                            temp.setItemType(FollowItem.ItemType.SEPARATOR);
                            followItems.add(temp);
                        }
                        if (followingList.size() > 0) {
                            FollowItem temp = new FollowItem();
                            temp.setItemType(FollowItem.ItemType.FOLLOWING_TITLE);
                            followItems.add(temp);
                            followItems.addAll(followingList);
                        }

                        getFollowListDone = true;
                        showFollowList();

                        // The followed count is the number of accounts in the server response, not
                        // the number of rows built.
                        UserAttributeUtil.setFollowedCount(followArrayList.length());
                    } catch (Exception e) {
                        // Parse failures are only logged. The done flag stays false, so the list
                        // remains hidden until a later complete load.
                        Timber.d(e.toString());
                    }
                } else {
                    ServerUtils.logApiError(response);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Failures show the no-connection view and stop the spinner. The done flag is left
                // false, so no list is drawn.
                noConnectionView.setVisibility(View.VISIBLE);
                setRefreshing(false);
            }
        });
    }

    /**
     * Full reload with the spinner shown. The spinner is stopped by showFollowList or by a request
     * failure.
     */
    private void getListItems() {
        setRefreshing(true);
        fetchFollowList();
        getStories();
    }

    /**
     * Loads the user's own stories by passing the user's own nick as the target. It updates the
     * story header, sets myStory, and then sets its done flag and tries to show the list.
     */
    private void getStories() {
        getStoriesDone = false;

        final String userName = SharedPrefUtils.getUserName();
        String password = SharedPrefUtils.getPassword();
        Call<JSONObject> fetchStoriesCall = apiService.getStories(userName, password, userName);
        fetchStoriesCall.enqueue(new Callback<JSONObject>() {

            @Override
            public void onResponse(@NonNull Call<JSONObject> call, @NonNull Response<JSONObject> response) {

                // Checked before anything else, because the handler touches the header views and
                // needs a context.
                if (!isAdded())
                    return;

                if (response.isSuccessful()) {
                    SharedPrefUtils.clearAlreadyAnsweredSurveys();
                    noConnectionView.setVisibility(View.GONE);
                    try {
                        JSONArray storiesList = response.body().getJSONArray("stories");
                        if (storiesList.length() > 0) {
                            // When the first story is a photo ("p"), it is prefetched into the
                            // bitmap cache so the viewer opened from the header can use it.
                            JSONObject storyItem = storiesList.getJSONObject(0);
                            if ("p".equals(storyItem.getString("type"))) {
                                ImageRequest request = ImageUtils.getImageRequest(
                                        storyItem.getString("url"),
                                        ImageUtils.fullScreenResizeOptions());
                                Fresco.getImagePipeline().prefetchToBitmapCache(
                                        request, mApplicationContext);
                            }

                            myStory = storiesList.toString();
                            // The last element is taken as the newest story. It supplies the
                            // header thumbnail and the age text.
                            JSONObject story = storiesList.getJSONObject(storiesList.length() - 1);
                            myStoryHeader.findViewById(R.id.my_story_empty).setVisibility(View.INVISIBLE);
                            LinearLayout activeStory = myStoryHeader.findViewById(R.id.my_story_active);
                            activeStory.setVisibility(View.VISIBLE);
                            SimpleDraweeView followingHeaderImage =
                                    activeStory.findViewById(R.id.following_header_image);
                            TextView followingTime =
                                    activeStory.findViewById(R.id.following_header_time);

                            ImageUtils.setImageURL(followingHeaderImage,
                                    story.getString("thumb_url"), ImageUtils.squareResizeOptions());
                            // Seconds since the story was posted, converted to minutes for the
                            // elapsed-time text, the same way the adapter does it.
                            long difference = (System.currentTimeMillis() / 1000) - story.getLong("story_date");
                            String lastSeenText = Utils.getElapsedTime(getContext(), difference / 60);
                            followingTime.setText(lastSeenText);
                        } else {
                            // With no stories, the add prompt is shown. myStory keeps whatever a
                            // previous response stored.
                            myStoryHeader.findViewById(R.id.my_story_empty).setVisibility(View.VISIBLE);
                            myStoryHeader.findViewById(R.id.my_story_active).setVisibility(View.INVISIBLE);
                        }

                        getStoriesDone = true;
                        showFollowList();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                } else {
                    ServerUtils.logApiError(response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {
                noConnectionView.setVisibility(View.VISIBLE);
                setRefreshing(false);
            }
        });
    }

    private void setRefreshing(final boolean refreshing) {
        if (!isAdded())
            return;

        // The change is posted to the layout's own queue, and calls made while the fragment is
        // detached are dropped.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Uploads one story file with the user's credentials, the type, the source, the editing flag
     * and any pending survey. Videos also get a JPEG thumbnail part. A single random id serves as
     * the notification id, the first PendingIntent's request code and the uploadList key. Success
     * cleans up and refreshes stories, and failure turns the notification into a retry action.
     */
    private void sendStory(final String filePath, final String type, final String source,
                           final boolean deleteFile, final boolean hasEditing, final boolean hasGif) {

        try {
            // Seeded from the clock. Two uploads started in the same millisecond would get the
            // same id.
            final Random random = new Random(System.currentTimeMillis());
            final int id = random.nextInt();
            Intent intent = new Intent(mApplicationContext, C2MMainActivity.class);
            intent.putExtra("start_tab", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This intent opens the main screen on tab 0, with no retry data.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    mApplicationContext, id, intent, 0);
            final NotificationManager notificationManager =
                    (NotificationManager) mApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(mApplicationContext, "Information");
            builder.setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(mApplicationContext.getResources().getString(R.string.upload_in_progress))
                    .setColor(getResources().getColor(R.color.primary_color))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(android.R.drawable.stat_sys_upload);
            Toast.makeText(mApplicationContext, R.string.upload_in_progress, Toast.LENGTH_SHORT).show();

            final String nick = SharedPrefUtils.getUserName();
            final String password = SharedPrefUtils.getPassword();

            File thumbnail;
            MultipartBody.Part body = null;

            // Mixed map values: strings for most fields and a JSONObject for the survey. How
            // apiService.sendStory serializes them is up to that call.
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("nick", nick);
            paramMap.put("password", password);
            paramMap.put("type", type);
            paramMap.put("source", source);
            paramMap.put("hasEditing", String.valueOf(hasEditing));

            // A survey stored in shared preferences goes out with this story. It is cleared only
            // after the server answers OK.
            boolean hasSurvey = false;
            JSONObject surveyParams = SharedPrefUtils.getSurveyParameters();
            if (surveyParams != null) {
                hasSurvey = true;
                paramMap.put("survey", surveyParams);
            }

            if ("video".equals(type)) {
                // The thumbnail is taken from the finished video file, compressed as JPEG at
                // quality 100, and written next to it with a "_thumb" suffix. Photos send no
                // thumbnail part, so body stays null.
                Bitmap bMap = ThumbnailUtils.createVideoThumbnail(filePath, 1);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                thumbnail = new File(filePath + "_thumb");
                try {
                    thumbnail.createNewFile();
                    FileOutputStream fos = new FileOutputStream(thumbnail);
                    fos.write(bos.toByteArray());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                RequestBody thumbnailBody = RequestBody.create(MediaType.parse("image/*"), thumbnail);
                body = MultipartBody.Part.createFormData("thumbnail", "image", thumbnailBody);
            }

            // Called as the request body is written. It notifies only when the percentage rises.
            // For example, values 10, 10, 25 notify twice. At 100 the bar turns indeterminate with
            // the processing text while the server finishes.
            ProgressRequestBody.UploadCallbacks uploadCallbacks = new ProgressRequestBody.UploadCallbacks() {
                @Override
                public void onProgressUpdate(int percentage) {
                    if (percentage > uploadList.get(id)) {
                        if (percentage == 100) {
                            builder.setContentText(mApplicationContext.getString(R.string.processing))
                                    .setProgress(0, 0, true);
                        } else {
                            builder.setProgress(100, percentage, false);
                        }
                        notificationManager.notify(id, builder.build());
                        uploadList.put(id, percentage);
                    }
                }
            };

            // The file is read through ProgressRequestBody, which reports percentages to the
            // callbacks above. The form field is "file" and the file name is "image".
            RequestBody requestFile = new ProgressRequestBody(new File(filePath), uploadCallbacks);
            MultipartBody.Part mediaBody = MultipartBody.Part.createFormData(
                    "file", "image", requestFile);

            // Stored before enqueue so that the first progress callback finds a value to compare
            // with.
            uploadList.put(id, 0);
            final boolean finalHasSurvey = hasSurvey;
            Call<JSONObject> callUploadFile = apiService.sendStory(paramMap, mediaBody, body);
            callUploadFile.enqueue(new Callback<JSONObject>() {

                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                    if (response.isSuccessful()) {
                        try {
                            JSONObject responseJSON = response.body();
                            // Only a body with status OK counts as success. File cleanup, survey
                            // clearing, analytics, removal of the notification and the story
                            // refresh all happen only in that case.
                            if (responseJSON.getString("status").equals("OK")) {
                                // The uploaded file is deleted only when the caller asked for it,
                                // but the thumbnail is always removed.
                                if (deleteFile) {
                                    new File(filePath).delete();
                                }
                                try {
                                    new File(filePath + "_thumb").delete();
                                } catch (Exception e) {
                                }

                                if (finalHasSurvey) {
                                    SharedPrefUtils.clearSurveyParameters();
                                    AnalyticsUtils.logEvent("Story Question Add");
                                }

                                AnalyticsUtils.logEvent("Story Added",
                                        new JSONObject()
                                                .put("source", source)
                                                .put("gif", hasGif)
                                );

                                // Removes the progress notification for this upload.
                                notificationManager.cancel(id);

                                // Reloads the header so the new story shows here. The broadcast
                                // tells other screens that listen for "refresh_stories_signal" to
                                // do the same.
                                setRefreshing(true);
                                getStories();
                                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(
                                        new Intent("refresh_stories_signal"));
                                // Dropped from uploadList only on this path. A non-OK status
                                // leaves the entry in place.
                                uploadList.remove(id);
                            }
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    } else {
                        ServerUtils.logApiError(response);
                    }
                }

                // Builds a retry intent that stores all six upload parameters under UPLOAD_RETRY.
                // The existing notification is switched to a failed, auto-cancelling entry whose
                // tap opens the main screen and resends through onResume.
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    if (t != null) {
                        Timber.e(t);
                    }

                    Intent intent = new Intent(mApplicationContext, C2MMainActivity.class);
                    intent.putExtra("start_tab", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    try {
                        // Stores the original, non-canonical path. onResume checks the folder
                        // again before it resends.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("filePath", filePath);
                        jsonObject.put("type", type);
                        jsonObject.put("source", source);
                        jsonObject.put("deleteFile", deleteFile);
                        jsonObject.put("hasEditing", hasEditing);
                        jsonObject.put("hasGif", hasGif);
                        intent.putExtra(UPLOAD_RETRY, jsonObject.toString());
                    } catch (Exception e) {
                        Timber.e(e);
                    }

                    // A fresh request code keeps this PendingIntent apart from the one created
                    // when the upload started, so the retry extras are not merged into it.
                    // FLAG_ONE_SHOT lets it fire only once.
                    Random random = new Random();
                    int pendingId = random.nextInt();

                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            mApplicationContext, pendingId, intent,
                            PendingIntent.FLAG_ONE_SHOT);

                    builder.setContentText(mApplicationContext.getString(R.string.upload_failed))
                            .setSmallIcon(android.R.drawable.stat_notify_error)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setProgress(0, 0, false);
                    notificationManager.notify(id, builder.build());
                    // The progress entry goes away. The notification stays, carrying the retry
                    // action.
                    uploadList.remove(id);
                }
            });
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Runs one FFmpeg command that writes videoPath, showing a processing notification with a
     * progress bar. On success it uploads videoPath through sendStory with deleteFile true, so the
     * encoded copy is removed after a successful upload. On failure the notification shows the
     * upload-failed text and no retry data.
     */
    private void ConcatImageVideo(String[] complexCommand, final String videoPath,
                                  final String videoMovePath, final String photoMovePath,
                                  final boolean deleteVideo, final String source,
                                  final boolean hasEditing, final boolean hasGif) {

        // Same random id scheme as sendStory, used as the notification id and the request code for
        // this notification's intent.
        final Random random = new Random(System.currentTimeMillis());
        final int id = random.nextInt();
        Intent intent = new Intent(mApplicationContext, C2MMainActivity.class);
        intent.putExtra("start_tab", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                mApplicationContext, id, intent, 0);
        final NotificationManager notificationManager =
                (NotificationManager) mApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(mApplicationContext, "Information");
        builder.setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(mApplicationContext.getResources().getString(R.string.processing))
                .setColor(getResources().getColor(R.color.primary_color))
                .setContentIntent(pendingIntent)
                .setSmallIcon(android.R.drawable.stat_sys_upload);
        Toast.makeText(mApplicationContext, R.string.processing, Toast.LENGTH_SHORT).show();

        FFmpeg ffmpeg = FFmpeg.getInstance(mApplicationContext);
        // FFmpeg is given three minutes, written as 3 * 60 * 1000 milliseconds.
        ffmpeg.setTimeout(3 * 60 * 1000);
        try {
            ffmpeg.execute(complexCommand, new ExecuteBinaryResponseHandler() {
                // State shared by the callbacks of this single run. duration comes from the
                // input's Duration line, and succeeded tells onFinish whether to clean up.
                int duration = 0;
                long startTime;
                boolean succeeded = false;

                @Override
                public void onStart() {
                    startTime = System.currentTimeMillis();
                }

                @Override
                public void onProgress(String message) {
                    int start;

                    // FFmpeg logs the input length as, for example, "Duration: 00:00:12.40".
                    // Skipping 13 characters lands on the minutes, which gives 0 min, 12 s and 40
                    // cs, so 12400 ms. Inputs of an hour or more are not matched.
                    start = message.indexOf("Duration: 00:");
                    if (start > -1) {
                        start += 13; // position start to start of minutes
                        int minutes = Integer.parseInt(message.substring(start, start + 2));
                        int seconds = Integer.parseInt(message.substring(start + 3, start + 5));
                        int centiseconds = Integer.parseInt(message.substring(start + 6, start + 8));
                        duration = ((minutes * 60) + seconds) * 1000 + centiseconds * 10; // total duration in ms

                        // Capped at 15000 ms to match the "-t 15" limit in every command, so
                        // progress can reach 100%.
                        if (duration > 15000) duration = 15000; // video length limit
                    }

                    start = message.indexOf("time=00"); //time=00:00:07.85
                    if (start > -1) {
                        // Skips "time=00:" to reach the minutes. For example, "time=00:00:07.85"
                        // gives 7850 ms, which against a 12400 ms duration is about 63%.
                        start += 8; // position start to start of minutes
                        int minutes = Integer.parseInt(message.substring(start, start + 2));
                        int seconds = Integer.parseInt(message.substring(start + 3, start + 5));
                        int centiseconds = Integer.parseInt(message.substring(start + 6, start + 8));
                        int currentTime = ((minutes * 60) + seconds) * 1000 + centiseconds * 10;

                        // Progress is the encoded time as a share of the capped duration, drawn on
                        // a 0 to 100 bar.
                        float progress = ((float) currentTime / duration) * 100;
                        builder.setProgress(100, (int) progress, false);
                        notificationManager.notify(id, builder.build());
                    }
                }

                @Override
                public void onSuccess(String message) {
                    // Set before the upload starts so that onFinish, which runs afterwards,
                    // deletes the source files.
                    succeeded = true;
                    notificationManager.cancel(id);
                    // The encoded file is always uploaded with deleteFile true, so it is removed
                    // once the server answers OK.
                    sendStory(videoPath, "video", source, true, hasEditing, hasGif);
                }


                @Override
                public void onFailure(String s) {
                    // The failed notification keeps the original intent to the main tab. No retry
                    // data is attached for encoding failures.
                    builder.setContentText(mApplicationContext.getString(R.string.upload_failed))
                            .setSmallIcon(android.R.drawable.stat_notify_error)
                            .setAutoCancel(true)
                            .setProgress(0, 0, false);
                    notificationManager.notify(id, builder.build());
                }

                // Runs after success and failure alike. After a success the edit-layer photo is
                // removed, and the captured video too when deleteVideo is set.
                @Override
                public void onFinish() {
                    Timber.d("elapsed: " + (System.currentTimeMillis() - startTime));
                    if (!succeeded) {
                        return;
                    }
                    if (deleteVideo) {
                        try {
                            new File(videoMovePath).delete();
                        } catch (Exception e) {
                        }
                    }
                    try {
                        new File(photoMovePath).delete();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            // Only errors thrown while starting FFmpeg land here. They are sent to analytics, and
            // a toast is shown if the fragment is still attached.
            AnalyticsUtils.logException(e);
            if (isAdded())
                Toast.makeText(mApplicationContext, R.string.error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Set by the host before the fragment resumes. onResume acts on it once and then clears it.
     */
    public void setCameraShouldOpenAfterCreate(boolean cameraShouldOpenAfterCreate) {
        this.cameraShouldOpenAfterCreate = cameraShouldOpenAfterCreate;
    }

    /**
     * Stored until the next openCamera, which passes the image's file path to the camera and then
     * clears it.
     */
    public void setImagePathFromShareIntent(Uri imagePathFromShareIntent) {
        this.imageUriFromShareIntent = imagePathFromShareIntent;
    }

    /**
     * Opens the profile with the account's nick, high-resolution picture and story JSON, records
     * the follower referrer, and tags the open source as the follow list.
     */
    private void openProfile(FollowItem item) {
        Intent intent = new Intent(mApplicationContext, ProfileActivity.class);
        intent.putExtra("username", item.getFollowNick());
        intent.putExtra("extra_profile_picture_url",
                item.getHiResPic());
        intent.putExtra("extra_stories", item.getStoryItems());
        DBUtils.addUserReferrer(item.getFollowNick(), Referrers.FOLLOWER);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_open_source", "follow_list");
        startActivity(intent);
    }
}
