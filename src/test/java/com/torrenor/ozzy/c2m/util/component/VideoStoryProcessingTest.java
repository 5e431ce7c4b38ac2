package com.torrenor.ozzy.c2m.util.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.screen.story.service.StoryUploadService;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.torrenor.ozzy.c2m.AppStart;

/**
 * A video story from the editor's result, as the stories tab hands it on: SetVideoFfmpegService
 * runs the overlay command (Debian's ffmpeg), WorkManager's VideoUploadBackgroundTask starts
 * StoryUploadService, which posts the story to the REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStoryProcessingTest {

    /** WorkManager's initializer from the manifest, as Android creates the provider at the start of the app's (default) process. */
    @Before
    public void startupProvider() {
        AppStart.startWorkManager();
    }

    /**
     * Builds the command "ffmpeg -y -f lavfi <caller's arguments> <out>": the four fixed words
     * first, then the caller's source and options, then the output path last. Output and errors go
     * to a .log file beside the result. Any non-zero exit code fails the test.
     */
    private static File ffmpeg(File out, String... lavfi) throws Exception {
        String[] command = new String[lavfi.length + 4];
        command[0] = "ffmpeg";
        command[1] = "-y";
        command[2] = "-f";
        command[3] = "lavfi";
        System.arraycopy(lavfi, 0, command, 4, lavfi.length);
        // copyOf adds one slot at the end for the output path.
        String[] full = java.util.Arrays.copyOf(command, command.length + 1);
        full[command.length] = out.getPath();
        assertEquals(0, new ProcessBuilder(full).redirectErrorStream(true).redirectOutput(new File(out.getPath() + ".log")).start().waitFor());
        return out;
    }

    private static Intent processing(File video, File photo, File result) {
        // Both tests use the same overlay command. -t 1 keeps the result to one second, and -y
        // lets story.mp4 be overwritten.
        String[] command = {"-i", video.getPath(), "-i", photo.getPath(), "-c:v", "libx264", "-crf", "25", "-preset", "medium",
                "-filter_complex", "overlay", "-t", "1", "-y", "-max_muxing_queue_size", "1024", result.getPath()};
        // The video and photo paths passed here are the files the service later removes; both
        // tests check for that.
        return SetVideoFfmpegService.Companion.newIntent(C2MApplication.getInstance(), command, null, null, result.getPath(),
                video.getPath(), photo.getPath(), "camera", true, false, false, "", "", "");
    }

    @Test
    public void anEditedVideoIsProcessedAndPostedAsAStory() throws Exception {
        String nick = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("video"));
        File dir = C2MApplication.getInstance().getFilesDir();
        // testsrc gives a 320x240, 10 fps, one-second clip. color gives a single 80x60 frame to
        // use as the overlay.
        File video = ffmpeg(new File(dir, "clip.mp4"), "-i", "testsrc=size=320x240:rate=10", "-t", "1");
        File photo = ffmpeg(new File(dir, "overlay.png"), "-i", "color=c=red:s=80x60", "-frames:v", "1");
        File result = new File(dir, "story.mp4");

        SetVideoFfmpegService processor = Robolectric.buildService(SetVideoFfmpegService.class).create().get();
        // buildService only creates the service, so onStartCommand is called by hand with the
        // processing intent.
        processor.onStartCommand(processing(video, photo, result), 0, 1);
        // ffmpeg's answer comes back on the main thread; the upload work is then enqueued and run.
        assertTrue(AppStart.waitFor(() -> !workInfos().isEmpty() && workInfos().get(0).getState().isFinished()));
        // Only the first work item under the tag is checked; it must have SUCCEEDED, not merely
        // finished.
        assertEquals(WorkInfo.State.SUCCEEDED, workInfos().get(0).getState());
        assertTrue(result.length() > 0);
        assertFalse("the editor's files are cleared", video.exists() || photo.exists());

        // The finished work leaves its service intent on the shadow application without running
        // it. The test builds StoryUploadService from that intent and calls onStartCommand itself.
        Intent upload = shadowOf(C2MApplication.getInstance()).getNextStartedService();
        assertEquals(StoryUploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(StoryUploadService.class, upload).create().get().onStartCommand(upload, 0, 1);
        // A one-slot array lets the lambda keep the last fetched list for the type check after the
        // wait ends.
        JSONArray[] stories = {new JSONArray()};
        assertTrue(AppStart.waitFor(() -> {
            try {
                stories[0] = RestStandIn.api().fetchStories(nick).execute().body().getJSONArray("stories");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return stories[0].length() > 0;
        }));
        assertEquals("video", stories[0].getJSONObject(0).getString("type"));
    }

    @Test
    public void aFailingCommandEndsInTheFailurePathAndStartsNoUpload() throws Exception {
        File dir = C2MApplication.getInstance().getFilesDir();
        File photo = ffmpeg(new File(dir, "overlay2.png"), "-i", "color=c=blue:s=80x60", "-frames:v", "1");
        // This clip is never created, so ffmpeg fails on its first input.
        File missing = new File(dir, "no-such-clip.mp4");
        File result = new File(dir, "story2.mp4");

        SetVideoFfmpegService processor = Robolectric.buildService(SetVideoFfmpegService.class).create().get();
        processor.onStartCommand(processing(missing, photo, result), 0, 1);
        // The photo's removal shows the failure path has run. Waiting on it keeps the later checks
        // from running before the service has its answer.
        assertTrue(AppStart.waitFor(() -> !photo.exists()));
        assertFalse(result.exists());
        assertTrue(workInfos().isEmpty());
        // On failure neither the upload service nor any notification is started.
        assertEquals(null, shadowOf(C2MApplication.getInstance()).getNextStartedService());
        NotificationManager manager = (NotificationManager) C2MApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    /**
     * Blocks on WorkManager's future for the infos tagged BACKUP_WORKER_TAG. It rethrows any
     * failure unchecked so waitFor lambdas can call it.
     */
    private static List<WorkInfo> workInfos() {
        try {
            return WorkManager.getInstance(C2MApplication.getInstance()).getWorkInfosByTag("BACKUP_WORKER_TAG").get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
