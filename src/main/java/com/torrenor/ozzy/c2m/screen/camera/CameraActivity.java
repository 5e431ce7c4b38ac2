/*
 * Runs a full-screen camera that takes photos and short videos, sends each capture to an editing
 * screen, and returns the edited result to its caller. onCreate reads the intent extras and wires
 * the flash, camera-switch, record and gallery controls, then calls addCamera. addCamera installs
 * a CameraFragment under a fixed tag and attaches result, state, control and text listeners to it.
 * The flash, camera-switch and record handlers look that fragment up again through
 * getCameraFragment, so the tag used in replace and in the lookup must match. Edited captures and
 * gallery picks come back through onActivityResult, which adds type and source extras to the
 * returned intent and finishes. A local broadcast receiver closes the screen on a camera error
 * signal, but only while the activity is between onResume and onPause.
 */
package com.torrenor.ozzy.c2m.screen.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.C2MActivity;
import com.torrenor.ozzy.c2m.screen.story.edit.ImageEditActivity;
import com.torrenor.ozzy.c2m.screen.story.edit.VideoEditActivity;
import com.torrenor.ozzy.c2m.util.PermissionsUtil;
import com.torrenor.ozzy.c2m.util.ScalingUtilities;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.github.florent37.camerafragment.CameraFragment;
import com.github.florent37.camerafragment.CameraFragmentApi;
import com.github.florent37.camerafragment.configuration.Configuration;
import com.github.florent37.camerafragment.listeners.CameraFragmentControlsAdapter;
import com.github.florent37.camerafragment.listeners.CameraFragmentResultListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentStateAdapter;
import com.github.florent37.camerafragment.listeners.CameraFragmentVideoRecordTextAdapter;
import com.github.florent37.camerafragment.widgets.CameraSwitchView;
import com.github.florent37.camerafragment.widgets.FlashSwitchView;
import com.github.florent37.camerafragment.widgets.RecordButton;

import java.io.File;
import java.util.Random;

import timber.log.Timber;

import vn.soltarix.mediapicker.MediaOptions;
import vn.soltarix.mediapicker.activities.MediaPickerActivity;

public class CameraActivity extends C2MActivity {
    /**
     * Guard against opening the video editor twice: onVideoRecorded sets it before starting the
     * editor, and the P_EDIT_VIDEO_REQUEST_CODE branch of onActivityResult clears it. Any second
     * video callback in between is ignored.
     */
    private boolean isEditingVideo = false;
    public static final String TAG = "CameraActivity";

    /**
     * Each flag records whether its control is currently scaled up. Repeated ACTION_DOWN events
     * then do not restart the grow animation, and ACTION_UP only shrinks a control that was
     * actually grown.
     */
    boolean isRecordButtonAnimated = false;
    boolean isCameraSwitchAnimated = false;
    boolean isFlashSwitchAnimated = false;
    boolean isOpenGalleryButtonAnimated = false;

    /**
     * Maximum recording length handed to the camera configuration. It is 15000 when the caller
     * sends no CAMERA_VIDEO_DURATION extra.
     */
    private int videoDuration;

    /**
     * Display size in pixels, read in onCreate. openGalleryForStory uses it as the fixed crop
     * aspect ratio.
     */
    private int screenWidth;
    private int screenHeight;
    private Context mApplicationContext;

    private FlashSwitchView flashSwitchView;
    private CameraSwitchView cameraSwitchView;
    private RecordButton recordButton;
    private TextView recordDurationText;
    private LinearLayout recordDurationLayout;
    private ImageButton openGalleryButton;

    /**
     * From the CAMERA_FOR_STORY extra. It picks the story or chat gallery and is passed to
     * compressImage for every captured photo.
     */
    private boolean cameraForStory;

