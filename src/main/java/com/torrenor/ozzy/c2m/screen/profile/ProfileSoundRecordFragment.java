/*
 * Records a voice clip from the microphone, lets the user play it back, and uploads it as their
 * profile audio. A three-value state drives the screen. The record button starts and stops a
 * MediaRecorder that writes an AAC .m4a file under the app's files directory. A throwaway
 * MediaPlayer then measures the clip, and the UI swaps the record button for a playback panel and
 * a trash button. Playback, trash and save all act on the single path held in outputFilePath.
 * Saving runs three chained API calls and reports the outcome through a local broadcast that this
 * same fragment receives, which either finishes the activity with RESULT_OK or shows an error
 * toast.
 */
package com.torrenor.ozzy.c2m.screen.profile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.service.api.ProgressRequestBody;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleCountDownTimer;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.File;
import java.util.UUID;

import okhttp3.MultipartBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

@AndroidEntryPoint
public class ProfileSoundRecordFragment extends SoundRecordFragmentBase {
    private LinearLayout recordButton;
    private TextView stateText;
    private TextView infoText;
    private ImageView playButton;
    private ProgressBar playbackProgressBar;
    private RelativeLayout listenLayout;
    private ImageView trashButton;
    private TextView durationText;
    private TextView playIconText;
    /**
     * Created on the first record tap and prepared by prepareRecorder. It is set back to null
     * whenever starting or finishing a recording fails, so the next tap builds a fresh one.
     */
    private MediaRecorder recorder;
    /**
     * Opened on the finished file only to read its duration; it is never started.
     */
    private MediaPlayer previewPlayer;
    /**
     * Plays back the finished recording. It is reset after each playback so setDataSource can be
     * called again on the next play tap.
     */
    private MediaPlayer playbackPlayer;
    /**
     * Upload overlay, shown when saving starts and hidden again only by a failed save result.
     */
    private FrameLayout progressContainer;
    /**
     * Application context captured in onCreate. The receiver registration, the save broadcast, the
     * unregistration in onDestroy and the error toast all use it.
     */
    private Context appContext;
    /**
     * Save action from the options menu. It is null until onCreateOptionsMenu runs, and it is
     * visible only in RECORDED while nothing is playing.
     */
    private MenuItem saveItem;

    /**
     * IDLE goes to RECORDING on a record tap. RECORDING goes to RECORDED if the clip lasts at
     * least 500 ms, otherwise back to IDLE. RECORDED goes back to IDLE through the trash button.
     */
    private enum RecordState {
        IDLE,
        RECORDING,
        RECORDED
    }

    private RecordState state = RecordState.IDLE;
    /**
     * Counts whole seconds while recording. It is built with Long.MAX_VALUE, so it only stops when
     * cancelled.
     */
    private CountDownTimer recordTimer;
    /**
     * Refreshes the playback bar and the elapsed time about every 10 ms until stopPlayback cancels
     * it.
     */
    private CountDownTimer playbackTimer;
    private int elapsedSeconds = 0;
    /**
     * Length of the accepted clip in whole seconds, rounded from the preview player's
     * milliseconds. It is shown on the playback panel and sent to the server with the upload.
     */
    private int recordedDurationSeconds;
    /**
     * Empty until prepareRecorder first runs; each preparation replaces it with a new random file
     * name.
     */
    private String outputFilePath = "";
    /**
     * True from the play tap until stopPlayback. While it is true, updateStateViews keeps the save
     * item hidden.
     */
    private boolean isPlaying = false;

    /**
     * Serves both as the animation length and as the postDelayed delay, so visibility swaps happen
     * only after the shrink animation has run.
     */
    private final int animationDurationMs = 200;

