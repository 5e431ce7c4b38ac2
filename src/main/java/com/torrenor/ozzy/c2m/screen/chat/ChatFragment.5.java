package com.torrenor.ozzy.c2m.screen.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.livestream.CallerPreviewDialog;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.videocall.livestream.LiveStreamManager;
import java.io.File;
import java.util.TimerTask;
import java.util.UUID;

import timber.log.Timber;

/**
 * Handles the voice message recording UI: touch gestures for cancelling or locking a recording,
 * live stream button actions, and the audio recorder setup and teardown.
 */
public class ChatFragment extends C2MFragment {


    // view utilities
    private ImageButton liveStreamButton;
    private ImageButton soundButton;
    private ImageView imageViewDustin;
    private ImageView imageViewLock;
    private ImageView imageViewLockArrow;
    private ImageView imageViewLocked;
    private ImageView imageViewDustinCover;
    private ImageView imageViewRecordingMic;
    private ImageView imageViewAudioSend;
    private TextView audioTimerTextView;
    private CardView imageViewAudio;
    private CardView audioRecordSwipeToLockLayout;
    private FrameLayout audioRecordLayout;
    private LinearLayout audioRecordSlideToCancelLayout, audioRecordCancelInLockLayout;

    private Context mApplicationContext;
    private String mNick;
    private XmppService.ConnectionState mConnectionStatus = XmppService.ConnectionState.NO_NETWORK;


    // Audio

    private MediaRecorder audioRecorder;
    private String audioFilePath;
    private Handler audioRecordHandler;
    private TimerTask audioRecordTimerTask;
    private float firstX, firstY;
    private float lastX, lastY;
    private float cancelOffset, lockOffset, directionOffset;
    private boolean stopTrackingAction;
    private float dp = 0.0F;
    private UserBehaviour userBehaviour = UserBehaviour.NONE;
    private boolean isLocked = false;
    private Animation animBlink;
    private Animation animJump, animJumpFast;
    /**
     * Starts true and is set to false only when a permission request fails on touch down.
     */
    private boolean hasPermissionsForAudioRecord = true;

    private boolean isDeleting;

    /**
     * State tracker for the recording state.
     */
    private boolean isRecording = false;

    /**
     * Direction the current drag is committed to.
     */
    public enum UserBehaviour {
        CANCELING,
        LOCKING,
        NONE
    }

    /**
     * Reason passed to stopRecording when a recording ends.
     */
    public enum RecordingBehaviour {
        CANCELED,
        LOCKED,
        LOCK_DONE,
        RELEASED
    }