    /**
     * The long-click handler sets this when it starts a recording, and the next ACTION_UP on the
     * record button clears it. This is what turns holding the button into press-to-record,
     * release-to-stop.
     */
    private boolean isRecordingVideo = false;
    /**
     * Keys and values written into the intent that onActivityResult returns to the caller.
     * EXTRA_IS_MIRRORED is instead sent to the video editor.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_PHOTO_TYPE = "photo";
    public static final String EXTRA_VIDEO_TYPE = "video";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_DELETE_FILE = "deleteFile";
    public static final String EXTRA_CAMERA_SOURCE = "camera";
    public static final String EXTRA_FILE_PATH = "filePath";
    public static final String EXTRA_IS_MIRRORED = "isMirrored";

    /**
     * Intent extra keys read in onCreate.
     */
    public static String IMAGE_PATH_FROM_INTENT = "image_path_from_intent";
    public static String CAMERA_VIDEO_DURATION = "c2m_camera_video_duration";
    public static String CAPTURE_MODE = "c2m_camera_intent_capture_mode";
    public static String FROM = "c2m_camera_intent_from";
    public static String CAMERA_FOR_STORY = "camera_for_story";

    /**
     * When the FROM extra equals this value, onPhotoTaken asks the image editor to disable its
     * survey.
     */
    public static int FROM_CHAT = 999;
    /**
     * -1 means the caller gave no value. captureMode is forwarded unchanged to the camera
     * configuration.
     */
    private int captureMode = -1;
    private int openCameraFrom = -1;