    /**
     * IDLE and RECORDING also start their matching animation, but RECORDED only toggles the save
     * item and hint by isPlaying. Callers entering RECORDED must therefore call
     * animateStateTransition themselves. saveItem is used directly, so this must not run before
     * onCreateOptionsMenu.
     */
    private void updateStateViews(RecordState newState) {
        if (newState == RecordState.IDLE) {
            saveItem.setVisible(false);
            animateStateTransition(newState);
            playIconText.setBackgroundResource(R.drawable.sound_player_play_in);
            playIconText.setText("");
            recordButton.setBackgroundResource(R.drawable.green_button_oval);
            stateText.setTextColor(Color.parseColor("#FFFFFFFF"));
            stateText.setText(R.string.sound_record_button_idle);
            infoText.setText(R.string.sound_record_info_idle);
        } else if (newState == RecordState.RECORDING) {
            animateStateTransition(newState);
            playIconText.setBackgroundResource(0);
            // While recording, the play icon area shows the elapsed time, starting at zero, in
            // place of the play drawable.
            playIconText.setText(Utils.formatTimeDisplay(0));
            recordButton.setBackgroundResource(R.drawable.red_oval);
            stateText.setTextColor(Color.parseColor("#80FFFFFF"));
            stateText.setText(R.string.sound_record_button_recording);
            infoText.setText(R.string.sound_record_info_recording);
        } else if (newState == RecordState.RECORDED) {
            if (isPlaying) {
                saveItem.setVisible(false);
                infoText.setText(R.string.sound_record_info_recorded_playing);
            } else {
                saveItem.setVisible(true);
                infoText.setText(R.string.sound_record_info_recorded_stop);
            }
        }
    }

    /**
     * Any exception is only logged. A failed preparation therefore surfaces later, when
     * recorder.start() throws in the record click handler and the screen returns to IDLE.
     */
    private void prepareRecorder() {
        try {
            String username = SharedPrefUtils.getUserName("");

            // When registration is postponed, the literal string null is used as the directory
            // name instead of the stored user name.
            if (SharedPrefUtils.getPostponeRegister()) {
                username = "null";
            }

            String storagePath = getContext().getFilesDir().getAbsolutePath() + "/" + username;
            File f = new File(storagePath);

            if (!f.isDirectory()) {
                f.mkdirs();
            }

            // Only zero-length .m4a files are removed; files with content stay in place.
            for (File file : f.listFiles()) {
                if (file.getName().endsWith(".m4a") && file.length() == 0) {
                    file.delete();
                }
            }

            // A fresh random name on each call means a re-preparation after trash never writes to
            // the deleted path.
            outputFilePath = f + "/" + UUID.randomUUID().toString() + ".m4a";

            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(96000);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 900000 ms caps a single recording at 15 minutes.
            recorder.setMaxDuration(900000);
            recorder.setOutputFile(outputFilePath);
            recorder.prepare();
        } catch (Exception e) {
            Log.e("ProfileAddSoundRecord", "Exception: " + e);
        }
    }

