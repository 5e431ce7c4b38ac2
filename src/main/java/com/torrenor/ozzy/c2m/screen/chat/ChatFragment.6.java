package com.torrenor.ozzy.c2m.screen.chat;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.camera.CameraActivity;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleAnimatorListener;
import com.torrenor.ozzy.c2m.videocall.livestream.LiveStreamManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

import vn.soltarix.mediapicker.MediaOptions;
import vn.soltarix.mediapicker.activities.MediaPickerActivity;

public class ChatFragment extends C2MFragment {
    private Context mApplicationContext;
    private String mNick;
    private ListView mChatListView;
    private ChatAdapter mAdapter;
    private EditText mChatText;
    private View chatTextAndMediaLayout;
    private View chatMediaLayout;
    private TextView writingAsNick;
    boolean showStarred = false;
    private LinearLayout mFirstMessageLayout;
    private boolean mCheckFirstMessage = true;
    private RelativeLayout mStarredMessagesShowLayout;
    private MenuItem mSetAnonProfilePicture;
    private MediaPlayer soundPlayer;
    private CountDownTimer soundPlayerTimer;
    private ImageView soundPlayButtonActive;
    private int positionSound = -1;
    private Conversation mConversation = null;

    private Animation animBlink;
    private Animation animJump;
    private Animation animJumpFast;
    private LinearLayout audioRecordCancelInLockLayout;
    private Handler audioRecordHandler;
    private FrameLayout audioRecordLayout;
    private LinearLayout audioRecordSlideToCancelLayout;
    private CardView audioRecordSwipeToLockLayout;
    private TimerTask audioRecordTimerTask;
    private Timer audioTimer;
    private TextView audioTimerTextView;
    private int audioTotalTime;
    private CardView imageViewAudio;
    private ImageView imageViewAudioSend;
    private ImageView imageViewDustin;
    private ImageView imageViewDustinCover;
    private ImageView imageViewLock;
    private ImageView imageViewLockArrow;
    private ImageView imageViewLocked;
    private ImageView imageViewRecordingMic;
    private boolean stopTrackingAction;
    private boolean isRecording = false;
    private long audioRecordStartTime = 0L;
    private SimpleDateFormat timeFormatter = new SimpleDateFormat("m:ss", Locale.getDefault());
    private float dp = 0.0F;
    private boolean isLocked = false;

    private boolean isDeleting;

    /**
     * These are the states passed to stopRecording. LOCKED doesn't stop the recording, CANCELED
     * stops it with false and runs the delete animation, and RELEASED and LOCK_DONE stop it with
     * true.
     */
    public enum RecordingBehaviour {
        CANCELED,
        LOCKED,
        LOCK_DONE,
        RELEASED
    }

    private void stopRecording(RecordingBehaviour stopActions, boolean finished) {
        resetAudioRecordUI();
        // While isLocked is set, this branch wins over every stopActions value. No stop call is
        // made, the recording keeps running, and only the send and cancel-in-lock controls show.
        if (isLocked) {
            imageViewAudioSend.setVisibility(View.VISIBLE);
            imageViewAudio.setVisibility(View.GONE);
            audioRecordCancelInLockLayout.setVisibility(View.VISIBLE);
        } else if (stopActions == RecordingBehaviour.LOCKED) {
            imageViewAudio.setVisibility(View.GONE);
            imageViewAudioSend.setVisibility(View.VISIBLE);
            audioRecordCancelInLockLayout.setVisibility(View.VISIBLE);
            // The lock badge grows from the alpha 0, scale 0.1 state left by removeVoiceRecording.
            imageViewLocked.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(300)
                    .start();
        } else if (stopActions == RecordingBehaviour.CANCELED) {
            // finished only decides whether the phone vibrates. The recording is stopped with
            // false and the delete animation runs either way.
            if (finished) {
                vibrateToCancel();

            }
            audioTimerTextView.clearAnimation();
            audioTimerTextView.setVisibility(View.INVISIBLE);
            imageViewRecordingMic.setVisibility(View.INVISIBLE);
            imageViewAudioSend.setVisibility(View.GONE);
            stopAudioRecording(false);
            deleteAudioRecord();
        } else if (stopActions == RecordingBehaviour.RELEASED || stopActions == RecordingBehaviour.LOCK_DONE) {
            audioTimerTextView.clearAnimation();
            audioTimerTextView.setVisibility(View.INVISIBLE);
            imageViewRecordingMic.setVisibility(View.INVISIBLE);
            imageViewAudioSend.setVisibility(View.GONE);
            audioRecordLayout.setVisibility(View.GONE);
            stopAudioRecording(true);
        }
    }

