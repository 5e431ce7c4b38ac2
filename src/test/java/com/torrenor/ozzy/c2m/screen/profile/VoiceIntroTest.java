package com.torrenor.ozzy.c2m.screen.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.editprofile.EditProfileActivity;
import com.torrenor.ozzy.c2m.screen.editprofile.EditProfileTest;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * The voice intro from edit profile: a take too short is discarded, a 3 s take shows its length
 * and Save stores it on the stand-in, where play fetches it; the trash button asks, then deletes it. The host has no
 * microphone: each take is a tone Debian's ffmpeg writes where the app told the recorder to write.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceIntroTest {

    private int takeMillis;
    private String takePath;
    private DataSource played;

    @Test
    public void aTakeIsRecordedSavedAndDeleted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played = source;
            return new ShadowMediaPlayer.MediaInfo(takeMillis, 0);
        });
        EditProfileActivity edit = EditProfileTest.openEditProfile(AppStart.signedInMainTabsWithBirthday("voice").get());
        String me = SharedPrefUtils.getUserName();
        View add = edit.findViewById(R.id.edit_add_sound_button);
        assertTrue(AppStart.waitFor(() -> add.getVisibility() == View.VISIBLE));
        add.performClick();
        Intent open = shadowOf(edit).getNextStartedActivity();
        assertEquals(SoundRecordActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<SoundRecordActivity> recordController = Robolectric.buildActivity(SoundRecordActivity.class, open).setup();
        SoundRecordActivity recordScreen = recordController.get();
        Menu menu = shadowOf(recordScreen).getOptionsMenu();
        View record = recordScreen.findViewById(R.id.sound_recorder_record_button);
        TextView state = recordScreen.findViewById(R.id.sound_recorder_state_text);
        String idleText = recordScreen.getString(R.string.sound_record_button_idle);

        // a take of 0.3 s is discarded
        record.performClick();
        assertEquals(recordScreen.getString(R.string.sound_record_button_recording), state.getText().toString());
        take(recordScreen, 300);
        record.performClick();
        assertEquals(idleText, state.getText().toString());
        assertFalse(menu.findItem(R.id.my_tags_save).isVisible());

        // a take of 3 s shows its length and is saved
        record.performClick();
        take(recordScreen, 3000);
        record.performClick();
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertEquals("00:03", ((TextView) recordScreen.findViewById(R.id.sound_recorder_player_duration)).getText().toString());
        assertTrue(menu.findItem(R.id.my_tags_save).isVisible());
        // an error status from the server: the overlay goes and Save can be tried again
        ProfileSoundRecordFragment fragment = (ProfileSoundRecordFragment) recordScreen.getSupportFragmentManager().getFragments().get(0);
        ApiRequests injected = fragment.apiService;
        fragment.apiService = RestStandIn.failing();
        assertTrue(shadowOf(recordScreen).clickMenuItem(R.id.my_tags_save));
        assertTrue(AppStart.waitFor(() -> recordScreen.findViewById(R.id.sound_recorder_progressContainer).getVisibility() == View.INVISIBLE));
        assertEquals(recordScreen.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        fragment.apiService = injected;
        assertTrue(shadowOf(recordScreen).clickMenuItem(R.id.my_tags_save));
        // the user leaves the app while it uploads; the screen still closes once it is saved
        recordController.pause().stop();
        assertTrue(AppStart.waitFor(recordScreen::isFinishing));
        ApiRequests api = RestStandIn.api();
        assertTrue(api.fetchBioIdle(me).execute().body().getString("audio_filename").endsWith("-3.m4a"));

        // edit profile shows it; the trash button asks first, then deletes
        shadowOf(edit).receiveResult(open, Activity.RESULT_OK, shadowOf(recordScreen).getResultIntent());
        TextView duration = edit.findViewById(R.id.edit_sound_player_duration);
        assertTrue(AppStart.waitFor(() -> "00:03".equals(duration.getText().toString())));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.edit_listen_sound_layout).getVisibility());
        // play loads the saved take from the stand-in
        edit.findViewById(R.id.edit_sound_play_button).performClick();
        HttpURLConnection served = (HttpURLConnection) new URL(ReflectionHelpers.getField(played, "dataSource")).openConnection();
        assertEquals(200, served.getResponseCode());
        assertArrayEquals(Files.readAllBytes(Paths.get(takePath)), served.getInputStream().readAllBytes());
        edit.findViewById(R.id.edit_sound_record_trash).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse("kept until confirmed", api.fetchBioIdle(me).execute().body().getString("audio_filename").isEmpty());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppStart.waitFor(() -> {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return add.getVisibility() == View.VISIBLE;
        }));
        assertEquals("", api.fetchBioIdle(me).execute().body().getString("audio_filename"));
    }

    /** What the microphone would record: a tone of that length, in the file the recorder was given. */
    private void take(SoundRecordActivity screen, int millis) throws Exception {
        takeMillis = millis;
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(0);
        java.lang.reflect.Field field = ProfileSoundRecordFragment.class.getDeclaredField("recorder");
        field.setAccessible(true);
        takePath = shadowOf((MediaRecorder) field.get(fragment)).getOutputPath();
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + millis / 1000.0, "-c:a", "aac", "-f", "mp4", takePath).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
    }
}