    /**
     * Reacts only to the "camera_error_signal" action. It shows the generic error toast with the
     * application context and closes the screen.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("camera_error_signal".equals(intent.getAction())) {
                Toast.makeText(mApplicationContext, R.string.error_message, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before any gallery can be opened, because the story picker uses these as its aspect
        // ratio.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        cameraForStory = getIntent().getBooleanExtra(CAMERA_FOR_STORY, false);
        mApplicationContext = getApplicationContext();

        // A caller-supplied image path opens the image editor at once. The camera is still built
        // underneath, and a RESULT_OK from that editor is handled by the P_EDIT_PHOTO_REQUEST_CODE
        // branch exactly like a camera photo. Both null and an empty path skip this step.
        String filePathFromImageEdit = getIntent().getStringExtra(IMAGE_PATH_FROM_INTENT);
        if (filePathFromImageEdit != null && !filePathFromImageEdit.isEmpty()) {
            openEditActivityForPicture(filePathFromImageEdit);
        }

        videoDuration = getIntent().getIntExtra(CAMERA_VIDEO_DURATION, 15000);
        captureMode = getIntent().getIntExtra(CAPTURE_MODE, -1);
        openCameraFrom = getIntent().getIntExtra(FROM, -1);

        // The layout must be inflated before any of the findViewById calls below.
        setContentView(R.layout.activity_camera);

        flashSwitchView = findViewById(R.id.flash_switch_view);
        flashSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is looked up on every tap rather than stored, because addCamera can
                // replace it later. It is null until the replace transaction has run, and then the
                // tap does nothing.
                CameraFragmentApi cameraFragmentApi = getCameraFragment();
                if (cameraFragmentApi != null) {
                    cameraFragmentApi.toggleFlashMode();
                }
            }
        });
        // Returning false leaves the event unconsumed, so the click listener still fires. This
        // touch handler only adds the press-and-release scale animation.
        flashSwitchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isFlashSwitchAnimated) {
                        flashSwitchView.animate().setDuration(50).scaleX(1.1f).scaleY(1.1f).start(); // Adjust duration and scale value as needed
                        isFlashSwitchAnimated = true;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isFlashSwitchAnimated) {
                        flashSwitchView.animate().setDuration(50).scaleX(1.0f).scaleY(1.0f).start(); // Reset to original size
                        isFlashSwitchAnimated = false;
                    }
                }
                return false;
            }
        });

        cameraSwitchView = findViewById(R.id.front_back_camera_switcher);
        cameraSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraFragmentApi cameraFragmentApi = getCameraFragment();
                if (cameraFragmentApi != null) {
                    // The stored preference is flipped together with the lens. addCamera reads it
                    // to choose the starting camera, and the result listener reads it to decide on
                    // mirroring and flipping.
                    cameraFragmentApi.switchCameraTypeFrontBack();
                    SharedPrefUtils.setCameraFaceRear(!SharedPrefUtils.getCameraFaceRear());
                }
            }
        });
        cameraSwitchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isCameraSwitchAnimated) {
                        cameraSwitchView.animate().setDuration(50).scaleX(1.1f).scaleY(1.1f).start(); // Adjust duration and scale value as needed
                        isCameraSwitchAnimated = true;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isCameraSwitchAnimated) {
                        cameraSwitchView.animate().setDuration(50).scaleX(1.0f).scaleY(1.0f).start(); // Reset to original size
                        isCameraSwitchAnimated = false;
                    }
                }
                return false;
            }
        });

        recordButton = findViewById(R.id.record_button);
        // Besides the grow animation, this handler's ACTION_UP is where a long-press recording is
        // ended.
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isRecordButtonAnimated) {
                        recordButton.animate().setDuration(50).scaleX(1.25f).scaleY(1.25f).start(); // Adjust duration and scale value as needed
                        isRecordButtonAnimated = true;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // True only after onLongClick started a recording. performClick runs the click
                    // listener's capture call a second time while the fragment is in video mode.
                    // switchActionPhotoVideo then puts the fragment back into photo mode for the
                    // next tap.
                    if (isRecordingVideo) {
                        recordButton.performClick();
                        CameraFragmentApi cameraFragmentApi = getCameraFragment();
                        if (cameraFragmentApi != null) {
                            cameraFragmentApi.switchActionPhotoVideo();
                        }
                        isRecordingVideo = false;
                    }
                    if (isRecordButtonAnimated) {
                        recordButton.animate().setDuration(50).scaleX(1.0f).scaleY(1.0f).start(); // Reset to original size
                        isRecordButtonAnimated = false;
                    }
                }
                return false;
            }
        });
        // The fragment is switched to video action before performClick, so the click listener's
        // capture call records video instead of taking a photo. Returning true consumes the long
        // press, so Android does not deliver a second click on release.
        recordButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CameraFragmentApi cameraFragmentApi = getCameraFragment();
                if (cameraFragmentApi != null) {
                    cameraFragmentApi.switchActionPhotoVideo();
                    recordButton.performClick();
                    // Set only when a fragment exists. A long press with no fragment therefore
                    // leaves release handling unchanged.
                    isRecordingVideo = true;
                }
                return true;
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraFragmentApi cameraFragmentApi = getCameraFragment();
                if (cameraFragmentApi != null) {
                    // While registration is postponed, the per-user folder is named with the
                    // literal text "null" instead of the user name.
                    String photoFrom = SharedPrefUtils.getUserName();
                    if (SharedPrefUtils.getPostponeRegister()) {
                        photoFrom = "null";
                    }
                    // Random seeded with the current time supplies the number appended to
                    // "c2mmedia_", for example c2mmedia_123456789.
                    Random r = new Random(System.currentTimeMillis());
                    int random = Math.abs(r.nextInt());
                    // Output folder is the external storage root, then a fixed folder, then the
                    // per-user folder from above.
                    String directoryFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sample-media.example/" + photoFrom;
                    String fileName = "c2mmedia_" + random;
                    cameraFragmentApi.takePhotoOrCaptureVideo(new CameraFragmentResultListener() {
                                                                  @Override
                                                                  public void onVideoRecorded(String s) {

                                                                  }

                                                                  @Override
                                                                  public void onPhotoTaken(byte[] bytes, String picturePath) {

                                                                  }
                                                              },
                            directoryFile,
                            fileName);
                }
            }
        });

        recordDurationText = findViewById(R.id.record_duration_text);
        recordDurationLayout = findViewById(R.id.record_duration_layout);

        openGalleryButton = findViewById(R.id.open_gallery_button);
        // Story mode opens the cropped picker and chat mode the free-form one. Both report back
        // under P_OPEN_GALLERY_REQUEST_CODE.
        openGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraForStory) {
                    openGalleryForStory();
                } else {
                    openGalleryForChat();
                }
            }
        });
        openGalleryButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isOpenGalleryButtonAnimated) {
                        openGalleryButton.animate().setDuration(50).scaleX(1.1f).scaleY(1.1f).start(); // Adjust duration and scale value as needed
                        isOpenGalleryButtonAnimated = true;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isOpenGalleryButtonAnimated) {
                        openGalleryButton.animate().setDuration(50).scaleX(1.0f).scaleY(1.0f).start(); // Reset to original size
                        isOpenGalleryButtonAnimated = false;
                    }
                }
                return false;
            }
        });

        addCamera();
    }

    /**
     * Story picker accepts photos and videos and crops them to the screen's width:height ratio. On
     * a 1080 by 2340 screen, for example, the crop is locked to 1080:2340.
     */
    void openGalleryForStory() {
        MediaPickerActivity.open(this, PermissionsUtil.P_OPEN_GALLERY_REQUEST_CODE, new MediaOptions.Builder()
                .canSelectBothPhotoVideo()
                .setIsCropped(true).setFixAspectRatio(true).setAspectX(screenWidth).setAspectY(screenHeight).build());
    }