    /**
     * Only Yes finishes the activity; No just closes the dialog and keeps the recording.
     */
    private void confirmLeave() {
        new androidx.appcompat.app.AlertDialog.Builder(requireContext(), R.style.DayNightDialogStyle)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.changes_not_saved)
                .setMessage(R.string.leave_prompt)
                .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requireActivity().finish();
                    }
                }).setNegativeButton(getText(R.string.no), null).create().show();
    }

    /**
     * Step one asks for a presigned upload target for an .m4a file. Step two uploads the file to
     * it. Step three tells the server the stored file name and the duration. Each failed response
     * or network failure broadcasts false.
     */
    private void uploadRecording() {
        progressContainer.setVisibility(View.VISIBLE);

        ProgressRequestBody.UploadCallbacks uploadCallbacks = new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {

            }
        };

        ProgressRequestBody requestFile = new ProgressRequestBody(new File(outputFilePath), uploadCallbacks);

        // The recording travels as the multipart form field named file.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", "image", requestFile);

        apiService.fetchPresignedUrl(".m4a").enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                JSONObject res = response.body();

                // A non-success response or a detached fragment ends the save as a failure before
                // the body is read.
                if (!response.isSuccessful() || !isAdded()) {
                    broadcastSaveResult(false);
                    return;
                }

                try {
                    // Expected body shape: fields.file_name, plus fields.presigned_url holding a
                    // url and its own form fields.
                    JSONObject fields = res.getJSONObject("fields");
                    JSONObject presignedUrl = fields.getJSONObject("presigned_url");

                    String fileName = fields.getString("file_name");

                    String url = presignedUrl.getString("url");
                    JSONObject urlFields = presignedUrl.getJSONObject("fields");

                    // The upload goes to the returned url together with the form fields the server
                    // supplied for it.
                    apiService.uploadFileToS3(url, urlFields, body, outputFilePath).enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                            broadcastSaveResult(false);
                        }

                        @Override
                        public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                            if (!response.isSuccessful()) {
                                broadcastSaveResult(false);
                                return;
                            }
                            // Runs only after the upload succeeds. A body whose status is OK is
                            // the single success path of the whole chain.
                            apiService.presignedSetProfileAudio(recordedDurationSeconds, fileName).enqueue(new Callback<JSONObject>() {
                                @Override
                                public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                                    if (response.isSuccessful() && isAdded()) {

                                        try {
                                            JSONObject res = response.body();
                                            String status = res.getString("status");

                                            if ("OK".equals(status)) {
                                                broadcastSaveResult(true);
                                                return;
                                            }
                                        } catch (Exception e) {
                                            Timber.e(e);
                                        }
                                    } else {
                                        // Reached for a failed response, and also for a successful
                                        // one when the fragment is no longer attached.
                                        ServerUtils.logApiError(response);
                                    }

                                    // Any path that did not return on OK ends here as a failure,
                                    // including a missing status or a parse error.
                                    broadcastSaveResult(false);
                                }

                                @Override
                                public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                                    broadcastSaveResult(false);
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                broadcastSaveResult(false);
            }
        });
    }

    /**
     * The result goes back through a broadcast to saveReceiver. It is only handled while
     * saveReceiver is registered, which happens between onCreate and onDestroy.
     */
    private void broadcastSaveResult(boolean result) {
        // The analytics event is logged for both outcomes.
        AnalyticsUtils.logEvent("Profile Audio Record");

        // The action and extra names must match those read in saveReceiver and listed in its
        // IntentFilter in onCreate.
        Intent intent = new Intent("sound_record_save");
        intent.putExtra("sound_record_save_successful", result);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Each branch shrinks the views that are leaving, then swaps their visibility after
     * animationDurationMs and grows the views that are arriving.
     */
    private void animateStateTransition(RecordState newState) {
        if (newState == RecordState.IDLE) {
            listenLayout.animate().setDuration(animationDurationMs).scaleX(0).scaleY(0).start();
            trashButton.animate().setDuration(animationDurationMs).scaleX(0).scaleY(0).start();

            // The record button grows back from scale 0, which the RECORDED branch left it at, to
            // full size.
            listenLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listenLayout.setVisibility(View.INVISIBLE);
                    trashButton.setVisibility(View.INVISIBLE);
                    recordButton.setVisibility(View.VISIBLE);
                    recordButton.animate().setDuration(animationDurationMs).scaleX(1).scaleY(1).start();
                }
            }, animationDurationMs);
        } else if (newState == RecordState.RECORDING) {
            // Shrinks slightly to 0.8 while recording; the IDLE branch restores it to 1.
            recordButton.animate().setDuration(animationDurationMs).scaleX(0.8f).scaleY(0.8f).start();
        } else if (newState == RecordState.RECORDED) {
            recordButton.animate().setDuration(animationDurationMs).scaleX(0).scaleY(0).start();

            recordButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordButton.setVisibility(View.INVISIBLE);

                    listenLayout.setVisibility(View.VISIBLE);
                    // The panel shows the rounded clip length before anything has been played.
                    durationText.setText(Utils.formatTimeDisplay(recordedDurationSeconds));

                    trashButton.setVisibility(View.VISIBLE);

                    listenLayout.animate().setDuration(animationDurationMs).scaleX(1).scaleY(1).start();
                    trashButton.animate().setDuration(animationDurationMs).scaleX(1).scaleY(1).start();
                }
            }, animationDurationMs);
        }
    }

    /**
     * Returns the playback UI to rest and cancels the progress timer. It resets the player to its
     * idle state so the next play tap can set the data source again. Trash and onPause call it as
     * well as the play button and completion.
     */
    private void stopPlayback() {
        if (playButton != null) {
            playButton.setImageResource(R.drawable.sound_player_play_out);
        }

        if (playbackProgressBar != null) {
            playbackProgressBar.setProgress(0);
        }

        try {
            // Puts the full clip length back in place of the running position that the playback
            // timer was showing.
            durationText.setText(Utils.formatTimeDisplay(recordedDurationSeconds));
        } catch (Exception e) {
            e.printStackTrace();
        }

        playbackTimer.cancel();
        // Cleared before updateStateViews, so in RECORDED the save item reappears.
        isPlaying = false;

        // In RECORDED this only flips the save item and hint; it does not re-run the transition
        // animation.
        updateStateViews(state);

        try {
            playbackPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the home button to decide whether leaving needs a confirmation dialog.
     */
    boolean isRecordedOrRecording() {
        return state == RecordState.RECORDED || state == RecordState.RECORDING;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Save starts the upload chain. Home asks for confirmation if a clip exists or is being
        // recorded, and otherwise finishes at once.
        switch (id) {
            case R.id.my_tags_save:
                uploadRecording();
                return true;
            case android.R.id.home:
                if (isRecordedOrRecording()) {
                    confirmLeave();
                } else {
                    getActivity().finish();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the save result sent by broadcastSaveResult. It also handles a prompt_leave
     * broadcast, which shows the same confirmation dialog as the home button.
     */
    private final BroadcastReceiver saveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null) {
                return;
            }

            switch (action) {
                case "sound_record_save":
                    // Success finishes the activity with RESULT_OK and an empty intent. Failure
                    // hides the overlay and keeps the clip, so saving can be tried again.
                    if (intent.getExtras().getBoolean("sound_record_save_successful")) {
                        Intent i = new Intent();
                        requireActivity().setResult(Activity.RESULT_OK, i);
                        requireActivity().finish();
                    } else {
                        progressContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(appContext, R.string.connection_error, Toast.LENGTH_LONG).show();
                    }

                    break;
                case "prompt_leave":
                    confirmLeave();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen while recording stops it through the same click handler. The file is
        // finished and the state moves to RECORDED, or back to IDLE if the clip is under 500 ms.
        if (state == RecordState.RECORDING && recorder != null) {
            recordButton.performClick();
        }

        if (playbackPlayer != null && isPlaying) {
            stopPlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters with the same application context used in onCreate, balancing that
        // registration.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(saveReceiver);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Captured before registering, since registration and every later broadcast go through it.
        appContext = requireActivity().getApplicationContext();

        IntentFilter filter = new IntentFilter();
        filter.addAction("sound_record_save");
        filter.addAction("prompt_leave");

        // Registered for the fragment's whole lifetime, not only while it is resumed. A save
        // result that arrives while the fragment is paused is still handled.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(saveReceiver, filter);
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_my_tags, menu);
        saveItem = menu.findItem(R.id.my_tags_save);
        // Hidden until a clip has been recorded.
        saveItem.setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sound_record, container, false);

        listenLayout = rootView.findViewById(R.id.sound_recorder_listen_layout);
        playButton = rootView.findViewById(R.id.sound_recorder_play_button);
        playbackProgressBar = rootView.findViewById(R.id.sound_recorder_progress_bar);
        durationText = rootView.findViewById(R.id.sound_recorder_player_duration);

        // Each tick reads the player's position and length and uses the length in ms as the bar's
        // maximum. It shows whole elapsed seconds by integer division, so 2999 ms shows as 2.
        playbackTimer = new SimpleCountDownTimer(Long.MAX_VALUE, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                int currentPosition = playbackPlayer.getCurrentPosition();
                int duration = playbackPlayer.getDuration();

                playbackProgressBar.setMax(duration);
                playbackProgressBar.setProgress(currentPosition);

                durationText.setText(Utils.formatTimeDisplay(currentPosition / 1000));
            }
        };

        // Its prepared and completion listeners are attached below; the play button reuses this
        // one instance.
        playbackPlayer = new MediaPlayer();

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap starts playback and a second tap stops it; isPlaying decides
                // which.
                if (!isPlaying) {
                    if (playbackPlayer == null) {
                        playbackPlayer = new MediaPlayer();
                    }

                    try {
                        playbackPlayer.setDataSource(outputFilePath);
                        isPlaying = true;
                        // Preparation runs asynchronously, and playback and the progress timer
                        // start in onPrepared. isPlaying is set first, so updateStateViews hides
                        // the save item at once.
                        playbackPlayer.prepareAsync();
                        updateStateViews(state);
                    } catch (Exception e) {
                        isPlaying = false;
                        e.printStackTrace();
                    }
                } else {
                    stopPlayback();
                }
            }
        });

        playbackPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playbackPlayer.start();
                playbackTimer.start();

                // Shows the player's own length, truncated to whole seconds, until the first timer
                // tick replaces it with the position.
                int seconds = playbackPlayer.getDuration() / 1000;
                durationText.setText(Utils.formatTimeDisplay(seconds));

                playButton.setImageResource(R.drawable.sound_player_pause_out);

                if (playbackProgressBar != null) {
                    playbackProgressBar.setProgress(0);
                }
            }
        });

        playbackPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Natural end of playback restores the same resting UI as a stop tap.
                stopPlayback();
            }
        });

        // The playback panel starts scaled to zero and invisible, so the first move to RECORDED
        // can grow it from nothing.
        listenLayout.animate().setDuration(animationDurationMs).scaleX(0).scaleY(0).start();
        listenLayout.setVisibility(View.INVISIBLE);

        infoText = rootView.findViewById(R.id.sound_recorder_info);
        stateText = rootView.findViewById(R.id.sound_recorder_state_text);
        recordButton = rootView.findViewById(R.id.sound_recorder_record_button);
        playIconText = rootView.findViewById(R.id.sound_recorder_play_icon);

        trashButton = rootView.findViewById(R.id.sound_recorder_trash);
        // The trash button starts hidden the same way as the playback panel.
        trashButton.animate().setDuration(animationDurationMs).scaleX(0).scaleY(0).start();
        trashButton.setVisibility(View.INVISIBLE);

        progressContainer = rootView.findViewById(R.id.sound_recorder_progressContainer);

        // Each tick shows the current count, then increments it, so the first tick shows 0 and the
        // display lags one behind elapsedSeconds.
        recordTimer = new SimpleCountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                playIconText.setText(Utils.formatTimeDisplay(elapsedSeconds));
                elapsedSeconds++;
            }
        };

        // Deletes the file, stops any playback, and resets both the recorder and the preview
        // player. It then prepares the recorder on a new file, so the next record tap can start it
        // directly.
        trashButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new File(outputFilePath).delete();
                stopPlayback();

                if (recorder != null) {
                    recorder.reset();
                }

                if (previewPlayer != null) {
                    previewPlayer.reset();
                }

                prepareRecorder();

                trashButton.animate().setDuration(animationDurationMs).scaleX(0).scaleY(0).start();

                state = RecordState.IDLE;
                updateStateViews(state);
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (state == RecordState.IDLE) { // record
                    try {
                        // A non-null recorder here has already been prepared by the trash handler.
                        // Otherwise a new one is created and prepared first.
                        if (recorder != null) {
                            recorder.start();
                            elapsedSeconds = 0;
                            recordTimer.start();
                        } else {
                            recorder = new MediaRecorder();
                            prepareRecorder();
                            recorder.start();
                            elapsedSeconds = 0;
                            recordTimer.start();
                        }

                        state = RecordState.RECORDING;
                    } catch (Exception e) {
                        // Any failure to start, including one caused by a failed prepareRecorder,
                        // releases the recorder and stays in IDLE.
                        state = RecordState.IDLE;

                        if (recorder != null) {
                            recorder.release();
                            recorder = null;
                        }

                        AnalyticsUtils.logException(e);
                    }

                    updateStateViews(state);
                } else if (state == RecordState.RECORDING) { // stop recording
                    // The counter is reset here as well as at the start, so a later recording
                    // begins from zero.
                    recordTimer.cancel();
                    elapsedSeconds = 0;

                    // Stays true unless the recorder stopped and the file opened and proved long
                    // enough.
                    boolean hasError = true;

                    try {
                        recorder.stop();

                        // A throwaway player opens the file only to measure its duration.
                        previewPlayer = new MediaPlayer();

                        try {
                            previewPlayer.setDataSource(outputFilePath);
                            previewPlayer.prepare();

                            float recordedDurationMs = previewPlayer.getDuration();

                            // recordings shorter than half a second are discarded
                            if (recordedDurationMs < 500) {
                                throw new Exception();
                            }

                            // Rounds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
                            // The 500 ms minimum rounds up to 1, so an accepted clip is at least
                            // one second long.
                            recordedDurationSeconds = Math.round(recordedDurationMs / 1000f);
                            hasError = false;
                        } catch (Exception e) {
                            // Too short or unreadable: both players are released and nulled, so
                            // the next record tap builds a new recorder on a new file.
                            try {
                                if (recorder != null) {
                                    recorder.reset();
                                    recorder.release();
                                    recorder = null;
                                }

                                if (previewPlayer != null) {
                                    previewPlayer.release();
                                    previewPlayer = null;
                                }
                            } catch (RuntimeException releaseException) {
                                // ignored, the recording is discarded anyway
                            }
                        }
                    } catch (RuntimeException stopException) {
                        // stopping failed, nothing usable was recorded
                    }

                    // Failure returns to IDLE. Success clears isPlaying, animates explicitly
                    // because updateStateViews does not animate RECORDED, and then shows the save
                    // item.
                    if (hasError) {
                        state = RecordState.IDLE;
                        updateStateViews(state);
                    } else {
                        isPlaying = false;
                        state = RecordState.RECORDED;
                        animateStateTransition(state);
                        updateStateViews(state);
                    }
                }
            }
        });

        return rootView;
    }
}
