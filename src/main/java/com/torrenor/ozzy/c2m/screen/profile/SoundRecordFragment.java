/*
 * Records a microphone clip into an .m4a file on external storage, lets the user play it back or
 * delete it, and uploads it as the profile audio. A three-value screenState (IDLE, RECORDING,
 * RECORDED) decides what the record button's click handler does. drawSoundRecorder and
 * setRecorderStateLayout then restyle and animate the views to match that state. The upload result
 * is not applied to the views directly: the network callback sends a local broadcast, and this
 * fragment's own receiver finishes the activity or shows an error. onCreateView must run before
 * any recording or playback, because it creates the timers, the player and every listener.
 */
package com.torrenor.ozzy.c2m.screen.profile;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.Environment;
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
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.service.api.ProgressRequestBody;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleCountDownTimer;

import java.io.File;
import java.util.UUID;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class SoundRecordFragment extends C2MFragment {

  public static final String TAG = "ProfileAddSoundRecord";

  /**
   * Action and extra key for the save-result broadcast; saveRecordedSoundSignal sends with them
   * and onCreate filters on the action.
   */
  public static final String RECORDED_SOUND_SAVE = "sound_record_save";
  public static final String RECORDED_SOUND_SAVE_SUCCESSFUL = "sound_record_save_successful";

  /**
   * Null until onCreateOptionsMenu runs; drawSoundRecorder calls setVisible on it in the IDLE and
   * RECORDED states.
   */
  private MenuItem mSaveMenuItem;

  private Context mApplicationContext;

  /**
   * Changed only by the record and delete click handlers; isChangeDetected reads it to decide
   * whether leaving needs a prompt.
   */
  private ScreenState screenState = ScreenState.IDLE;

  private LinearLayout soundRecorderRecordButton;
  private TextView soundRecorderStartButton;
  private TextView soundRecorderText;
  private TextView infoText;

  private RelativeLayout soundPlayerLayout;
  private ImageView soundPlayerPlayButton;
  private ImageView soundRecordDelete;

  /**
   * soundPlayer drives the playback controls, soundRecorder stays null until the first record tap,
   * and mediaPlayer is used only to measure a finished recording's length.
   */
  private MediaPlayer soundPlayer;
  private MediaRecorder soundRecorder;
  private MediaPlayer mediaPlayer;

  private ProgressBar soundPlayerProgressBar;
  private TextView soundPlayerDurationText;
  private CountDownTimer soundPlayerTimer;

  private CountDownTimer soundRecorderTimer;

  /**
   * Seconds shown on the button while recording; each tick displays the value and then increments
   * it, so the display reads 0, 1, 2 and so on.
   */
  private int soundRecorderTime = 0;
  /**
   * Whole seconds, rounded; it is sent with the upload and shown as the player's duration while
   * playback is stopped.
   */
  private int audioDuration;
  /**
   * Empty until prepareRecorder builds a file path.
   */
  private String soundPath = "";

  private boolean isPlaying = false;

  /**
   * In milliseconds; it also serves as the postDelayed delay, so visibility swaps happen after the
   * shrink animations end.
   */
  private int scaleAnimationDuration = 200;

  private enum ScreenState { IDLE, RECORDING, RECORDED }

  /**
   * Shown while uploading and hidden again by the receiver on failure.
   */
  private FrameLayout mProgressContainer;

  /**
   * Registered between onCreate and onDestroy, so a save result broadcast while the fragment is
   * paused is still handled here.
   */
  private BroadcastReceiver mBroadcastReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          String action = intent.getAction();
          if (action == null) {
            return;
          }
          switch (action) {
            case RECORDED_SOUND_SAVE:
              // The extra is read from getExtras without a null check; saveRecordedSoundSignal
              // puts it on every intent it sends.
              if (intent.getExtras().getBoolean(RECORDED_SOUND_SAVE_SUCCESSFUL, false)) {
                Intent resultIntent = new Intent();
                // The empty result intent with RESULT_OK tells the calling activity that the
                // upload succeeded before this one closes.
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
              } else {
                mProgressContainer.setVisibility(View.INVISIBLE);
                Toast.makeText(mApplicationContext, R.string.connection_error, Toast.LENGTH_LONG)
                    .show();
              }
              break;
            // Shows the same dialog the home button shows, but without checking isChangeDetected
            // first.
            case "prompt_leave":
              promptLeave();
              break;
          }
        }
      };

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
    // fragment.
    LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mBroadcastReceiver);
  }

  @Override
  public void onPause() {
    super.onPause();

    // Simulating a record tap runs the RECORDING branch, which stops the recorder and moves to
    // RECORDED or IDLE, so the microphone is released while paused; playback is stopped and reset
    // the same way.
    if (screenState == ScreenState.RECORDING && soundRecorder != null) soundRecorderRecordButton.performClick();
    if (soundPlayer != null && isPlaying) soundPlayerOnComplete();

  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without setHasOptionsMenu, onCreateOptionsMenu never runs, and mSaveMenuItem stays null for
    // drawSoundRecorder.
    setHasOptionsMenu(true);
    // The application context is used for the broadcast manager and the toast, so both outlive the
    // activity.
    mApplicationContext = getActivity().getApplicationContext();
    // Listen for local broadcasts
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(RECORDED_SOUND_SAVE);
    intentFilter.addAction("prompt_leave");
    LocalBroadcastManager.getInstance(mApplicationContext)
        .registerReceiver(mBroadcastReceiver, intentFilter);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_my_tags, menu);
    mSaveMenuItem = menu.findItem(R.id.my_tags_save);
    // Starts hidden; only the RECORDED state with playback stopped makes it visible.
    mSaveMenuItem.setVisible(false);
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_sound_record, container, false);

    soundPlayerLayout = (RelativeLayout) v.findViewById(R.id.sound_recorder_listen_layout);
    soundPlayerPlayButton = (ImageView) v.findViewById(R.id.sound_recorder_play_button);
    soundPlayerProgressBar = (ProgressBar) v.findViewById(R.id.sound_recorder_progress_bar);
    soundPlayerDurationText = (TextView) v.findViewById(R.id.sound_recorder_player_duration);

    // A countdown of Long.MAX_VALUE acts as an endless 10 ms ticker. onTick queries soundPlayer,
    // so the ticker is started only in onPrepared and cancelled before the player is reset.
    soundPlayerTimer =
        new SimpleCountDownTimer(Long.MAX_VALUE, 10L) {
          @Override
          public void onTick(long millisUntilFinished) {
            int currentSong = soundPlayer.getCurrentPosition();
            int maxSong = soundPlayer.getDuration();
            soundPlayerProgressBar.setMax(maxSong);
            soundPlayerProgressBar.setProgress(currentSong);
            // The position is in milliseconds; for example 2500 ms becomes 2 seconds by integer
            // division.
            soundPlayerDurationText.setText(Utils.formatTimeDisplay(currentSong / 1000));
          }
        };

    // One player is reused across plays: soundPlayerOnComplete resets it to the idle state, which
    // setDataSource needs before the next play.
    soundPlayer = new MediaPlayer();

    soundPlayerPlayButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // isPlaying is set before the asynchronous prepare so drawSoundRecorder already hides
            // the save item; actual playback begins in onPrepared.
            if (!isPlaying) {

              if (soundPlayer == null) {
                soundPlayer = new MediaPlayer();
              }
              try {
                soundPlayer.setDataSource(soundPath);
                isPlaying = true;
                soundPlayer.prepareAsync();
                drawSoundRecorder(screenState);

              } catch (Exception e) {
                // If setDataSource or prepareAsync throws, isPlaying is cleared and no redraw
                // happens, so the screen keeps its stopped look.
                isPlaying = false;
                e.printStackTrace();
              }

            } else {
              soundPlayerOnComplete();
            }
          }
        });

    soundPlayer.setOnPreparedListener(
        new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer media) {

            soundPlayer.start();
            soundPlayerTimer.start();

            // Integer division truncates: 4800 ms shows as 4 seconds here, while audioDuration
            // rounds the same clip to 5.
            int songDuration = soundPlayer.getDuration() / 1000;
            soundPlayerDurationText.setText(Utils.formatTimeDisplay(songDuration));

            soundPlayerPlayButton.setImageResource(R.drawable.sound_player_pause_out);
            if (soundPlayerProgressBar != null) {
              soundPlayerProgressBar.setProgress(0);
            }
          }
        });

    soundPlayer.setOnCompletionListener(
        new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer player) {
            soundPlayerOnComplete();
          }
        });

    // Both the player layout and the trash start at zero scale, so the RECORDED transition can
    // grow them to 1.
    soundPlayerLayout.animate().setDuration(scaleAnimationDuration).scaleX(0).scaleY(0).start();
    soundPlayerLayout.setVisibility(View.INVISIBLE);

    // Recorder Layout
    infoText = (TextView) v.findViewById(R.id.sound_recorder_info);
    soundRecorderText = (TextView) v.findViewById(R.id.sound_recorder_state_text);
    soundRecorderRecordButton = (LinearLayout) v.findViewById(R.id.sound_recorder_record_button);
    soundRecorderStartButton = (TextView) v.findViewById(R.id.sound_recorder_play_icon);

    soundRecordDelete = (ImageView) v.findViewById(R.id.sound_recorder_trash);
    soundRecordDelete.animate().setDuration(scaleAnimationDuration).scaleX(0).scaleY(0).start();

    mProgressContainer = (FrameLayout) v.findViewById(R.id.sound_recorder_progressContainer);

    soundRecordDelete.setVisibility(View.INVISIBLE);

    // Ticks once per second for the elapsed-time display on the record button.
    soundRecorderTimer =
        new SimpleCountDownTimer(Long.MAX_VALUE, 1000L) {
          @Override
          public void onTick(long millisUntilFinished) {
            soundRecorderStartButton.setText(
                    Utils.formatTimeDisplay(soundRecorderTime));
            soundRecorderTime++;
          }
        };

    soundRecordDelete.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            // Discards the clip and stops playback. It resets the recorder and the measuring
            // player, then re-prepares the recorder with a new path, so the next record tap can
            // start it directly.
            new File(soundPath).delete();
            soundPlayerOnComplete();
            if (soundRecorder != null) soundRecorder.reset();
            if (mediaPlayer != null) mediaPlayer.reset();

            prepareRecorder();

            // drawSoundRecorder(IDLE) below also shrinks the player layout and, after the delay,
            // brings back the record button.
            soundRecordDelete
                .animate()
                .setDuration(scaleAnimationDuration)
                .scaleX(0)
                .scaleY(0)
                .start();
            screenState = ScreenState.IDLE;
            drawSoundRecorder(screenState);
          }
        });

    soundRecorderRecordButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // A non-null recorder here has already been prepared by the delete handler, so it is
            // started at once; otherwise a new one is created and prepared. Any failure releases
            // and nulls it, so the next tap starts fresh.
            if (screenState == ScreenState.IDLE) {
              try {
                if (soundRecorder != null) {
                  soundRecorder.start();
                  soundRecorderTime = 0;
                  soundRecorderTimer.start();
                } else {
                  soundRecorder = new MediaRecorder();

                  prepareRecorder();
                  soundRecorder.start();
                  soundRecorderTime = 0;
                  soundRecorderTimer.start();
                }
                screenState = ScreenState.RECORDING;
              } catch (Exception e) {
                screenState = ScreenState.IDLE;
                if (soundRecorder != null) {
                  soundRecorder.release();
                  soundRecorder = null;
                }
                AnalyticsUtils.logException(e);
              }
              drawSoundRecorder(screenState);
            } else if (screenState == ScreenState.RECORDING) {
              soundRecorderTimer.cancel();
              soundRecorderTime = 0;
              boolean shouldReset = true;
              try {

                soundRecorder.stop();

                mediaPlayer = new MediaPlayer();

                try {
                  mediaPlayer.setDataSource(soundPath);
                  mediaPlayer.prepare();
                  float duration = mediaPlayer.getDuration();
                  if (duration < 500) {
                    throw new Exception();
                  }
                  // In seconds
                  audioDuration = Math.round(duration / 1000);
                  shouldReset = false;

                } catch (Exception e) {
                  if (soundRecorder != null) {
                    soundRecorder.reset();
                    soundRecorder.release();
                    soundRecorder = null;
                  }
                  if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                  }
                }
              } catch (RuntimeException e) {
                // Stopping failed; the recording is discarded below
              }

              if (shouldReset) {
                screenState = ScreenState.IDLE;
                drawSoundRecorder(screenState);
              } else {
                // setRecorderStateLayout is called here because the RECORDED branch of
                // drawSoundRecorder only updates the save item and the info text.
                isPlaying = false;
                screenState = ScreenState.RECORDED;
                setRecorderStateLayout(screenState);
                drawSoundRecorder(screenState);
              }
            }
          }
        });

    return v;
  }

  /**
   * The IDLE and RECORDING branches restyle the record button and texts and run the layout
   * animation. The RECORDED branch only switches the save item and info text on isPlaying, which
   * is why starting and stopping playback call this method.
   */
  private void drawSoundRecorder(ScreenState screenState) {
    if (screenState == ScreenState.IDLE) {

      mSaveMenuItem.setVisible(false);

      setRecorderStateLayout(screenState);

      // Draw image on recorder
      soundRecorderStartButton.setBackgroundResource(R.drawable.sound_player_play_in);
      soundRecorderStartButton.setText("");

      // Draw the record button according to the state
      soundRecorderRecordButton.setBackgroundResource(R.drawable.green_button_oval);
      // ARGB strings: alpha FF is opaque, while 80 (128 of 255) makes the label about half
      // transparent during recording.
      soundRecorderText.setTextColor(Color.parseColor("#FFFFFFFF"));
      soundRecorderText.setText(R.string.sound_record_button_idle);

      infoText.setText(R.string.sound_record_info_idle);

    } else if (screenState == ScreenState.RECORDING) {

      setRecorderStateLayout(screenState);

      // Draw image on recorder
      soundRecorderStartButton.setBackgroundResource(0);
      soundRecorderStartButton.setText(Utils.formatTimeDisplay(0));

      // Draw the record button according to the state
      soundRecorderRecordButton.setBackgroundResource(R.drawable.red_oval);
      soundRecorderText.setTextColor(Color.parseColor("#80FFFFFF"));
      soundRecorderText.setText(R.string.sound_record_button_recording);

      infoText.setText(R.string.sound_record_info_recording);

    } else if (screenState == ScreenState.RECORDED) {
      if (isPlaying) {
        mSaveMenuItem.setVisible(false);
        infoText.setText(R.string.sound_record_info_recorded_playing);
      } else {
        mSaveMenuItem.setVisible(true);
        infoText.setText(R.string.sound_record_info_recorded_stop);
      }
    }
  }

  /**
   * Shared by the completion listener, the pause tap, onPause and the delete handler. It restores
   * the play icon, the progress and the full-length duration text. It cancels the ticker before
   * reset so onTick never queries a reset player, and resets the player so the next play can set
   * its data source again.
   */
  private void soundPlayerOnComplete() {
    if (soundPlayerPlayButton != null)
      soundPlayerPlayButton.setImageResource(R.drawable.sound_player_play_out);
    if (soundPlayerProgressBar != null) soundPlayerProgressBar.setProgress(0);
    try {
      soundPlayerDurationText.setText(Utils.formatTimeDisplay(audioDuration));
    } catch (Exception e) {
      e.printStackTrace();
    }
    soundPlayerTimer.cancel();
    isPlaying = false;
    drawSoundRecorder(screenState);

    try {
      soundPlayer.reset();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * IDLE shrinks the player and trash and, after the delay, hides them and grows the record
   * button. RECORDING shrinks the button to 0.8 as a pressed cue. RECORDED shrinks the button and
   * then swaps in the player and trash at full scale with the duration filled in.
   */
  private void setRecorderStateLayout(ScreenState screenState) {
    if (screenState == ScreenState.IDLE) {
      soundPlayerLayout.animate().setDuration(scaleAnimationDuration).scaleX(0).scaleY(0).start();
      soundRecordDelete
          .animate()
          .setDuration(scaleAnimationDuration)
          .scaleX(0)
          .scaleY(0)
          .start();
      // The delay equals the animation length, so the views become invisible only after shrinking
      // to zero.
      soundPlayerLayout.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              soundPlayerLayout.setVisibility(View.INVISIBLE);
              soundRecordDelete.setVisibility(View.INVISIBLE);

              soundRecorderRecordButton.setVisibility(View.VISIBLE);
              soundRecorderRecordButton
                  .animate()
                  .setDuration(scaleAnimationDuration)
                  .scaleX(1)
                  .scaleY(1)
                  .start();
            }
          },
          scaleAnimationDuration);

    } else if (screenState == ScreenState.RECORDING) {
      soundRecorderRecordButton
          .animate()
          .setDuration(scaleAnimationDuration)
          .scaleX((float) 0.8)
          .scaleY((float) 0.8)
          .start();

    } else if (screenState == ScreenState.RECORDED) {
      soundRecorderRecordButton
          .animate()
          .setDuration(scaleAnimationDuration)
          .scaleX(0)
          .scaleY(0)
          .start();
      soundRecorderRecordButton.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              soundRecorderRecordButton.setVisibility(View.INVISIBLE);

              soundPlayerLayout.setVisibility(View.VISIBLE);

              soundPlayerDurationText.setText(Utils.formatTimeDisplay(audioDuration));

              soundRecordDelete.setVisibility(View.VISIBLE);
              soundPlayerLayout
                  .animate()
                  .setDuration(scaleAnimationDuration)
                  .scaleX(1)
                  .scaleY(1)
                  .start();
              soundRecordDelete
                  .animate()
                  .setDuration(scaleAnimationDuration)
                  .scaleX(1)
                  .scaleY(1)
                  .start();
            }
          },
          scaleAnimationDuration);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    int i = item.getItemId();

    // Home asks for confirmation while recording or holding an unsaved clip, and otherwise closes
    // at once.
    if (i == android.R.id.home) {
      if (isChangeDetected()) {
        promptLeave();
      } else {
        getActivity().finish();
      }
      return true;
    } else if (i == R.id.my_tags_save) {
      saveRecordedSound();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Builds a per-user directory, or one named "null" when registration is postponed, and removes
   * zero-length .m4a leftovers. It then picks a random file name and configures the recorder. The
   * audio source is set before the output format, and the format before the encoder and the output
   * file, with prepare last. Errors are only logged, leaving the recorder unprepared; the caller's
   * start() then throws and the IDLE branch cleans up.
   */
  private void prepareRecorder() {
    try {
      String currentUserName = SharedPrefUtils.getUserName("");
      if (SharedPrefUtils.getPostponeRegister()) currentUserName = "null";
      // Make the directory
      String dirName =
          Environment.getExternalStorageDirectory().getAbsolutePath()
              + "/connected2.me/"
              + currentUserName;
      File dir = new File(dirName);

      if (!dir.isDirectory()) dir.mkdirs();

      // listFiles returns null when the path is not a directory, for example if mkdirs failed; the
      // resulting exception ends in the catch below.
      File[] files = dir.listFiles();

      for (int i = 0; i < files.length; i++) {
        if (files[i].getName().endsWith(".m4a") && files[i].length() == 0) {
          files[i].delete();
        }
      }

      soundPath = dir + "/" + UUID.randomUUID().toString() + ".m4a";

      soundRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      // At 96000 bit/s the encoder writes about 12000 bytes per second, so the 900000 ms limit
      // caps a file near 10.8 MB.
      soundRecorder.setAudioSamplingRate(44100);
      soundRecorder.setAudioEncodingBitRate(96000);
      soundRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

      soundRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
      soundRecorder.setMaxDuration(900000); // 15 minutes
      soundRecorder.setOutputFile(soundPath);
      soundRecorder.prepare();

    } catch (Exception e) {
      Log.e(TAG, "Exception: " + e);
    }
  }

  /**
   * Shows the progress overlay and sends the file as the multipart part "file", with the user's
   * credentials and audioDuration. Success requires an HTTP success, the fragment still being
   * added and a body status of "OK". Every other path, including JSON errors and network failure,
   * signals false.
   */
  private void saveRecordedSound() {
    mProgressContainer.setVisibility(View.VISIBLE);
    ProgressRequestBody.UploadCallbacks progressListener =
        new ProgressRequestBody.UploadCallbacks() {
          @Override
          public void onProgressUpdate(int percentage) {

          }
        };

    MultipartBody.Part body =
        MultipartBody.Part.createFormData(
            "file",
            "image",
            new ProgressRequestBody(new File(soundPath), progressListener));

    apiService.setProfileAudio(SharedPrefUtils.getUserName(""), SharedPrefUtils.getPassword(), audioDuration, body).enqueue(new Callback<JSONObject>() {
      @Override
      public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        if (response.isSuccessful() && isAdded()) {
          try {
            JSONObject result = response.body();
            if ("OK".equals(result.getString("status"))) {
              saveRecordedSoundSignal(true);
              return;
            }
          } catch (Exception e) {
            Timber.e(e);
          }
        } else {
          ServerUtils.logApiError(response);
        }
        saveRecordedSoundSignal(false);
      }

      @Override
      public void onFailure(Call<JSONObject> call, Throwable t) {
        saveRecordedSoundSignal(false);
      }
    });
  }

  /**
   * The analytics event is logged for both outcomes; the broadcast then reaches the receiver,
   * which stays registered until onDestroy.
   */
  private void saveRecordedSoundSignal(boolean successful) {
    AnalyticsUtils.logEvent("Profile Audio Record");
    Intent statusIntent = new Intent(RECORDED_SOUND_SAVE);
    statusIntent.putExtra(RECORDED_SOUND_SAVE_SUCCESSFUL, successful);

    LocalBroadcastManager.getInstance(mApplicationContext)
        .sendBroadcast(statusIntent);
  }

  /**
   * Yes closes the activity and leaves the clip unsaved; No has a null listener and only dismisses
   * the dialog.
   */
  private void promptLeave() {

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.changes_not_saved)
        .setMessage(R.string.leave_prompt)
        .setPositiveButton(
            getText(R.string.yes),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                getActivity().finish();
              }
            })
        .setNegativeButton(getText(R.string.no), null)
        .create()
        .show();
  }

  /**
   * RECORDING counts as a change, so leaving in the middle of a recording also asks for
   * confirmation.
   */
  boolean isChangeDetected() {
    return screenState == ScreenState.RECORDED || screenState == ScreenState.RECORDING;
  }
}