    /**
     * Chat picker accepts photos and videos with no crop and no fixed aspect ratio.
     */
    void openGalleryForChat() {
        MediaPickerActivity.open(this, PermissionsUtil.P_OPEN_GALLERY_REQUEST_CODE, new MediaOptions.Builder()
                .canSelectBothPhotoVideo().setIsCropped(false)
                .setFixAspectRatio(false)
                .build());
    }

    /**
     * Rebuilds the camera whenever a permission result carries any grant results, whatever the
     * request code or outcome. An empty array, which Android returns for an interrupted request,
     * leaves the current camera in place.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length != 0) {
            addCamera();
        }
    }

    /**
     * Called from onCreate and again after permission results. Each call replaces the fragment in
     * R.id.content and attaches a fresh set of listeners, with the starting lens taken from the
     * stored preference.
     */
    public void addCamera() {
        // 7 = rear camera, 6 = front camera
        int cameraId = SharedPrefUtils.getCameraFaceRear()
                ? 7
                : 6;
        // Video duration and capture mode come straight from the launching intent.
        Configuration configuration = new Configuration.Builder().setVideoDuration(videoDuration).setCamera(cameraId).setMediaAction(101).setCaptureMode(captureMode).build();
        CameraFragment cameraFragment = CameraFragment.newInstance(configuration);

        // commitAllowingStateLoss lets the replace go through even when it runs after state has
        // been saved, as can happen from a permission callback. The "CameraActivity" tag is the
        // one getCameraFragment searches for.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, cameraFragment, "CameraActivity")
                .commitAllowingStateLoss();

        if (cameraFragment != null) {
            cameraFragment.setResultListener(new CameraFragmentResultListener() {
                @Override
                public void onVideoRecorded(String filePath) {
                    if (!isEditingVideo) {
                        isEditingVideo = true;
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_TYPE, EXTRA_VIDEO_TYPE);
                        intent.putExtra(EXTRA_FILE_PATH, filePath);

                        // Only front-camera recordings are marked mirrored. The editor is also
                        // told to delete the recorded file.
                        boolean isMirrered = !SharedPrefUtils.getCameraFaceRear();
                        Intent videoEditintent = new Intent(mApplicationContext, VideoEditActivity.class);
                        videoEditintent.putExtra(EXTRA_IS_MIRRORED, isMirrered);
                        videoEditintent.putExtra("image_edit_video_path", filePath);
                        videoEditintent.putExtra("extra_delete_file", true);
                        // The editor's result arrives under P_EDIT_VIDEO_REQUEST_CODE, which
                        // resets isEditingVideo.
                        startActivityForResult(videoEditintent, PermissionsUtil.P_EDIT_VIDEO_REQUEST_CODE);
                    }
                }

                @Override
                public void onPhotoTaken(byte[] bytes, String picturePath) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_TYPE, EXTRA_PHOTO_TYPE);
                    intent.putExtra(EXTRA_FILE_PATH, picturePath);
                    File picture = new File(picturePath);
                    // If the picture file is missing, nothing happens: no editor opens and the
                    // camera stays on screen.
                    if (picture.exists()) {
                        // flip horizontally if image is front facing
                        String compressedImagePath = ScalingUtilities.compressImage(picturePath,
                                !SharedPrefUtils.getCameraFaceRear(), cameraForStory);

                        // read orientation of the original image
                        String orientationValue = null;
                        try {
                            // Orientation must be read from the original before the original is
                            // deleted further down. Compression is assumed to drop it, so it is
                            // copied onto the new file.
                            ExifInterface exifInterface = new ExifInterface(picturePath);
                            orientationValue = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                        } catch (Exception ex) {
                            Timber.d(ex);
                        }

                        // Copied only when the original had an orientation tag. Read or write
                        // failures are only logged, and the compressed image then goes to the
                        // editor without the tag.
                        if (orientationValue != null) {
                            // set orientation for compressed image
                            try {
                                ExifInterface exifInterface = new ExifInterface(compressedImagePath);
                                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, orientationValue);
                                exifInterface.saveAttributes();
                            } catch (Exception ex) {
                                Timber.d(ex);
                            }
                        }

                        // The original is removed once its EXIF data has been read, so only the
                        // compressed copy reaches the editor. The delete result is ignored.
                        picture.delete();

                        Intent photoEditIntent = new Intent(mApplicationContext, ImageEditActivity.class);
                        photoEditIntent.putExtra("image_edit_photo_path", compressedImagePath);
                        photoEditIntent.putExtra("extra_is_story", true);

                        // Photos taken when the camera was opened from chat disable the editor's
                        // survey option.
                        if (openCameraFrom == FROM_CHAT) {
                            photoEditIntent.putExtra("extra_image_edit_disable_survey", true);
                        }

                        startActivityForResult(photoEditIntent, PermissionsUtil.P_EDIT_PHOTO_REQUEST_CODE);
                    }
                }
            });
            // Keeps the control icons in step with the fragment. The switch icon shows the other
            // lens, the one a tap would select.
            cameraFragment.setStateListener(new CameraFragmentStateAdapter() {

                @Override
                public void onCurrentCameraBack() {
                    cameraSwitchView.displayFrontCamera();
                }

                @Override
                public void onCurrentCameraFront() {
                    cameraSwitchView.displayBackCamera();
                }

                @Override
                public void onFlashAuto() {
                    flashSwitchView.displayFlashAuto();
                }

                @Override
                public void onFlashOn() {
                    flashSwitchView.displayFlashOn();
                }

                @Override
                public void onFlashOff() {
                    flashSwitchView.displayFlashOff();
                }

                @Override
                public void onCameraSetupForPhoto() {
                    recordButton.displayPhotoState();
                    cameraSwitchView.setVisibility(View.VISIBLE);
                    flashSwitchView.setVisibility(View.VISIBLE);
                    openGalleryButton.setVisibility(View.VISIBLE);
                }

                // In video mode the switch, flash and gallery controls are hidden, so they cannot
                // be tapped while the record button is in use.
                @Override
                public void onCameraSetupForVideo() {
                    recordButton.displayVideoRecordStateReady();
                    cameraSwitchView.setVisibility(View.INVISIBLE);
                    flashSwitchView.setVisibility(View.INVISIBLE);
                    openGalleryButton.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onRecordStateVideoReadyForRecord() {
                    recordButton.displayVideoRecordStateReady();
                }

                @Override
                public void onRecordStateVideoInProgress() {
                    recordButton.displayVideoRecordStateReady();
                }

                @Override
                public void onRecordStatePhoto() {
                    recordButton.displayPhotoState();
                }

                @Override
                public void onStopVideoRecord() {

                }

                @Override
                public void onStartVideoRecord(File outputFile) {

                }

                @Override
                public void shouldRotateControls(int degrees) {

                }
            });
            // The fragment locks and unlocks the switch, record and flash controls together. The
            // gallery button is never disabled here.
            cameraFragment.setControlsListener(new CameraFragmentControlsAdapter() {
                @Override
                public void lockControls() {
                    cameraSwitchView.setEnabled(false);
                    recordButton.setEnabled(false);
                    flashSwitchView.setEnabled(false);
                }

                @Override
                public void unLockControls() {
                    cameraSwitchView.setEnabled(true);
                    recordButton.setEnabled(true);
                    flashSwitchView.setEnabled(true);
                }

                @Override
                public void allowCameraSwitching(boolean allow) {
                    cameraSwitchView.setVisibility(allow ? View.VISIBLE : View.GONE);
                }

                @Override
                public void setMediaActionSwitchVisible(boolean visible) {

                }

                @Override
                public void allowRecord(boolean allow) {
                    recordButton.setEnabled(allow);
                }
            });
            // Only the recording-duration text is shown; the record-size callbacks do nothing.
            cameraFragment.setTextListener(new CameraFragmentVideoRecordTextAdapter() {
                @Override
                public void setRecordSizeText(long size, String text) {

                }

                @Override
                public void setRecordSizeTextVisible(boolean visible) {

                }

                @Override
                public void setRecordDurationTextVisible(boolean visible) {
                    recordDurationLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                @Override
                public void setRecordDurationText(String text) {
                    recordDurationText.setText(text);
                }
            });
        }
    }

    /**
     * Returns null when no fragment carries the tag used in addCamera.
     */
    private CameraFragmentApi getCameraFragment() {
        return (CameraFragmentApi) getSupportFragmentManager().findFragmentByTag("CameraActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so camera errors close the screen only while it
        // is in the foreground.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("camera_error_signal"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Each branch acts only on RESULT_OK. Any other result leaves the camera open so the user can
     * capture again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PermissionsUtil.P_EDIT_PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The editor may hand back a video path. A path ending in ".mp4" marks the
                    // result as video; anything else, including a missing key, marks it as photo.
                    if (data.getExtras().containsKey("image_edit_video_path") && data.getStringExtra("image_edit_video_path").endsWith(".mp4")) {
                        data.putExtra(EXTRA_TYPE, EXTRA_VIDEO_TYPE);
                    } else {
                        data.putExtra(EXTRA_TYPE, EXTRA_PHOTO_TYPE);
                    }
                    data.putExtra(EXTRA_SOURCE, EXTRA_CAMERA_SOURCE);
                    // Camera captures are tagged with source "camera" and deleteFile true before
                    // being returned.
                    data.putExtra(EXTRA_DELETE_FILE, true);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case PermissionsUtil.P_EDIT_VIDEO_REQUEST_CODE:
                // Cleared whatever the result, so cancelling the editor lets the next recording
                // open it again.
                isEditingVideo = false;
                if (resultCode == RESULT_OK) {
                    data.putExtra(EXTRA_TYPE, EXTRA_VIDEO_TYPE);
                    data.putExtra(EXTRA_SOURCE, EXTRA_CAMERA_SOURCE);
                    data.putExtra(EXTRA_DELETE_FILE, true);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            // Gallery picks get only the type extra. No source or deleteFile is added, unlike the
            // two camera branches.
            case PermissionsUtil.P_OPEN_GALLERY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (data.getExtras().containsKey("image_edit_video_path") && data.getStringExtra("image_edit_video_path").endsWith(".mp4")) {
                        data.putExtra(EXTRA_TYPE, EXTRA_VIDEO_TYPE);
                    } else {
                        data.putExtra(EXTRA_TYPE, EXTRA_PHOTO_TYPE);
                    }
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    /**
     * Editor launch for an image handed in through the intent, flagged with
     * extra_from_share_intent. Its result goes through the same P_EDIT_PHOTO_REQUEST_CODE branch
     * as camera photos.
     */
    private void openEditActivityForPicture(String imagePath) {
        Intent photoEditIntent = new Intent(mApplicationContext, ImageEditActivity.class);
        photoEditIntent.putExtra("image_edit_photo_path", imagePath);
        photoEditIntent.putExtra("extra_is_story", true);
        photoEditIntent.putExtra("extra_from_share_intent", true);
        startActivityForResult(photoEditIntent, PermissionsUtil.P_EDIT_PHOTO_REQUEST_CODE);
    }
}