    /**
     * Executes the action relevant to the user click on the live stream button.
     *
     * @param toJID the address the live stream request is sent to.
     */
    private void handleLiveStreamButtonClick(String toJID) {
        // Each live stream state leads to a different action. States not listed here do nothing.
        LiveStreamManager.LiveStreamUserState userLiveStreamState = LiveStreamManager.instance().getStreamStatusToUser(mNick);
        if (userLiveStreamState == LiveStreamManager.LiveStreamUserState.IDLE) {
            // User is idle. A new stream request is sent only after he verifies that he really wants to do so.
            CallerPreviewDialog callerPreviewDialog = CallerPreviewDialog.newInstance(toJID, mNick);
            callerPreviewDialog.show(getFragmentManager(), "CallerPreviewDialog");
        } else if (userLiveStreamState == LiveStreamManager.LiveStreamUserState.HAS_STREAM_REQUESTED_TO_ANOTHER_USER) {
            // send new request
            LiveStreamManager.instance().sendNewStreamRequest(getContext(), toJID, mNick);
            liveStreamButton.setImageResource(R.drawable.ic_live_stream_white_with_red_bg);
        } else if (userLiveStreamState == LiveStreamManager.LiveStreamUserState.IS_STREAMING ||
                userLiveStreamState == LiveStreamManager.LiveStreamUserState.IS_WATCHING) {
            // Active stream. The user has to confirm that he wants to end the stream before it really ends.
            LiveStreamManager.instance().getAlertDialog(getContext(), LiveStreamManager.LiveStreamDialogType.CANCEL_ACTIVE_LIVE_STREAM, mNick).show();
        } else if (userLiveStreamState == LiveStreamManager.LiveStreamUserState.HAS_STREAM_REQUESTED) {
            // The user has a request pending. He has to confirm that he wants to cancel the pending request.
            LiveStreamManager.instance().getAlertDialog(getContext(), LiveStreamManager.LiveStreamDialogType.CANCEL_STREAM_REQUEST, mNick).show();
        } else if (userLiveStreamState == LiveStreamManager.LiveStreamUserState.IN_ANOTHER_STREAM) {
            // The user is in a live stream with another user. He has to confirm that he really wants to cut the existing stream and request a new one.
            LiveStreamManager.instance().getAlertDialog(getContext(), LiveStreamManager.LiveStreamDialogType.STREAM_REQUEST_WHILE_IN_STREAM, mNick).show();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void handleVoiceRecordLayout(View rootView) {
        // Initialize audio record UI variables
        audioRecordLayout = rootView.findViewById(R.id.chat_audio_record_layout);
        audioRecordSlideToCancelLayout = rootView.findViewById(R.id.chat_audio_slide_to_cancel_layout);
        audioRecordCancelInLockLayout = rootView.findViewById(R.id.chat_audio_cancel_in_lock_layout);
        imageViewDustinCover = rootView.findViewById(R.id.chat_audio_dustin_cover_image_view);
        imageViewDustin = rootView.findViewById(R.id.chat_audio_dustin_image_view);
        imageViewRecordingMic = rootView.findViewById(R.id.chat_audio_mic_image_view);
        imageViewLock = rootView.findViewById(R.id.chat_audio_image_view_lock);
        imageViewLockArrow = rootView.findViewById(R.id.chat_audio_image_view_lock_arrow);
        imageViewAudio = rootView.findViewById(R.id.chat_audio_image_view_audio_layout);
        imageViewAudioSend = rootView.findViewById(R.id.chat_audio_image_view_send);
        imageViewLocked = rootView.findViewById(R.id.chat_audio_image_view_locked);
        audioTimerTextView = rootView.findViewById(R.id.chat_audio_time_text_view);
        audioRecordSwipeToLockLayout = (CardView) rootView.findViewById(R.id.chat_audio_layout_lock);

        // Initialize audio record variables
        audioRecordHandler = new Handler(Looper.getMainLooper());
        // Pixels per density-independent pixel for this display.
        dp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());
        animBlink = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        animJump = AnimationUtils.loadAnimation(getContext(), R.anim.jump);
        animJumpFast = AnimationUtils.loadAnimation(getContext(), R.anim.jump_fast);

        // setup touch listener used for voice record layout's animations
        if (C2M.TEST_RUN) {
            soundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (requestPermission(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 131)) {
                        if (isRecording) {
                            stopRecording(RecordingBehaviour.RELEASED, false);
                        } else {
                            startRecording();
                        }
                    }

                }
            });
        } else {
            soundButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // Touches are swallowed while a delete is in progress.
                    if (isDeleting) return true;

                    // Check if there is an existing live stream request in this chat.
                    if (LiveStreamManager.instance().hasStreamRequest()) {
                        LiveStreamManager.instance().getAlertDialog(getContext(), LiveStreamManager.LiveStreamDialogType.CANCEL_LIVE_STREAM, mNick).show();
                        return true;
                    }

                    // Returning true from ACTION_DOWN is what keeps the MOVE and UP events of this
                    // gesture coming to this listener.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!requestPermission(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 131)) {
                            // Without permission, the UP and MOVE branches below return early, so
                            // no stop is attempted for a recording that never started.
                            hasPermissionsForAudioRecord = false;
                            return true;
                        }

                        // Thresholds scale with the button's horizontal position: at getX() = 300
                        // px, cancelOffset is 750 px (x / 0.4) and lockOffset is 1000 px (x /
                        // 0.3).
                        cancelOffset = (float) (soundButton.getX() / 0.4);
                        lockOffset = (float) (soundButton.getX() / 0.3);
                        // The anchor is captured only while it is zero, and resetAudioRecordUI
                        // zeroes it, so every drag measures from the first touch of the current
                        // gesture.
                        if (firstX == 0) {
                            firstX = motionEvent.getRawX();
                        }
                        if (firstY == 0) {
                            firstY = motionEvent.getRawY();
                        }
                        startRecording();

                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                            motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (!hasPermissionsForAudioRecord) {
                            if (C2M.TEST_RUN) {
                                Log.e("C2MTest", "Stop record failed because permissons are not granted");
                            }
                            return true;
                        }

                        // Only ACTION_UP stops and sends. ACTION_CANCEL is consumed without
                        // stopping the recording.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            stopRecording(RecordingBehaviour.RELEASED, true);
                        }

                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        if (!hasPermissionsForAudioRecord) {
                            return true;
                        }

                        // Set once the lock or cancel threshold is crossed. Later moves are
                        // ignored until resetAudioRecordUI runs.
                        if (stopTrackingAction) {
                            return true;
                        }
                        UserBehaviour currentDirectionByXY = UserBehaviour.NONE;

                        float diffX = Math.abs(firstX - motionEvent.getRawX());
                        float diffY = Math.abs(firstY - motionEvent.getRawY());

                        // The finger is both left of and above the anchor, so the larger
                        // displacement decides between cancel and lock. Screen Y grows downward,
                        // so a smaller Y means up.
                        if (diffX > directionOffset &&
                                diffX > directionOffset && lastX < firstX && lastY < firstY) {
                            //nearer X
                            if (diffX > diffY && lastX < firstX) {
                                currentDirectionByXY = UserBehaviour.CANCELING;
                            }
                            //nearer Y
                            else if (diffY > diffX && lastY < firstY) {
                                currentDirectionByXY = UserBehaviour.LOCKING;
                            }
                        }
                        //easier case to detect only one direction
                        else {
                            //move to left
                            if (diffX > diffY && diffX > directionOffset && lastX < firstX) {
                                currentDirectionByXY = UserBehaviour.CANCELING;
                            }
                            //move to up
                            else if (diffY > diffX && diffY > directionOffset && lastY < firstY) {
                                currentDirectionByXY = UserBehaviour.LOCKING;
                            }
                        }

                        if (currentDirectionByXY == UserBehaviour.CANCELING) {
                            // Switching to cancel from another direction is allowed only while the
                            // finger is at most half a button width above the anchor. With a width
                            // of 100 and firstY 1500, rawY 1460 gives 1510 > 1500, so the switch
                            // is allowed.
                            if (userBehaviour == UserBehaviour.NONE || motionEvent.getRawY() + soundButton.getWidth() / 2 > firstY) {
                                userBehaviour = UserBehaviour.CANCELING;
                            }
                            if (userBehaviour == UserBehaviour.CANCELING) {
                                // rawX - firstX is negative when dragging left, which is the sign
                                // audioRecordButtonTranslateX compares against -cancelOffset.
                                audioRecordButtonTranslateX(-(firstX - motionEvent.getRawX()));
                            }
                        } else if (currentDirectionByXY == UserBehaviour.LOCKING) {
                            // Same rule on the other axis: switching to lock needs the finger no
                            // more than half a button width left of the anchor.
                            if (userBehaviour == UserBehaviour.NONE || motionEvent.getRawX() + soundButton.getWidth() / 2 > firstX) {
                                userBehaviour = UserBehaviour.LOCKING;
                            }
                            if (userBehaviour == UserBehaviour.LOCKING) {
                                audioRecordButtonTranslateY(-(firstY - motionEvent.getRawY()));
                            }
                        }

                        lastX = motionEvent.getRawX();
                        lastY = motionEvent.getRawY();
                    }
                    // The event is still passed to the button so it keeps its own pressed-state
                    // handling.
                    view.onTouchEvent(motionEvent);
                    return true;
                }
            });
        }

        imageViewAudioSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The UI is reset before the recorder stops, so the controls are back in place
                // even when sending returns early.
                resetAudioRecordUI();
                stopAudioRecording(true);
            }
        });

        audioRecordCancelInLockLayout.setOnClickListener((v -> cancelAudioRecording(true)));
    }

    /**
     * Method which moves the voice record layout in the vertical axis.
     *
     * @param y the scroll component.
     */
    private void audioRecordButtonTranslateY(float y) {
        // Dragging up further than lockOffset locks the recording and snaps the button back.
        if (y < -lockOffset) {
            audioRecordLocked();
            imageViewAudio.setTranslationY(0);
        } else {
            if (audioRecordSwipeToLockLayout.getVisibility() != View.VISIBLE) {
                audioRecordSwipeToLockLayout.setVisibility(View.VISIBLE);
            }

            imageViewAudio.setTranslationY(y);
            // The lock hint follows the button at half the distance.
            audioRecordSwipeToLockLayout.setTranslationY(y / 2f);
            imageViewAudio.setTranslationX(0);
        }
    }

    /**
     * Method which moves the voice record layout in the horizontal axis.
     *
     * @param x the scroll component.
     */
    private void audioRecordButtonTranslateX(float x) {
        // Dragging left further than cancelOffset cancels and snaps both views back.
        if (x < -cancelOffset) {
            audioRecordCanceled();
            imageViewAudio.setTranslationX(0);
            audioRecordSlideToCancelLayout.setTranslationX(0);
        } else {
            imageViewAudio.setTranslationX(x);
            audioRecordSlideToCancelLayout.setTranslationX(x);
            audioRecordSwipeToLockLayout.setTranslationY(0);
            imageViewAudio.setTranslationY(0);

            // The lock hint stays visible only while the horizontal drag is under half the mic
            // icon's width.
            if (Math.abs(x) < imageViewRecordingMic.getWidth() / 2) {
                if (audioRecordSwipeToLockLayout.getVisibility() != View.VISIBLE) {
                    audioRecordSwipeToLockLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (audioRecordSwipeToLockLayout.getVisibility() != View.GONE) {
                    audioRecordSwipeToLockLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void audioRecordLocked() {
        stopTrackingAction = true;
        stopRecording(RecordingBehaviour.LOCKED, false);
        isLocked = true;


    }

    private void audioRecordCanceled() {
        stopTrackingAction = true;
        stopRecording(RecordingBehaviour.CANCELED, true);

    }

    private void startAudioRecording() {
        try {
            if (audioRecorder != null) {
                prepareAudioRecorder();
                audioRecorder.start();

            } else {
                audioRecorder = new MediaRecorder();
                prepareAudioRecorder();
                audioRecorder.start();
            }
        } catch (Exception e) {
            // After a failed start a new output path is prepared, but the recorder is not started.
            prepareAudioRecorder();
            AnalyticsUtils.logException(e);
        }
    }

    private void stopAudioRecording(boolean send) {
        try {
            // Any exception here ends the method before the recorder is stopped, and isLocked
            // keeps its old value.
            if (!C2M.TEST_RUN) {
                audioRecordTimerTask.cancel();
            }
            isLocked = false;
        } catch (Exception e) {
            return;
        }

        // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
        // example when it is stopped right after start. Catching it lets the send or discard step
        // below still run.
        try {
            audioRecorder.stop();
        } catch (RuntimeException e) {
            Timber.d(e);
            if (C2M.TEST_RUN) {
                Log.e("C2MTest", "audioRecorder stop failed: " + e.getMessage(), e);
            }
        }

        if (send) {
            // Sending requires a connected XMPP session; otherwise only the status is shown.
            if (mConnectionStatus != XmppService.ConnectionState.CONNECTED) {
                displayConnectionStatus(mConnectionStatus);
                return;
            }

            try {
                final Uri resultUri = Uri.parse(audioFilePath);
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(getContext(), resultUri);
                String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                int time = Integer.parseInt(durationStr);
                // A recording shorter than 500 ms is rejected by throwing into the catch below, so
                // the finally block still releases the recorder and removeVoiceRecording still
                // runs.
                if (time < 500) {
                    Toast.makeText(mApplicationContext, R.string.audio_record_too_short_message, Toast.LENGTH_SHORT).show();
                    throw new Exception();
                }

                // Integer division truncates before Math.round sees the value, so 1999 ms gives 1
                // s and 2500 ms gives 2 s.
                int timeInS = Math.round(time / 1000);

                if (getActivity() != null) {
                    ChatActivity chatActivity = ((ChatActivity) getActivity());
                    Intent intent = ChatMediaUploadService.newIntentForAudio(
                            chatActivity.getmService(),
                            audioFilePath,
                            true,
                            timeInS,
                            this.mNick
                    );
                    getActivity().startService(intent);
                    Toast.makeText(mApplicationContext, R.string.audio_record_sending_message, Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                Timber.d(e);
                if (C2M.TEST_RUN) {
                    Log.e("C2MTest", "audioRecorder send failed: " + e.getMessage(), e);
                }

            } finally {
                // Releasing in finally covers short, failed and sent recordings alike. Nulling the
                // field makes the next startAudioRecording build a fresh MediaRecorder.
                audioRecorder.release();
                audioRecorder = null;
            }

            removeVoiceRecording();
        } else {
            // Discarding deletes the file and only resets the recorder, which returns it to the
            // idle state so prepareAudioRecorder can configure the same instance again.
            new File(audioFilePath).delete();
            if (audioRecorder != null) {
                audioRecorder.reset();
            }
        }

        sendIsTyping(mNick, false);
        isRecording = false;
    }

    private void prepareAudioRecorder() {
        try {
            String externalDirectory;
            String userName = SharedPrefUtils.getUserName();
            // With registration postponed, recordings go into a folder literally named "null".
            if (SharedPrefUtils.getPostponeRegister()) {

                userName = "null";
            }
            externalDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/chatapp.example/" + userName;
            File myDirectory = new File(externalDirectory);

            if (!myDirectory.isDirectory()) {
                myDirectory.mkdirs();
            }

            // remove empty recordings left behind
            File[] listFiles = myDirectory.listFiles();
            for (File file : listFiles) {
                if (file.getName().endsWith(".m4a") && (file.length() == 0)) {
                    file.delete();
                }
            }

            // A random UUID gives every recording its own file, so the path stored in
            // audioFilePath is never reused.
            audioFilePath = myDirectory + "/" + (UUID.randomUUID().toString()) + ".m4a";

            // MediaRecorder needs this order: audio source before output format, format before
            // encoder, and output file before prepare. 900000 ms is 15 minutes.
            audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            audioRecorder.setAudioSamplingRate(44100);
            audioRecorder.setAudioEncodingBitRate(96000);
            audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            audioRecorder.setMaxDuration(900000); //15 min
            audioRecorder.setOutputFile(audioFilePath);
            audioRecorder.prepare();


        } catch (Exception e) {
            Timber.e(e);

        }
    }

    void cancelAudioRecording(boolean showDeleteAnimation) {
        // Only acts while recording. isLocked is cleared before the cancel is handed to
        // stopRecording.
        if (isRecording) {
            isLocked = false;
            stopRecording(RecordingBehaviour.CANCELED, showDeleteAnimation);
        }
    }

    private void resetAudioRecordUI() {
        // Setting stopTrackingAction blocks stray MOVE events until the next gesture. Zeroing the
        // anchor lets the next ACTION_DOWN record a new one.
        stopTrackingAction = true;
        firstX = 0;
        firstY = 0;
        lastX = 0;
        lastY = 0;
        userBehaviour = UserBehaviour.NONE;

        imageViewAudio.setVisibility(View.VISIBLE);

        // Animations are skipped in test runs.
        if (!C2M.TEST_RUN) {
            imageViewAudio.animate().scaleX(1f).scaleY(1f).translationX(0)
                    .translationY(0).setDuration(100).setInterpolator(new LinearInterpolator()).start();
        }
        audioRecordSlideToCancelLayout.setTranslationX(0);

        audioRecordSlideToCancelLayout.setVisibility(View.GONE);
        audioRecordCancelInLockLayout.setVisibility(View.GONE);
        audioRecordSwipeToLockLayout.setVisibility(View.INVISIBLE);
        audioRecordSwipeToLockLayout.setTranslationY(0);

        if (!C2M.TEST_RUN) {
            imageViewLockArrow.clearAnimation();
            imageViewLock.clearAnimation();
        }
    }

}
