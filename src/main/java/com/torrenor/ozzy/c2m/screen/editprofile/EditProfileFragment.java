/*
 * Runs the screen where the current user edits their profile: a draggable three-column photo grid,
 * a bio with a save action, a birthday, badges whose visibility can be toggled, tags, and a
 * recorded profile sound. onCreateView wires the views and calls loadProfile, whose single profile
 * response fills the bio, photos, sound, badges and tags. Adding a photo goes through the media
 * options dialog, a permission check, a camera or picker activity, then onActivityResult and the
 * PresignedUploadCallback chain, which ends by calling back into removeUserPhoto or
 * reloadUserPhotos. Reorders change the local PhotoList first and are undone by revertPhotoOrder
 * when the server call fails. Many server callbacks check isAdded before touching views, because
 * responses can arrive after the view is gone.
 */
package com.torrenor.ozzy.c2m.screen.editprofile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.Badge;
import com.torrenor.ozzy.c2m.data.User;
import com.torrenor.ozzy.c2m.screen.RecyclerItemClickListener;
import com.torrenor.ozzy.c2m.screen.birthdaygender.BirthdayDatePickerDialogFragment;
import com.torrenor.ozzy.c2m.screen.editprofile.mysongs.MySongsActivity;
import com.torrenor.ozzy.c2m.screen.mediaoptions.MediaOptionsDialogFragment;
import com.torrenor.ozzy.c2m.screen.multiphoto.PhotoList;
import com.torrenor.ozzy.c2m.screen.multiphoto.PhotosDraggableGridAdapter;
import com.torrenor.ozzy.c2m.screen.newcamera.NewCameraActivity;
import com.torrenor.ozzy.c2m.screen.profile.SoundRecordActivity;
import com.torrenor.ozzy.c2m.screen.tags.MyTagsActivity;
import com.torrenor.ozzy.c2m.screen.tags.TagAdapter;
import com.torrenor.ozzy.c2m.screen.tags.Tag;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.PermissionsUtil;
import com.torrenor.ozzy.c2m.util.ScalingUtilities;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.TagUtils;
import com.torrenor.ozzy.c2m.util.UserAttributeUtil;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleCountDownTimer;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import dagger.hilt.android.AndroidEntryPoint;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import com.torrenor.ozzy.c2m.screen.BadgeAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.EmptyCallback;

import vn.soltarix.mediapicker.MediaOptions;
import vn.soltarix.mediapicker.activities.MediaPickerActivity;

/**
 * Implements OnDateSetListener so that onDateSet receives the birthday picked in a date picker,
 * sends it to the server and redraws the birthday text.
 */
@AndroidEntryPoint
public class EditProfileFragment extends Hilt_EditProfileFragment implements DatePickerDialog.OnDateSetListener {

    private RecyclerView badgesRecyclerView;
    private BadgeAdapter badgeAdapter;
    private FragmentManager fm;
    private Context appContext;
    private RecyclerView.LayoutManager photosLayoutManager;
    private PhotosDraggableGridAdapter photosAdapter;
    private RecyclerView.Adapter wrappedPhotosAdapter;
    private RecyclerViewDragDropManager dragDropManager;
    /**
     * Low-res photo URLs in grid order, wrapped by photoUrlList. updatePhotos clears and refills
     * it, and removeUserPhoto replaces it with the list's selected paths after a local delete.
     */
    private ArrayList<String> photoUrls = new ArrayList<String>();
    private PhotoList photoUrlList;
    private RecyclerView photosRecyclerView;
    /**
     * Holds the nick read from preferences in onCreate and the bio from the profile response;
     * saveBio reads the nick back as the first source of the user name.
     */
    private final User user = new User();
    private final HashMap<String, String> hiResUrlByLowRes = new HashMap<>(); // map low res URL -> hi-res
    private final ArrayList<Badge> badges = new ArrayList<>();
    /**
     * Stays false until loadProfile has put the server bio into the editor, so the text watcher
     * does not auto-scroll for that first programmatic setText.
     */
    private boolean bioLoaded = false;
    /**
     * An empty value means there is no profile sound. Otherwise the name is parsed for the
     * duration display and, with .m4a swapped for .mp3, used as the playback data source.
     */
    private String audioFilename = "";
    /**
     * Starts from the arguments or the saved state and sizes the placeholder slots in
     * setupPhotosRecycler. updatePhotos overwrites it with the server's photo count, and
     * reloadUserPhotos checks it for zero.
     */
    private int userPhotoCount;
    /**
     * Set when a tap starts preparing playback and cleared by stopSoundPlayback, so a second tap
     * while the sound is still loading stops it instead of preparing again.
     */
    private boolean audioPlaying = false;
    /**
     * Raw tag list without prefixes. It is sent to MyTagsActivity and replaced by that activity's
     * result.
     */
    private ArrayList<String> tags = new ArrayList<>();

    private RelativeLayout listenSoundLayout;
    private LinearLayout addSoundButton;
    /**
     * Badge visibility map from the profile response: each key maps to "0" for hidden and to any
     * other value for shown. A badge tap edits it in place and sends the whole object to the
     * server. It is null until the profile has loaded.
     */
    private JSONObject badgeSettings;

    private View progressContainer;
    private View addTagView;
    private DialogFragment birthdayDialog;
    private TextView birthdayText;
    /**
     * Either the server value, where "None" means unset, or the year-month-day string built by
     * onDateSet. It is read by the picker listener and by showBirthday.
     */
    private String birthday;
    private LinearLayout dummyLayout;
    private ScrollView scrollView;
    private RecyclerView tagsRecyclerView;
    private TextView bioEditText;
    private TextView bioCounterText;
    /**
     * Last bio known to be on the server. The save menu item is visible only while the editor text
     * differs from it.
     */
    private String originalBio = "";
    private MenuItem saveMenuItem;
    /**
     * Read from preferences in onCreate. saveBio reads it again if it is still null.
     */
    private String password;
    private MediaPlayer mediaPlayer;
    private ImageView soundPlayButton;
    private ProgressBar soundLoadingBar;
    private ProgressBar soundProgressBar;
    /**
     * Drives the playback progress bar and elapsed-time text while a sound plays. It is started in
     * the prepared listener and cancelled in stopSoundPlayback.
     */
    private CountDownTimer soundTimer;
    private TextView soundDurationText;
    private ImageView soundTrashButton;

    /**
     * Stores the photo count in the arguments under the key that onCreate reads, so the count is
     * available on first creation before any saved state exists.
     */
    public static EditProfileFragment newInstance(int userPhotoCount) {
        Bundle args = new Bundle();
        args.putInt("extra_user_photo_count", userPhotoCount);

        EditProfileFragment fragment = new EditProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The application context outlives this fragment. It is used for the badge touch listener
        // and the tag editor intent.
        appContext = getActivity().getApplicationContext();
        user.setNick(SharedPrefUtils.getUserName());
        password = SharedPrefUtils.getPassword();
        fm = getActivity().getSupportFragmentManager();

        // Saved state wins over the arguments because updatePhotos can change userPhotoCount after
        // creation, and onSaveInstanceState stores the latest value.
        if (savedInstanceState != null) {
            userPhotoCount = savedInstanceState.getInt("extra_user_photo_count", 0);
        } else {
            Bundle args = getArguments();
            userPhotoCount = args.getInt("extra_user_photo_count", 0);
        }
    }