    private void startRecording(){
        sendIsTyping(mNick, true);
        isRecording = true;

        mChatText.setVisibility(View.INVISIBLE);
        chatMediaLayout.setVisibility(View.INVISIBLE);
        audioRecordLayout.setVisibility(View.VISIBLE);
        stopTrackingAction = false;

        if (!C2M.TEST_RUN) {
            imageViewAudio.animate()
                    .scaleXBy(1).scaleYBy(1)
                    .setDuration(200)
                    .setInterpolator(new OvershootInterpolator())
                    .start();
        }

        audioTimerTextView.setVisibility(View.VISIBLE);

        audioRecordSwipeToLockLayout.setVisibility(View.VISIBLE);
        audioRecordSlideToCancelLayout.setVisibility(View.VISIBLE);

        imageViewRecordingMic.setVisibility(View.VISIBLE);

        if (!C2M.TEST_RUN) {
            imageViewRecordingMic.startAnimation(animBlink);

            imageViewLockArrow.clearAnimation();
            imageViewLock.clearAnimation();

            imageViewLockArrow.startAnimation(animJumpFast);
            imageViewLock.startAnimation(animJump);
        }

        // Under TEST_RUN the record panel is hidden again and no timer task is scheduled, so
        // audioTotalTime is neither reset nor counted.
        if (C2M.TEST_RUN) {
            chatMediaLayout.setVisibility(View.VISIBLE);
            audioRecordLayout.setVisibility(View.GONE);
        }


        // One Timer is created and kept across recordings, and each recording schedules a new task
        // on it.
        if (audioTimer == null) {
            audioTimer = new Timer();

            // The formatter runs in UTC so that a Date of seconds * 1000 prints as elapsed time
            // rather than being shifted by the local offset. For example, 75 s prints as "1:15".
            timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        if (!C2M.TEST_RUN) {
            audioRecordTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, so the TextView update is
                    // posted to audioRecordHandler.
                    audioRecordHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The value is printed before the increment, so the first run, which
                            // has no delay, shows 0:00 and each later second adds one.
                            audioTimerTextView.setText(timeFormatter.format(new Date(audioTotalTime * 1000)));

                            audioTotalTime++;
                        }
                    });
                }
            };

            // This reset must come before schedule, because the first run has zero delay.
            audioTotalTime = 0;

            audioTimer.schedule(audioRecordTimerTask, 0, 1000);
        }

        startAudioRecording();
    }


    // Throws the mic icon into the animated trash can, then restores the input row.
    private void deleteAudioRecord() {

        imageViewRecordingMic.setVisibility(View.VISIBLE);
        imageViewRecordingMic.setRotation(0);
        imageViewRecordingMic.clearAnimation();
        // isDeleting stays true, and the slide-to-cancel layout is only re-enabled, after 1250 ms,
        // roughly the length of the delete animation. imageViewAudio is disabled here and is not
        // re-enabled in this method.
        isDeleting = true;
        isLocked = false;
        imageViewAudio.setEnabled(false);
        audioRecordHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isDeleting = false;
                audioRecordSlideToCancelLayout.setEnabled(true);
            }
        }, 1250);

        // Offsets are multiplied by dp, so while dp is still 0 the mic and the bin don't move.
        imageViewRecordingMic
                .animate()
                .translationY(-150 * dp )
                .rotation(180)
                .scaleXBy(0.6f).scaleYBy(0.6f)
                .setDuration(500)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // audioRecordStartTime is reused here as the start stamp of the delete
                        // animation, and the wait computed at the end of the chain depends on it.
                        audioRecordStartTime = System.currentTimeMillis();
                        imageViewDustin.setTranslationX(-40 * dp);
                        imageViewDustinCover.setTranslationX(-40 * dp);
                        imageViewDustinCover.animate()
                                .translationX(0).rotation(-120)
                                .setDuration(350)
                                .setInterpolator(new DecelerateInterpolator())
                                .start();

                        imageViewDustin.animate().translationX(0).setDuration(350)
                                .setInterpolator(new DecelerateInterpolator())
                                .setListener(new SimpleAnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        imageViewDustin.setVisibility(View.VISIBLE);
                                        imageViewDustinCover.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }
                                })
                                .start();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        imageViewRecordingMic.animate()
                                .translationY(0).scaleX(1).scaleY(1)
                                .setDuration(350).setInterpolator(new LinearInterpolator())
                                .setListener(new SimpleAnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        imageViewRecordingMic.setVisibility(View.INVISIBLE);
                                        imageViewRecordingMic.setRotation(0);

                                        imageViewDustinCover.animate().rotation(0).setDuration(150).setStartDelay(50).start();

                                        imageViewDustin.animate().translationX(-40 * dp).setDuration(200).setStartDelay(250)
                                                .setInterpolator(new DecelerateInterpolator())
                                                .start();

                                        // ViewPropertyAnimator keeps this listener and the 250 ms
                                        // start delay on the view's animator, so they also apply
                                        // to later animate() calls on imageViewDustinCover that
                                        // don't replace them.
                                        imageViewDustinCover.animate().translationX(-40 * dp).setDuration(200)
                                                .setStartDelay(250)
                                                .setInterpolator(new DecelerateInterpolator())
                                                .setListener(new SimpleAnimatorListener() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        long timeMissedForAnim = (System.currentTimeMillis() - audioRecordStartTime);
                                                        // The chain above runs about 500 + 350 + 250 + 200 =
                                                        // 1300 ms from the stamp taken when the mic starts
                                                        // moving, so timeToWait is usually about -200. A
                                                        // negative delay makes the Handler run
                                                        // removeVoiceRecording at once; it only waits when
                                                        // the chain ends in under 1100 ms.
                                                        long timeToWait = 1100 - (timeMissedForAnim);
                                                        mChatText.postDelayed(ChatFragment.this::removeVoiceRecording,
                                                                timeToWait);
                                                    }
                                                })
                                                .start();
                                    }
                                }).start();
                    }
                })
                .start();
    }

    private void removeVoiceRecording() {

        // This puts the lock badge back into the hidden, shrunk state that the LOCKED branch of
        // stopRecording animates from.
        imageViewLocked.setAlpha(0f);
        imageViewLocked.setScaleX(.1f);
        imageViewLocked.setScaleY(.1f);
        mChatText.setVisibility(View.VISIBLE);
        chatMediaLayout.setVisibility(View.VISIBLE);
        audioRecordLayout.setVisibility(View.GONE);

    }

    private void vibrateToCancel() {
        // Any failure, such as a missing vibrator service or permission, is only logged, and
        // cancelling goes on without the vibration.
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                ((Vibrator) mApplicationContext.getSystemService(Context.VIBRATOR_SERVICE))
                        .vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                ((Vibrator) mApplicationContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    // Anonymous nicks are "anon-" followed by a hex id; other nicks always pass.
    private boolean isHexadecimalNick(){
        // "anon-" with nothing after it fails, because the pattern needs at least one hex digit.
        // "anon-1f3a" passes and "anon-1g" does not.
        if (mNick.startsWith("anon-")) {
            return mNick.substring(5).matches("\\p{XDigit}+");
        }else{
            return true;
        }
    }

    private void resetSoundPlayer() {
        if (soundPlayer != null) {
            soundPlayer.reset();
            // soundPlayerTimer is cancelled whenever soundPlayer is non-null, so the two must
            // always be set together.
            soundPlayerTimer.cancel();
            soundPlayer.release();
            soundPlayer = null;
            // -1 marks that no message's sound is playing.
            positionSound = -1;
            soundPlayButtonActive = null;
        }
    }

    private void controlAndOpenCamera() {
        // With a pending live stream request, the camera opens only through the dialog's action.
        if(LiveStreamManager.instance().hasStreamRequest()){
            LiveStreamManager.instance().getCancelAlertDialogWithAction(getContext(), this::openCamera).show();
        }else{
            openCamera();
        }
    }

    private void openCamera(){
        // Without a camera feature nothing opens and no result comes back.
        if (mApplicationContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

            Intent intent = new Intent(mApplicationContext, CameraActivity.class);
            intent.putExtra(CameraActivity.CAMERA_VIDEO_DURATION, 120000);
            intent.putExtra(CameraActivity.CAPTURE_MODE, 89);
            intent.putExtra(CameraActivity.FROM, CameraActivity.FROM_CHAT);

            // Request code 101 is handled in onActivityResult together with the gallery's 102.
            startActivityForResult(intent, 101);
        }
    }

    private void openGallery() {
        openGallery(false);
    }

    private void openGallery(boolean startAtVideo) {
        MediaOptions.Builder builder = new MediaOptions.Builder();
        if(startAtVideo){
            builder.openWithVideo();
        }
        MediaOptions options = builder.canSelectBothPhotoVideo()
                .setIsCropped(false).setFixAspectRatio(false)
                .build();
        MediaPickerActivity.open(this, 102, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera and gallery results share this path. With RESULT_OK the intent is expected to
        // carry "type", and only "video" and "photo" are acted on.
        if (requestCode == 101
                || requestCode == 102) {

            if (resultCode == Activity.RESULT_OK) {
                boolean deleteFile = data.getBooleanExtra("deleteFile", false);

                String source = data.getExtras().getString("source");

                String type = data.getExtras().getString("type");

                switch (type) {

                    case "video":
                        String videoPath = data.getExtras().getString("image_edit_video_path");
                        String photoPath = data.getExtras().getString("image_edit_photo_path");
                        boolean hasEditing = data.getExtras().getBoolean("image_edit_extra_has_editing");
                        concatVideoAndUpload(data.getExtras().getBoolean("isMirrored"), videoPath, photoPath,
                                deleteFile, source, hasEditing);
                        // The upload is started before the placeholder message is saved, and both
                        // use the same local path.
                        displayMediaThumbTillUpload(videoPath);
                        break;
                    case "photo":
                        Bundle bundle = data.getExtras();
                        String imageUrl = bundle.getString("image_edit_photo_path");
                        uploadImage(imageUrl, source, deleteFile, bundle.getBoolean("image_edit_extra_has_editing"));
                        displayMediaThumbTillUpload(imageUrl);
                        break;
                }
            }
        }else if(requestCode == 104){
            renameMenuItems();
        }else if(requestCode == 117){
            // This branch doesn't check resultCode, so the intent must carry the nick text
            // whenever 117 returns.
            String newName = data.getStringExtra("extra_nick_text");
            // A blank alias falls back to mNick. The stored alias has no prefix, while the title
            // gets "anon-" only when the alias differs from mNick.
            if(newName.trim().equals("")){
                newName = mNick;
            }
            mConversation.setAlias(newName);
            mConversation.save();
            if(!newName.equals(mNick)){
                newName = "anon-"+newName;
            }
            if(getActivity() != null) {
                ActionBar actionBar = ((ChatActivity) getActivity()).actionbar;
                if (actionBar != null) {
                    View view = actionBar.getCustomView();
                    ((TextView) view.findViewById(android.R.id.title)).setText(newName);
                    actionBar.setCustomView(view);
                }
            }
        } else if (requestCode == 123 && resultCode == Activity.RESULT_OK){
            String newProfilePicPath = data.getStringExtra("image_edit_photo_path");
            SharedPrefUtils.setAnonProfilePic(mNick, newProfilePicPath);
            AnalyticsUtils.logEvent("Anon Profile Picture Set");
            mSetAnonProfilePicture.setTitle(getString(R.string.anon_profile_pic_menu_item_remove));
            displayToastInCenter(getString(R.string.anon_profile_pic_set_success));
        }
        System.gc();
    }

    // Saves a local placeholder message so the media shows in the chat while it uploads.
    private void displayMediaThumbTillUpload(String thumb) {
        String myJID = SharedPrefUtils.getUserName();
        long timestamp = System.currentTimeMillis();
        // A conversation is created only when none exists; otherwise mConversation must already be
        // set, because the message below takes its id.
        if (Conversation.findConversationBetween(myJID, mNick).isEmpty()) {
            Conversation conversation = new Conversation();
            conversation.setMyJID(myJID + C2M.DEFAULT_JID_EXTENSION);
            conversation.setFromJID(mNick + C2M.DEFAULT_JID_EXTENSION);
            conversation.setUnreadCount(0);
            conversation.setLastMessageBody(thumb);
            conversation.setLastMessageTime(timestamp);
            conversation.setLastMessageStatus(-1);
            conversation.setLastMessageFromMe(true);
            conversation.save();
            mConversation = conversation;
        }

        Message message = new Message();
        message.setConversationId(mConversation.getId());
        message.setFromJID(SharedPrefUtils.getUserName() + C2M.DEFAULT_JID_EXTENSION);
        message.setToJID(mNick + C2M.DEFAULT_JID_EXTENSION);
        message.setFromMe(true);
        message.setDisplayFromLocal(true);
        // The conversation and the placeholder message share one timestamp.
        message.setTime(timestamp);
        message.setBody(thumb);
        message.setStatus(Message.Status.SENT);
        message.setType(0);
        message.save();

    }

    private boolean checkCanBeStarred(Message.ContentType type, Message message) {
        // Images and videos can be starred only while their file is in local storage. Audio and
        // text always can, and every other type never can.
        if (type == Message.ContentType.IMAGE || type == Message.ContentType.VIDEO) {
            String path = pathFromUrl(message.getBody());
            return isInStorage(path);
        } else if (Message.ContentType.AUDIO == type || Message.ContentType.TEXT == type) {
            return true;
        } else {
            return false;
        }
    }

    private void setStarredMessagesVisibility(boolean show){
        (ChatFragment.this).showStarred = show;
        mFirstMessageLayout.setVisibility(View.GONE);
        // Playback is stopped because the list being shown changes.
        resetSoundPlayer();
        if(show){
            chatTextAndMediaLayout.setVisibility(View.GONE);
            writingAsNick.setVisibility(View.GONE);
            mStarredMessagesShowLayout.setVisibility(View.VISIBLE);
        }else{
            // Every checked row is cleared when leaving starred mode, so no selection carries
            // over.
            for(int position = mAdapter.getCount()-1; position >=0 ; position--) {
                if (mChatListView.isItemChecked(position)) {
                    mChatListView.setItemChecked(position, false);
                }
            }
            // The first-message hint, hidden above for both modes, is shown again only when
            // leaving starred mode with mCheckFirstMessage set.
            mFirstMessageLayout.setVisibility(mCheckFirstMessage ? View.VISIBLE : View.GONE);
            chatTextAndMediaLayout.setVisibility(View.VISIBLE);
            writingAsNick.setVisibility(View.VISIBLE);
            mStarredMessagesShowLayout.setVisibility(View.GONE);
        }
        fetchMessages();
        fetchMediaList();
        // This fetches up to five seen messages, newest first. The scale animation runs only when
        // at least one exists.
        List<Message> last5Messages = Message.find(Message.class, "M_CONVERSATION_ID = ? AND M_SEEN = ?",
                new String[]{Long.toString(mConversation.getId()), String.valueOf(1)}, null, "id DESC",
                String.valueOf(5));
        if( last5Messages.size() != 0) {
            Animation animScale;
            if (show) {
                animScale = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_down);
            } else {
                animScale = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_up);
            }
            mStarredMessagesShowLayout.startAnimation(animScale);
        }
        mAdapter.notifyDataSetChanged();
        if(getActivity() != null) {
            KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
        }
        renameMenuItems();
        // Scrolls to the last row after the adapter refresh.
        mChatListView.setSelection(mChatListView.getCount() - 1);
    }

    private void setStarredMessagesIcon(Message message, View layout, Message.ContentType currentMessageType){
        // Any exception, such as a missing view, is swallowed and leaves the row's star icons as
        // they were.
        try {
            ImageView compoundDrawableLeft = layout.findViewById(R.id.text_message_star_in);
            ImageView compoundDrawableRight = layout.findViewById(R.id.text_message_star_out);

            // For media rows, the text star on the sender's side is hidden, because the media star
            // view is used instead.
            if(currentMessageType == Message.ContentType.VIDEO || currentMessageType == Message.ContentType.IMAGE){
                if(!message.isFromMe()) {
                    if (compoundDrawableLeft.getVisibility()==View.VISIBLE) {
                        compoundDrawableLeft.setVisibility(View.GONE);
                    }
                } else {
                    if (compoundDrawableRight.getVisibility()==View.VISIBLE) {
                        compoundDrawableRight.setVisibility(View.GONE);
                    }
                }
            }
            View starredMessage = null;
            // Bitmoji bodies use their own star view, whatever the sender or the type.
            if (hasBitmoji(message.getBody())) {
                starredMessage = layout.findViewById(R.id.bitmoji_star_image_view);
            } else if (!message.isFromMe()) {
                starredMessage = layout.findViewById( (currentMessageType == Message.ContentType.TEXT
                        || currentMessageType == Message.ContentType.AUDIO) ? R.id.text_message_star_in : R.id.media_message_star_in);
            } else {
                starredMessage = layout.findViewById( (currentMessageType == Message.ContentType.TEXT
                        || currentMessageType == Message.ContentType.AUDIO) ? R.id.text_message_star_out : R.id.media_message_star_out);
            }
            if (message.isStarredMessage()) {
                if(starredMessage != null ) {
                    starredMessage.setVisibility(View.VISIBLE);
                }
            } else {
                if (starredMessage != null) {
                    starredMessage.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
        }
    }
}