    /**
     * Handles every permission flow this fragment starts. If all permissions are granted, it
     * resumes the action encoded in the request code. If any denied permission may no longer be
     * asked for, it shows the app's own permission popup instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        boolean showTheMdpPermissionsDialog = false;

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
                // Once a permission has been denied, a false rationale flag means the system
                // prompt will not come back. In that case the popup lists all the denied
                // permissions, not only this one.
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    showTheMdpPermissionsDialog = true;
                }
            }
        }

        if (showTheMdpPermissionsDialog) {
            PermissionsUtil.openPermissionPopup(fm, deniedPermissions, "EditProfileFragment");
        } else {
            // The action resumes only when nothing was denied. A partial denial where the
            // rationale can still be shown does nothing further.
            if (deniedPermissions.size() == 0) {

                // Each code maps back to the call that requested it. requestMediaPermission is
                // called again with the same flags, so it checks again, this time with the
                // permissions granted, and then opens the camera or picker.
                switch (requestCode) {
                    case PermissionsUtil.P_CHANGE_PHOTO_CAMERA_REQUEST_CODE: {
                        requestMediaPermission(true, true);
                        break;
                    }

                    case PermissionsUtil.P_CHANGE_PHOTO_GALLERY_REQUEST_CODE: {
                        requestMediaPermission(true, false);
                        break;
                    }

                    case PermissionsUtil.P_ADD_PHOTO_CAMERA_REQUEST_CODE: {
                        requestMediaPermission(false, true);
                        break;
                    }

                    case PermissionsUtil.P_ADD_PHOTO_GALLERY_REQUEST_CODE: {
                        requestMediaPermission(false, false);
                        break;
                    }
                    case PermissionsUtil.P_OPEN_SOUND_RECORDER_REQUEST_CODE: {
                        startSoundRecording();
                        break;
                    }
                }

            }
        }
    }

    /**
     * Attempts to request media permission
     *
     * @param forProfilePhoto whether this is for the profile photo
     * @param forCamera       whether this is for the camera
     */
    private void requestMediaPermission(boolean forProfilePhoto, boolean forCamera) {
        // Moving focus to the dummy view and hiding the keyboard takes the bio editor out of focus
        // before another screen or dialog opens.
        dummyLayout.requestFocus();
        KeyboardUtils.hideSoftKeyboard(bioEditText);
        if (forCamera) {
            // The four photo request codes encode both the target (profile picture or extra photo)
            // and the source (camera or gallery). onActivityResult later uses the target half to
            // set the profilePic flag for the upload.
            int requestCode;

            if (forProfilePhoto) {
                requestCode = PermissionsUtil.P_CHANGE_PHOTO_CAMERA_REQUEST_CODE;
            } else {
                requestCode = PermissionsUtil.P_ADD_PHOTO_CAMERA_REQUEST_CODE;
            }

            // When this returns false, the action continues in onRequestPermissionsResult, which
            // handles these same codes.
            if (checkAndRequestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, requestCode)) {
                openCamera(requestCode);
            }
        } else {
            int requestCode;
            if (forProfilePhoto) {
                requestCode = PermissionsUtil.P_CHANGE_PHOTO_GALLERY_REQUEST_CODE;
            } else {
                requestCode = PermissionsUtil.P_ADD_PHOTO_GALLERY_REQUEST_CODE;
            }

            if (checkAndRequestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode)) {
                pickMedia(requestCode);
            }
        }
    }

    /**
     * Attempts to open the camera
     *
     * @param requestCode the request code to use
     */
    private void openCamera(int requestCode) {
        // getActivity is used below, so nothing happens when the fragment is not attached.
        if (isAdded()) {
            PackageManager packageManager = getActivity().getApplication().getPackageManager();
            // A device without a camera returns here silently, with no message to the user.
            if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                return;
            }

            // The camera reason is the same for both camera codes. The request code alone tells
            // onActivityResult whether the result replaces the profile picture or adds a photo.
            Intent launchIntent = NewCameraActivity.newIntent(getActivity(), NewCameraActivity.Reason.NewProfilePic, false, null);
            startActivityForResult(launchIntent, requestCode);
        }
    }

    /**
     * Attempts to open an image picker
     *
     * @param requestCode the request code to use
     */
    private void pickMedia(int requestCode) {
        // The picker is limited to photos and crops them to a square (1:1 aspect). The result
        // comes back to this fragment's onActivityResult under requestCode.
        MediaOptions mediaOptions = new MediaOptions.Builder()
                .selectPhoto()
                .setIsCropped(true)
                .setFixAspectRatio(true)
                .setAspectX(1)
                .setAspectY(1)
                .build();

        MediaPickerActivity.open(this, requestCode, mediaOptions);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        scrollView = v.findViewById(R.id.edit_profile_scrollview);
        dummyLayout = v.findViewById(R.id.edit_profile_dummy);

        badgesRecyclerView = v.findViewById(R.id.edit_profile_badges);

        LinearLayout wrapperLayout = v.findViewById(R.id.songs_wrapper_layout);

        // The songs row is shown or hidden on every view creation according to the feature flag
        // value at that moment.
        if ( FeatureFlagUtils.SPOTIFY_ENABLED.getValue() ){
            wrapperLayout.setVisibility(View.VISIBLE);
        }
        else{
            wrapperLayout.setVisibility(View.GONE);
        }

        // The photo grid and its adapter are set up before loadProfile runs, so updatePhotos finds
        // wrappedPhotosAdapter non-null when the profile response arrives.
        setupPhotosRecycler(v);

        listenSoundLayout = v.findViewById(R.id.edit_listen_sound_layout);
        addSoundButton = v.findViewById(R.id.edit_add_sound_button);
        soundPlayButton = v.findViewById(R.id.edit_sound_play_button);
        soundProgressBar = v.findViewById(R.id.edit_sound_progress_bar);
        soundLoadingBar = v.findViewById(R.id.edit_sound_loading_progress_bar);
        soundDurationText = v.findViewById(R.id.edit_sound_player_duration);
        soundTrashButton = v.findViewById(R.id.edit_sound_record_trash);
        // The loading spinner stays hidden until a play tap starts preparing the sound.
        soundLoadingBar.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        badgesRecyclerView.setLayoutManager(layoutManager);

        // A tap on a badge flips that badge's hidden flag locally, redraws the row, and sends the
        // full settings object to the server.
        badgesRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(appContext,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            dummyLayout.requestFocus();
                            KeyboardUtils.hideSoftKeyboard(bioEditText);

                            // The position indexes the badges list in the order loadProfile built
                            // it, so that order and the adapter's order must stay the same.
                            Badge selectedBadge = badges.get(position);
                            int selectedBadgeImageResourceId = selectedBadge.getImageResourceId();
                            // The badge's icon resource is mapped back to its settings key. These
                            // keys must match the ones loadProfile reads from badge_settings.
                            String selectedBadgeType = "";
                            if (selectedBadgeImageResourceId == R.drawable.plus_account_badge) {
                                selectedBadgeType = "plus";
                            } else if (selectedBadgeImageResourceId == R.drawable.connected_with_badge) {
                                selectedBadgeType = "connected_count";
                            } else if (selectedBadgeImageResourceId == R.drawable.follower_count_badge) {
                                selectedBadgeType = "follower_count";
                            } else if (selectedBadgeImageResourceId == R.drawable.super_message_count_icon) {
                                selectedBadgeType = "super_message_count";
                            } else if (selectedBadgeImageResourceId == R.drawable.like_badge) {
                                selectedBadgeType = "story_like_count";
                            } else if (selectedBadgeImageResourceId == R.drawable.reporter_badge) {
                                selectedBadgeType = "successful_report";
                            }
                            // The toggle works like this: a stored "0" becomes "1" and the badge
                            // is enabled; any other value becomes "0" and the badge is disabled.
                            // For example, a shown badge with "1" becomes "0" and is greyed out.
                            String isBadgeHidden = badgeSettings.getString(selectedBadgeType);
                            badgeSettings.remove(selectedBadgeType);
                            if (isBadgeHidden.equals("0")) {
                                badgeSettings.put(selectedBadgeType, "1");
                                selectedBadge.setDisabled(false);
                            } else {
                                badgeSettings.put(selectedBadgeType, "0");
                                selectedBadge.setDisabled(true);
                            }
                            badgeAdapter.notifyDataSetChanged();

                            // The call is fire-and-forget. The local flip is not rolled back if
                            // the server call fails.
                            apiService.updateBadgeSettings(badgeSettings.toString()).enqueue(new EmptyCallback<>());
                        } catch (Exception e) {
                            timber.log.Timber.d(e);
                        }
                    }

                    @Override
                    public void onItemLongPress(View childView, int position) {
                        //nothing
                    }
                }));

        progressContainer = v.findViewById(R.id.edit_profile_progressContainer);
        bioEditText = v.findViewById(R.id.edit_profile_bio);
        bioCounterText = v.findViewById(R.id.edit_profile_bio_counter);
        // Both gaining focus and a click on an already focused editor schedule the scroll, so the
        // counter below the bio is brought into view either way.
        bioEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                scheduleScrollToBio();
            }
        });
        bioEditText.setOnClickListener(v1 -> {
            scheduleScrollToBio();
        });

        bioEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The menu may be created after the first text change, so saveMenuItem can still
                // be null here.
                if (saveMenuItem != null) {
                    if (!originalBio.equals(bioEditText.getText().toString())) {
                        saveMenuItem.setVisible(true);
                    } else {
                        saveMenuItem.setVisible(false);
                    }
                }
                // Shows the live length against 300. For example, a 42-character bio shows
                // "42/300".
                bioCounterText.setText(s.length() + "/300");
                // Skips the auto-scroll for loadProfile's own setText, which runs before bioLoaded
                // becomes true.
                if (bioLoaded) {
                    scheduleScrollToBio();
                }

            }
        });
        // Starts the profile fetch. The response fills the bio, photos, sound, badges and tags
        // once it arrives.
        loadProfile();

        birthdayText = v.findViewById(R.id.edit_profile_birthday);
        // The birthday is fetched only when the nick, the cached password and both stored
        // credentials are all non-null.
        if ((user.getNick() != null) && (password != null) &&
                (SharedPrefUtils.getUserName() != null) &&
                (SharedPrefUtils.getPassword() != null)) {
            apiService.fetchBirthday().enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                    if (isAdded() && response.isSuccessful()) {
                        try {
                            birthday = response.body().getString("birthday");

                            // "None" marks an unset birthday. In that case no click listener is
                            // attached and the birthday text is left as laid out.
                            if (!birthday.equals("None")) {
                                View.OnClickListener onBirthdayTextClickListener = v1 -> {
                                    dummyLayout.requestFocus();
                                    KeyboardUtils.hideSoftKeyboard(bioEditText);
                                    // The picker is created from the current birthday string each
                                    // time it opens, so it starts from the latest saved value.
                                    birthdayDialog = BirthdayDatePickerDialogFragment.newInstance(birthday);
                                    birthdayDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
                                };
                                birthdayText.setOnClickListener(onBirthdayTextClickListener);

                                showBirthday(birthday);
                                // Updates the stored age attribute from the same string that is
                                // displayed.
                                UserAttributeUtil.setAge(birthday);
                            }
                        } catch (Exception e) {
                            timber.log.Timber.d(e);
                        }
                    } else {
                        // This branch is reached for an error response and also for a successful
                        // response that arrives after the fragment has detached.
                        ServerUtils.logApiError(response);
                    }
                }

                @Override
                public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                    showConnectionError();
                }
            });
        }

        View.OnClickListener onSongsClickListener = view -> {
            Intent mySongsIntent = new Intent(getContext(), MySongsActivity.class);
            startActivity(mySongsIntent);
        };

        TextView songsView = v.findViewById(R.id.edit_songs_button_text);
        songsView.setOnClickListener(onSongsClickListener);

        // Recording needs storage and microphone permissions. If the check does not pass at once,
        // onRequestPermissionsResult resumes with P_OPEN_SOUND_RECORDER_REQUEST_CODE.
        addSoundButton.setOnClickListener(view -> {
            if (checkAndRequestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, PermissionsUtil.P_OPEN_SOUND_RECORDER_REQUEST_CODE)) {
                startSoundRecording();
            }
        });

        // With a Long.MAX_VALUE length the timer never finishes on its own. It ticks every 10 ms
        // until stopSoundPlayback cancels it.
        soundTimer = new SimpleCountDownTimer(Long.MAX_VALUE, 10L) {
            @Override
            public void onTick(long millisUntilFinished) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                soundProgressBar.setMax(duration);
                soundProgressBar.setProgress(currentPosition);
                // The player reports milliseconds and the display takes whole seconds. For
                // example, a position of 12345 ms shows as 12 seconds.
                soundDurationText.setText(Utils.formatTimeDisplay(currentPosition / 1000));
            }
        };

        // A single player is created per view and reused. stopSoundPlayback resets it rather than
        // releasing it.
        mediaPlayer = new MediaPlayer();
        soundPlayButton.setOnClickListener(view -> {
            if (!audioPlaying) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                try {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // The stored name is turned into the playback URL by replacing ".m4a" with
                    // ".mp3"; any other extension is left as it is.
                    String url = audioFilename.replace(".m4a", ".mp3");
                    mediaPlayer.setDataSource(url);
                    // The flag is set before the asynchronous prepare, so a tap during loading
                    // goes to stopSoundPlayback, whose reset abandons the pending prepare.
                    audioPlaying = true;
                    mediaPlayer.prepareAsync();
                    soundPlayButton.setVisibility(View.GONE);
                    soundLoadingBar.setVisibility(View.VISIBLE);
                    AnalyticsUtils.logEvent("Profile Audio Play");
                } catch (Exception e) {
                    audioPlaying = false;
                    e.printStackTrace();
                }
            } else {
                stopSoundPlayback();
            }
        });

        // Runs once prepareAsync completes. It starts playback and the tick timer, swaps the
        // spinner back for the button (now a pause icon), and shows the total length until the
        // first tick replaces it with the elapsed time.
        mediaPlayer.setOnPreparedListener(mp -> {
            mediaPlayer.start();
            soundTimer.start();
            soundPlayButton.setVisibility(View.VISIBLE);
            soundLoadingBar.setVisibility(View.GONE);
            int totalDuration = mediaPlayer.getDuration() / 1000;
            soundDurationText.setText(Utils.formatTimeDisplay(totalDuration));
            soundPlayButton.setImageResource(R.drawable.sound_player_pause_out);
            if (soundProgressBar != null) {
                soundProgressBar.setProgress(0);
            }
        });

        // When playback ends, the same path as a manual stop restores the play icon, the zero
        // progress and the duration from the file name.
        mediaPlayer.setOnCompletionListener(mp -> {
            stopSoundPlayback();
        });

        View tagLayout = v.findViewById(R.id.tag_layout);
        tagLayout.setOnClickListener(view -> {
            openTagEditor();
        });

        // The add-tag view is the placeholder that showTagList shows when there are no tags.
        addTagView = v.findViewById(R.id.edit_profile_add_tag);
        tagsRecyclerView = v.findViewById(R.id.recycler_view_tags);

        return v;
    }

    /**
     * Builds the draggable photo grid: a three-column grid, a drag manager that starts on a 250 ms
     * long press and scales the lifted item by 1.3, and the adapter wrapped by that manager.
     */
    private void setupPhotosRecycler(View v) {
        photosRecyclerView = v.findViewById(R.id.multi_photos_recycler_view);

        photosLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);

        dragDropManager = new RecyclerViewDragDropManager();
        dragDropManager.setInitiateOnLongPress(true);
        dragDropManager.setInitiateOnMove(false);
        dragDropManager.setLongPressTimeout(250);
        dragDropManager.setDragStartItemAnimationDuration(150);
        dragDropManager.setDraggingItemScale(1.3f);

        // Blank entries reserve slots before the server URLs arrive. Note that this appends: an
        // empty list with a count of 4 gets four "" entries, which updatePhotos later clears and
        // replaces.
        if (photoUrls.size() != userPhotoCount) {
            for (int i = 0; i < userPhotoCount; i++) {
                photoUrls.add("");
            }
        }

        photoUrlList = new PhotoList(photoUrls);
        EditProfileFragment fragment = this;
        photosAdapter = new PhotosDraggableGridAdapter(fragment, photoUrlList);
        final com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator animator = new com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator();
        // The adapter reports a finished drag here. movePhoto then sends the same move to the
        // server.
        photosAdapter.setOnMoveListener((fromPosition, toPosition) -> {
            movePhoto(fromPosition, toPosition);
        });
        photosAdapter.setOnSelectListener(item -> {
            onPhotoEditClick(item);
        });
        photosAdapter.setOnAddPhotoListener(() -> {
            onAddPhotoClick();
        });
        // The recycler must get the wrapped adapter, not photosAdapter, for drag and drop to work.
        // attachRecyclerView is called after the adapter is set.
        wrappedPhotosAdapter = dragDropManager.createWrappedAdapter(photosAdapter);
        photosRecyclerView.setLayoutManager(photosLayoutManager);
        photosRecyclerView.setAdapter(wrappedPhotosAdapter);
        photosRecyclerView.setItemAnimator(animator);

        dragDropManager.attachRecyclerView(photosRecyclerView);
    }

    /**
     * By the time this runs, the drag has already reordered the local list. The server is told
     * about the same move, and any failure moves the item back with revertPhotoOrder.
     */
    private void movePhoto(int fromPosition, int toPosition) {
        progressContainer.setVisibility(View.VISIBLE);
        apiService.moveUserPhoto(fromPosition, toPosition).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    // The cached hi-res profile photo is evicted on any successful move, even
                    // after the fragment has detached, because the main photo may have changed.
                    ImageUtils.removeFromCache(UserUtils.getHiResProfilePhotoUrl(SharedPrefUtils.getUserName()));
                }
                if (isAdded()) {
                    if (response.isSuccessful()) {
                        progressContainer.setVisibility(View.GONE);
                        // Index 0 is the main profile photo, so a move into or out of slot 0
                        // counts as a profile photo change. For example, moving 0 to 2 logs the
                        // event, while moving 1 to 2 does not.
                        if (toPosition == 0 || fromPosition == 0) {
                            AnalyticsUtils.logEvent("Profile Photo Change");
                        }
                    } else {
                        revertPhotoOrder(fromPosition, toPosition);
                        progressContainer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                if (isAdded()) {
                    revertPhotoOrder(fromPosition, toPosition);
                    progressContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    private void onPhotoEditClick(int item) {
        showPhotoEditor(item);
    }

    private void onAddPhotoClick() {
        showMediaOptions(false);
    }

    @Override
    public void onDestroyView() {
        // The drag manager is released first, then the recycler's animator and adapter are
        // cleared, then the wrapper chain is released. Nulling the fields keeps the fragment,
        // which can outlive its view, from holding the old view tree.
        if (dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }

        if (photosRecyclerView != null) {
            photosRecyclerView.setItemAnimator(null);
            photosRecyclerView.setAdapter(null);
            photosRecyclerView = null;
        }

        if (wrappedPhotosAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedPhotosAdapter);
            wrappedPhotosAdapter = null;
        }
        photosAdapter = null;
        photosLayoutManager = null;

        super.onDestroyView();
    }

    /**
     * Persists the count that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("extra_user_photo_count", userPhotoCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // Cancels any drag in progress before the fragment pauses.
        dragDropManager.cancelDrag();
        super.onPause();
        // Resets the shared open counter that showMediaOptions increments, so it starts from zero
        // after each pause.
        MediaOptionsDialogFragment.openCount = 0;
        dummyLayout.requestFocus();
        KeyboardUtils.hideSoftKeyboard(bioEditText);

        // Playback is stopped on pause and does not continue in the background.
        if(audioPlaying && mediaPlayer != null){
            stopSoundPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Positions are read when the delayed runnable runs, 250 ms after the focus or click event.
     */
    private void scheduleScrollToBio() {
        scrollView.postDelayed(() -> scrollToBio(), 250);
    }

    private void scrollToBio() {
        // getBottom is relative to the counter's parent, so the parent's top is added to get a
        // position in the scroll content.
        View mainTab = (View) bioCounterText.getParent();
        // The delta is how far the counter's bottom sits below the visible bottom edge. For
        // example, a counter bottom of 900, a parent top of 200, a scroll view bottom of 800 and a
        // scrollY of 100 give 900+200-800-100 = 200, so the view scrolls down 200 px. A negative
        // delta scrolls up.
        int delta = (bioCounterText.getBottom() + mainTab.getTop()) - scrollView.getBottom() - scrollView.getScrollY();
        scrollView.smoothScrollBy(0, delta);
    }

    private void stopSoundPlayback() {
        // Views can be null before onCreateView, so the UI reset is guarded.
        if (soundPlayButton != null) {
            soundPlayButton.setVisibility(View.VISIBLE);
            soundLoadingBar.setVisibility(View.GONE);
            soundPlayButton.setImageResource(R.drawable.sound_player_play_out);
        }
        if (soundProgressBar != null) {
            soundProgressBar.setProgress(0);
        }
        try {
            // The duration comes from the file name: the third dash-separated field, cut at the
            // first dot, parsed as seconds. For example, a name ending in "-x-37.m4a" shows 37
            // seconds. An empty or differently shaped name throws, and the text is left unchanged.
            soundDurationText.setText(Utils.formatTimeDisplay(Integer.parseInt(audioFilename.split("-")[2].split(Pattern.quote("."))[0])));
        } catch (Exception e) {
            e.printStackTrace();
        }
        soundTimer.cancel();
        audioPlaying = false;
        try {
            // Resetting returns the player to its idle state, so the next play tap can call
            // setDataSource on the same instance.
            mediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the profile sound on the server. On an OK status it stops playback and swaps the
     * sound player for the add-sound button with a slide animation.
     */
    private void deleteSound(DialogInterface dialog, int which) {
        progressContainer.setVisibility(View.VISIBLE);
        apiService.removeProfileAudio().enqueue(new Callback<JSONObject>() {
            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                progressContainer.setVisibility(View.GONE);
                showConnectionError();
            }

            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                try {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            // Only a body whose status is "OK" changes the UI. Any other status
                            // leaves the overlay visible and the player shown.
                            if (response.body().getString("status").equals("OK")) {
                                stopSoundPlayback();
                                progressContainer.setVisibility(View.GONE);
                                // The player row slides 1500 px to the right over 300 ms. Because
                                // fillAfter is false, the layout snaps back when the animation
                                // ends, which is why it is hidden afterwards.
                                TranslateAnimation animationOut = new TranslateAnimation(0, 1500f, 0, 0);
                                animationOut.setDuration(300);
                                animationOut.setRepeatCount(0);
                                animationOut.setFillAfter(false);
                                listenSoundLayout.startAnimation(animationOut);

                                final TranslateAnimation animationIn = new TranslateAnimation(-1500f, 0, 0, 0);
                                animationIn.setDuration(300);
                                animationIn.setRepeatCount(0);
                                animationIn.setFillAfter(false);
                                // The 300 ms delay matches the slide-out duration, so the
                                // add-sound button slides in from the left only after the player
                                // row has left.
                                listenSoundLayout.postDelayed(() -> showAddSoundButton(animationIn), 300);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            private void showAddSoundButton(TranslateAnimation animationIn) {
                // The fragment is checked again because the delayed runnable can run after it has
                // detached.
                if (isAdded()) {
                    listenSoundLayout.setVisibility(View.GONE);
                    addSoundButton.setVisibility(View.VISIBLE);
                    addSoundButton.startAnimation(animationIn);
                }
            }
        });
    }

    private void onDeleteSoundCancel(DialogInterface dialog, int which) {
        // Hides the progress overlay when the user answers No.
        progressContainer.setVisibility(View.GONE);
    }

    private void confirmDeleteSound() {
        EditProfileFragment fragment = this;
        // Asks for confirmation. Yes goes to deleteSound and No goes to onDeleteSoundCancel.
        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.edit_profile_delete_prompt_title)
                .setMessage(R.string.edit_profile_delete_prompt_info)
                .setPositiveButton(getText(R.string.yes), (dialog, which) -> {
                    fragment.deleteSound(dialog, which);
                })
                .setNegativeButton(getText(R.string.no), (dialog, which) -> {
                    fragment.onDeleteSoundCancel(dialog, which);
                })
                .create()
                .show();
    }

    private void startSoundRecording() {
        Intent intent = new Intent(getActivity(), SoundRecordActivity.class);
        // The literal 1905 must match the branch in onActivityResult that reloads the sound after
        // a successful recording.
        startActivityForResult(intent, 1905);
    }

    /**
     * Uses the same profile endpoint as loadProfile but applies only the sound part. It is called
     * after a recording, so the player reflects the new file.
     */
    private void loadAudioInfo() {
        final String userName = SharedPrefUtils.getUserName();
        final String password = SharedPrefUtils.getPassword();
        if ((userName == null) || (password == null)) {
            return;
        }
        apiService.fetchMeBioWithIdle().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NonNull Call<JSONObject> call, @NonNull Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    try {
                        if (isAdded()) {
                            JSONObject profile = response.body();
                            audioFilename = profile.getString("audio_filename");
                            // The trash button listener is attached only when a sound exists, so
                            // the delete prompt cannot open for an empty sound.
                            if (!audioFilename.isEmpty()) {
                                soundDurationText.setText(Utils.formatTimeDisplay(Integer.parseInt(audioFilename.split("-")[2].split(Pattern.quote("."))[0])));
                                addSoundButton.setVisibility(View.GONE);
                                listenSoundLayout.setVisibility(View.VISIBLE);
                                soundTrashButton.setOnClickListener(view -> {
                                    onSoundTrashClick(view);
                                });
                            } else {
                                listenSoundLayout.setVisibility(View.GONE);
                                addSoundButton.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        timber.log.Timber.d("Exception:%s", e.toString());
                    }
                } else {
                    ServerUtils.logApiError(response);
                }
            }

            private void onSoundTrashClick(View view) {
                confirmDeleteSound();
            }

            // A transport failure here is ignored, and the sound UI keeps its previous state.
            @Override
            public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {
            }
        });
    }

    private void confirmRemovePhoto(final int item) {
        if (this.photoUrlList != null) {
            // The removal prompt opens only when the list has more than 2 entries. With 2 or
            // fewer, the delete action does nothing.
            if (this.photoUrlList.getSize() > 2) {
                EditProfileFragment fragment = this;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.remove_photo_title)
                        .setMessage(R.string.remove_photo_message)
                        .setPositiveButton(getText(R.string.remove), (dialog, which) -> {
                            fragment.onRemovePhotoConfirm(item, dialog, which);
                        })
                        .setNegativeButton(getText(R.string.cancel), null);
                builder.create().show();
            }
        }
    }

    /**
     * Makes the chosen photo the main one by moving it to slot 0 locally first, then saving. For
     * example, item 3 becomes moveItem(3, 0), and a failed save undoes it with moveItem(0, 3).
     */
    private void setMainPhoto(int item) {
        if (this.photoUrlList == null) {
            this.photoUrlList = new PhotoList(this.photoUrls);
        }

        int toPosition = 0;
        this.photoUrlList.moveItem(item, toPosition);
        wrappedPhotosAdapter.notifyDataSetChanged();

        savePhotoOrder(item, toPosition);
    }

    /**
     * The item index is not used. The flow always targets the profile picture: the upload runs
     * with profilePic true, and ProfilePhotoSaveCallback then removes the photo at index 0 and
     * reloads.
     */
    private void addPhoto(int item) {
        if (this.photoUrlList == null) {
            this.photoUrlList = new PhotoList(this.photoUrls);
        }

        showMediaOptions(true);
    }

    /**
     * openCount is incremented on every show and reset to 0 in onPause.
     */
    private void showMediaOptions(boolean forProfilePhoto) {
        // A new dialog is created for each call. Its camera and gallery choices pass
        // forProfilePhoto on to requestMediaPermission.
        MediaOptionsDialogFragment mediaOptionsDialog = new MediaOptionsDialogFragment();
        mediaOptionsDialog.setListener(new MediaOptionsDialogFragment.OnMediaOptionsSelectedListener() {
            @Override
            public void onCameraSelected() {
                requestMediaPermission(forProfilePhoto, true);
            }

            @Override
            public void onGallerySelected() {
                requestMediaPermission(forProfilePhoto, false);
            }
        });
        try {
            if (!mediaOptionsDialog.isAdded()) {
                MediaOptionsDialogFragment.openCount++;
                mediaOptionsDialog.show(fm, "Edit Profile");
            }
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
    }

    /**
     * The counterpart of movePhoto for setMainPhoto, which has already moved the item locally. The
     * progress overlay is hidden on both success and error, and a failure reverts the move.
     */
    private void savePhotoOrder(int fromItem, int toItem) {
        progressContainer.setVisibility(View.VISIBLE);
        apiService.moveUserPhoto(fromItem, toItem).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    ImageUtils.removeFromCache(UserUtils.getHiResProfilePhotoUrl(SharedPrefUtils.getUserName()));
                }
                if (isAdded()) {
                    if (!response.isSuccessful()) {
                        revertPhotoOrder(fromItem, toItem);
                    } else {
                        if (toItem == 0 || fromItem == 0) {
                            AnalyticsUtils.logEvent("Profile Photo Change");
                        }
                    }
                    progressContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                if (isAdded()) {
                    revertPhotoOrder(fromItem, toItem);
                    progressContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    private void onRemovePhotoConfirm(int item, DialogInterface dialog, int which) {
        // Passing true makes removeUserPhoto refresh the grid from the local list instead of
        // reloading it from the server.
        removeUserPhoto(item, true);
    }

    private void openTagEditor() {
        // Sends the current tags and a flag marking the caller. The edited list comes back under
        // P_CHANGE_TAG_REQUEST_CODE.
        Intent intent = new Intent(appContext, MyTagsActivity.class);
        intent.putExtra("tags", this.tags);
        intent.putExtra("bundle_extra_from_edit_profile", true);
        startActivityForResult(intent, PermissionsUtil.P_CHANGE_TAG_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The change codes upload with profilePic true and the add codes with false. Both camera
        // and picker results deliver the edited image path under the same extra.
        if ((requestCode == PermissionsUtil.P_CHANGE_PHOTO_CAMERA_REQUEST_CODE) ||
                (requestCode == PermissionsUtil.P_CHANGE_PHOTO_GALLERY_REQUEST_CODE)) {

            if (resultCode == Activity.RESULT_OK) {
                // The image is compressed before upload, and the compressed file's path is what
                // gets uploaded.
                String editedPath = ScalingUtilities.compressImage(data.getExtras().getString("image_edit_photo_path"));
                uploadPhoto(editedPath, true);
                // Asks the VM to collect garbage after the bitmap work done during compression.
                System.gc();
            }
        } else if ((requestCode == PermissionsUtil.P_ADD_PHOTO_GALLERY_REQUEST_CODE) ||
                (requestCode == PermissionsUtil.P_ADD_PHOTO_CAMERA_REQUEST_CODE)) {

            if (resultCode == Activity.RESULT_OK) {
                String editedPath = ScalingUtilities.compressImage(data.getExtras().getString("image_edit_photo_path"));
                uploadPhoto(editedPath, false);
                System.gc();
            }
        } else if (requestCode == PermissionsUtil.P_CHANGE_TAG_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The result replaces the tag list; the stored list has no prefixes and the
                // displayed list has them.
                ArrayList<String> updatedTags = (ArrayList<String>) data.getSerializableExtra("tags");
                this.tags = updatedTags;
                showTagList(TagUtils.getTagListWithPrefix(updatedTags));
            }
        } else if (requestCode == 1905) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful recording triggers a fresh profile fetch that shows the new sound.
                loadAudioInfo();
            }
        }
    }

    private void showBirthday(String birthday) {
        // The string is split on "-" into year, month and day. The month is reduced by one because
        // GregorianCalendar months start at 0; for example, a middle field of "07" becomes month
        // 6.
        int dayOfMonth = Integer.valueOf(birthday.split("-")[2]);
        int month = Integer.valueOf(birthday.split("-")[1]) -1;
        int year = Integer.valueOf(birthday.split("-")[0]);
        GregorianCalendar calendar = new GregorianCalendar(year, month, dayOfMonth);
        // Formats in the device locale's long date style.
        DateFormat df1 = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        df1.setCalendar(calendar);
        String formattedDate = df1.format(calendar.getTime());

        birthdayText.setText(formattedDate);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        progressContainer.setVisibility(View.VISIBLE);

        // The month is raised back to 1-based and nothing is zero-padded. For example, monthOfYear
        // 2 and day 5 produce a string ending in "-3-5", which showBirthday parses back correctly.
        birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        apiService.updateBirthday(birthday).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getString("status").equals("OK")) {
                            if (isAdded()) {
                                showBirthday(birthday);
                            }
                            // The age is updated even if the fragment has detached, because it
                            // does not touch views.
                            UserAttributeUtil.setAge(birthday);
                        }
                    } catch (Exception e) {
                        timber.log.Timber.d(e);
                    } finally {
                        // Runs after the status check, including when the body is not OK or
                        // parsing throws.
                        if (isAdded()) progressContainer.setVisibility(View.GONE);

                    }
                } else {
                    ServerUtils.logApiError(response);
                }
            }

            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                showConnectionError();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_edit_profile, menu);
        saveMenuItem = menu.findItem(R.id.edit_profile_save);
        // The save item stays hidden until the bio text watcher sees text that differs from
        // originalBio.
        saveMenuItem.setVisible(false);
    }

    private void saveBio() {
        String bio = this.bioEditText.getText().toString();

        progressContainer.setVisibility(View.VISIBLE);
        // The nick and password fall back to preferences when they are unset. If either is still
        // missing, nothing is sent.
        String userName = user.getNick();
        if (userName == null) {
            userName = SharedPrefUtils.getUserName();
        }
        if (this.password == null) {
            this.password = SharedPrefUtils.getPassword();
        }
        if ((userName == null) || (this.password == null)) {
            return;
        }
        apiService.updateBio(bio).enqueue(new Callback<JSONObject>() {
            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                if (isAdded()) {
                    progressContainer.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                try {
                    if (isAdded()) {
                        if (!response.isSuccessful()) {
                            ServerUtils.logApiError(response);
                            showConnectionError();
                            return;
                        }
                        // Recording the saved text as the new originalBio keeps the save item
                        // hidden until the bio is edited again.
                        originalBio = bioEditText.getText().toString();
                        saveMenuItem.setVisible(false);
                        progressContainer.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getText(R.string.bio_update_success), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    timber.log.Timber.d(e);
                }
            }
        });
    }

    private void uploadPhoto(String path, final boolean profilePic) {
        try {
            progressContainer.setVisibility(View.VISIBLE);
            // The credentials are carried through the upload chain so that
            // ProfilePhotoSaveCallback can pass them to reloadUserPhotos.
            final String userName = SharedPrefUtils.getUserName();
            final String password = SharedPrefUtils.getPassword();
            if ((userName == null) || (password == null)) {
                return;
            }
            // Starts the chain by asking the server for an upload target for a .jpg file.
            // PresignedUploadCallback continues from the response.
            apiService.fetchPresignedUrl(".jpg").enqueue(new PresignedUploadCallback(this, path, profilePic, userName, password));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each low-res URL through hiResUrlByLowRes, keeping the order. A URL with no entry, such
     * as a placeholder slot, gives null in that position.
     */
    private ArrayList<String> toHiResUrls(@NonNull ArrayList<String> lowRes) {
        ArrayList<String> hiRes = new ArrayList<>();
        for (String url : lowRes) {
            hiRes.add(hiResUrlByLowRes.get(url));
        }
        return hiRes;
    }

    /**
     * Fetches the profile once and applies it in this order: bio, photos, sound, badges, tags.
     */
    private void loadProfile() {
        final String userName = SharedPrefUtils.getUserName();
        final String password = SharedPrefUtils.getPassword();
        if ((userName == null) || (password == null)) {
            return;
        }
        apiService.fetchMeBioWithIdle().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                if (isAdded() && response.isSuccessful()) {
                    try {
                        JSONObject profile = response.body();
                        // getString and getInt throw on a missing key. That skips every later
                        // step, while the steps already applied stay visible.
                        user.setBio(profile.getString("bio"));
                        originalBio = user.getBio();
                        bioEditText.setText(user.getBio());
                        // Set only after setText, so the watcher's auto-scroll ignores this
                        // programmatic fill.
                        bioLoaded = true;

                        JSONArray dataArray = profile.optJSONArray("user_photos");
                        updatePhotos(dataArray);

                        audioFilename = profile.getString("audio_filename");
                        if (!audioFilename.isEmpty()) {
                            soundDurationText.setText(Utils.formatTimeDisplay(Integer.parseInt(audioFilename.split("-")[2].split(Pattern.quote("."))[0])));
                            addSoundButton.setVisibility(View.GONE);
                            listenSoundLayout.setVisibility(View.VISIBLE);
                            soundTrashButton.setOnClickListener(view -> {
                                onSoundTrashClick(view);
                            });
                        } else {
                            listenSoundLayout.setVisibility(View.GONE);
                            addSoundButton.setVisibility(View.VISIBLE);
                        }

                        // add likes badge
                        Badge likesBadge = new Badge();
                        likesBadge.setImageResourceId(R.drawable.like_badge);
                        likesBadge.setTextResourceId(R.plurals.likes);
                        likesBadge.setCount(profile.getInt("story_like_count"));

                        // add connections badge
                        Badge connectionsBadge = new Badge();
                        connectionsBadge.setImageResourceId(R.drawable.connected_with_badge);
                        connectionsBadge.setTextResourceId(R.plurals.conversation_count);
                        connectionsBadge.setCount(profile.getInt("connected_count"));

                        // add followers badge
                        Badge followersBadge = new Badge();
                        followersBadge.setImageResourceId(R.drawable.follower_count_badge);
                        followersBadge.setTextResourceId(R.plurals.follower_count);
                        followersBadge.setCount(profile.getInt("follower_count"));

                        // add super messages badge
                        Badge smBadge = new Badge();
                        smBadge.setImageResourceId(R.drawable.super_message_count_icon);
                        smBadge.setTextResourceId(R.plurals.super_message_count);
                        smBadge.setCount(profile.getInt("super_message_count"));

                        // A badge counts as disabled only when its stored setting is exactly "0",
                        // the same rule the badge tap toggles.
                        badgeSettings = profile.getJSONObject("badge_settings");
                        connectionsBadge.setDisabled(badgeSettings.getString("connected_count").equals("0"));
                        followersBadge.setDisabled(badgeSettings.getString("follower_count").equals("0"));
                        likesBadge.setDisabled(badgeSettings.getString("story_like_count").equals("0"));
                        smBadge.setDisabled(badgeSettings.getString("super_message_count").equals("0"));

                        // The list is cleared before it is rebuilt, so a second load does not
                        // duplicate badges.
                        badges.clear();

                        // The plus badge comes first when present, then the fixed four, then the
                        // reporter badge when present. The tap handler finds badges by this
                        // position.
                        if (profile.getBoolean("plus")) {
                            // add plus member badge
                            Badge platinumBadge = new Badge();
                            platinumBadge.setImageResourceId(R.drawable.plus_account_badge);
                            platinumBadge.setText(getText(R.string.plus_member).toString());
                            platinumBadge.setDisabled(badgeSettings.getString("plus").equals("0"));
                            badges.add(platinumBadge);
                        }

                        badges.add(smBadge);
                        badges.add(likesBadge);
                        badges.add(connectionsBadge);
                        badges.add(followersBadge);

                        // optBoolean defaults to false, so a profile without this key shows no
                        // reporter badge.
                        if (profile.optBoolean("successful_report", false)) {
                            Badge reporterBadge = new Badge();
                            reporterBadge.setImageResourceId(R.drawable.reporter_badge);
                            reporterBadge.setText(getString(R.string.reporter_badge_title));
                            reporterBadge.setDisabled(badgeSettings.getString("successful_report").equals("0"));
                            badges.add(reporterBadge);
                        }

                        // A new adapter is set on every load.
                        badgeAdapter = new BadgeAdapter(badges, getContext());
                        badgesRecyclerView.setAdapter(badgeAdapter);

                        // Tags are stored raw for the editor and shown with their prefix.
                        tags = TagUtils.getTagList(profile);
                        showTagList(TagUtils.getTagListWithPrefix(tags));
                    } catch (Exception e) {
                        timber.log.Timber.d("Exception:%s", e.toString());
                    }
                } else {
                    ServerUtils.logApiError(response);
                }
            }

            private void onSoundTrashClick(View view) {
                confirmDeleteSound();
            }

            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
            }
        });
    }

    public void showTagList(ArrayList<String> tags) {
        if (!tags.isEmpty()) {
            // Tapping any tag opens the tag editor rather than acting on that tag.
            TagAdapter adapter = new TagAdapter((tag, position) -> {
                openTagEditor();
            });
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(requireContext());

            flexboxLayoutManager.setFlexDirection(0);
            flexboxLayoutManager.setJustifyContent(0);

            tagsRecyclerView.setHasFixedSize(true);
            tagsRecyclerView.setLayoutManager(flexboxLayoutManager);
            tagsRecyclerView.setAdapter(adapter);
            // Freezing the layout stops it from being laid out or scrolled again.
            tagsRecyclerView.setLayoutFrozen(true);

            // Each string is wrapped as a Tag that is not selected.
            ArrayList<Tag> tagItems = new ArrayList<>();
            for (String tag : tags) {
                tagItems.add(new Tag(tag, false));
            }
            adapter.updateTags(tagItems);

            tagsRecyclerView.setVisibility(View.VISIBLE);
            addTagView.setVisibility(View.GONE);
        } else {
            tagsRecyclerView.setVisibility(View.GONE);
            addTagView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the photo list and the low-res to hi-res map from the server's user_photos array,
     * then refreshes the grid.
     */
    private void updatePhotos(@Nullable JSONArray dataArray) throws JSONException {
        photoUrls.clear();
        hiResUrlByLowRes.clear();
        if (dataArray != null) {
            // The count changes only when the array is present. A null array leaves an empty list
            // but keeps the old count.
            userPhotoCount = dataArray.length();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject item = dataArray.getJSONObject(i);
                // optString gives "" for a missing key, so an entry without low_res still takes a
                // slot.
                String lowResUrl = item.optString("low_res");
                photoUrls.add(lowResUrl);
                hiResUrlByLowRes.put(lowResUrl, item.optString("hi_res"));
            }
        }
        if (photoUrlList != null) {
            // PhotoList gets the refilled list so that its paths match photoUrls.
            photoUrlList.setPaths(photoUrls);
        }
        if (wrappedPhotosAdapter != null) {
            wrappedPhotosAdapter.notifyDataSetChanged();
            // The footer is refreshed together with the items, since it depends on the current
            // photo count.
            photosAdapter.updateFooter();
        }
    }

    private void revertPhotoOrder(int fromItem, int toItem) {
        // Undoes a move by moving the item back from toItem to fromItem, then tells the user the
        // change failed.
        this.photoUrlList.moveItem(toItem, fromItem);
        if (wrappedPhotosAdapter != null) {
            wrappedPhotosAdapter.notifyDataSetChanged();
        }
        showConnectionError();
    }

    /**
     * Package-visible so the upload callbacks can call it. It does nothing when the fragment is
     * detached or its view has not been created.
     */
    final void showConnectionError() {
        if (isAdded()) {
            if (progressContainer != null) {
                Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
                progressContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showPhotoEditor(int item) {
        if (this.photoUrlList == null) {
            this.photoUrlList = new PhotoList(this.photoUrls);
        }
        // The dialog gets hi-res URLs, mapped from the list's selected low-res paths in the same
        // order, and the index of the tapped photo.
        EditPhotoBottomSheetDialog editPhotoBottomSheetDialog = EditPhotoBottomSheetDialog.newInstance(item, toHiResUrls(this.photoUrlList.getSelectedPaths()));

        EditProfileFragment fragment = this;
        editPhotoBottomSheetDialog.setDeleteListener(position -> {
            fragment.confirmRemovePhoto(position);
        });

        editPhotoBottomSheetDialog.setMakeProfilePicListener(position -> {
            fragment.setMainPhoto(position);
        });

        editPhotoBottomSheetDialog.setChangeProfilePicListener(position -> {
            fragment.addPhoto(position);
        });
        editPhotoBottomSheetDialog.setCancelable(true);
        editPhotoBottomSheetDialog.show(getParentFragmentManager(), getTag());
    }

    /**
     * Deletes the photo at photoIndex on the server. Called from the edit dialog (true), it
     * removes the photo locally and redraws from the local list. Called from the upload chain
     * (false), it removes the photo locally and then reloads the grid from the server.
     */
    final void removeUserPhoto(int photoIndex, boolean requestedFromEditPhotoDialog) {
        final String userName = SharedPrefUtils.getUserName();
        final String password = SharedPrefUtils.getPassword();
        progressContainer.setVisibility(View.VISIBLE);

        apiService.deleteUserPhotoAt(photoIndex).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    // Evicts the cached hi-res profile photo after any successful delete, whether
                    // or not the fragment is still attached.
                    ImageUtils.removeFromCache(UserUtils.getHiResProfilePhotoUrl(SharedPrefUtils.getUserName()));
                }
                if (isAdded()) {
                    if (response.isSuccessful()) {
                        // Logged only on the dialog path, because the upload path has already
                        // logged the change in ProfilePhotoSaveCallback.
                        if ((photoIndex == 0) && requestedFromEditPhotoDialog) {
                            AnalyticsUtils.logEvent("Profile Photo Change");
                        }
                        try {
                            EditProfileFragment.this.photoUrlList.removeItem(photoIndex);
                            if (requestedFromEditPhotoDialog) {
                                photoUrls = photoUrlList.getSelectedPaths();
                                photoUrlList.setPaths(photoUrls);
                                if (wrappedPhotosAdapter != null) {
                                    wrappedPhotosAdapter.notifyDataSetChanged();
                                    photosAdapter.updateFooter();
                                }
                            } else {
                                // This uses the credentials read before the request started.
                                reloadUserPhotos(userName, password);
                            }

                        } catch (Exception e) {
                            timber.log.Timber.d(e);
                        } finally {
                            // The overlay is hidden even if the local removal throws.
                            progressContainer.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                progressContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Refreshes only the photo grid from the profile endpoint. It is used after an added photo is
     * saved and after the replaced profile picture is deleted.
     */
    final void reloadUserPhotos(String userName, String password) {
        if ((userName == null) || (password == null)) {
            return;
        }

        // A count of zero means the user had no photos, so the photo being added lands in the main
        // slot and is logged as a profile photo change.
        if (userPhotoCount == 0) {
            AnalyticsUtils.logEvent("Profile Photo Change");
        }

        apiService.fetchMeBioWithIdle().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                if (isAdded() && response.isSuccessful()) {
                    try {
                        JSONObject profile = response.body();
                        JSONArray dataArray = profile.optJSONArray("user_photos");
                        updatePhotos(dataArray);
                    } catch (Exception e) {
                        timber.log.Timber.d("Exception:%s", e.toString());
                    } finally {
                        // The overlay is hidden whether updatePhotos succeeds or throws.
                        progressContainer.setVisibility(View.GONE);
                    }
                } else {
                    ServerUtils.logApiError(response);
                }
            }

            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                progressContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button closes the whole host activity.
        if (itemId == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        if (itemId == R.id.edit_profile_save) {
            // Focus and keyboard are cleared before saving, so any text still being composed is
            // committed to the editor.
            dummyLayout.requestFocus();
            KeyboardUtils.hideSoftKeyboard(bioEditText);
            saveBio();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
