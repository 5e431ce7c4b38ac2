/*
 * Drives the app's story editors end to end under Robolectric, starting from the stories tab's
 * camera. A photo is taken, or a clip is recorded, and text, emoji and survey stickers are added
 * through the editors' dialogs. The result is then sent back through the camera to the main
 * screen, where the services post it. The static video helpers run in a fixed order: recordVideo
 * makes a clip with the local ffmpeg and calls videoEditor, which gives the media player a size
 * and the editor a surface. sendVideoStory then walks the editor's result back and runs the ffmpeg
 * and upload services, and StorySurveySongTest reuses these helpers. The chat connection is closed
 * after every test.
 */
package com.torrenor.ozzy.c2m.screen.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.otaliastudios.cameraview.CameraFrames;
import com.otaliastudios.cameraview.CameraView;
import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.newcamera.NewCameraActivity;
import com.torrenor.ozzy.c2m.screen.story.edit.ImageEditActivity;
import com.torrenor.ozzy.c2m.screen.story.edit.VideoEditActivity;
import com.torrenor.ozzy.c2m.screen.story.emojigif.EmojiViewHolder;
import com.torrenor.ozzy.c2m.screen.story.service.StoryUploadService;
import com.torrenor.ozzy.c2m.util.component.SetVideoFfmpegService;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import team.uptech.motionviews.widget.MotionView;
import team.uptech.motionviews.widget.entity.MotionEntity;
import team.uptech.motionviews.widget.entity.TextEntity;

/** The photo and video editors from the stories tab's camera to the posted story. Helpers are StoriesTest's. */
@RunWith(RobolectricTestRunner.class)
public class StoryEditorsTest {

    /** WorkManager's initializer from the manifest, as Android creates the provider at the start of the app's process. */
    @Before
    public void startupProvider() {
        AppStart.startWorkManager();
    }

    @After
    public void closeChat() {
        // Runs after every test, so a connection opened by one test is not left open for the next.
        StoriesTest.disconnectChat();
    }

    /** The editor's dialog with this tag once it shows. */
    private static Dialog dialog(FragmentActivity editor, String tag) throws Exception {
        // The tag is the assertion's message, so a dialog that never appears fails by name.
        // requireDialog then throws if the fragment has no dialog.
        assertTrue(tag, AppStart.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag(tag) != null));
        return ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(tag)).requireDialog();
    }

    /** The editor's text button, the words typed, done. */
    private static void writeText(FragmentActivity editor, String words) throws Exception {
        editor.findViewById(R.id.text_entity_edit).performClick();
        Dialog input = dialog(editor, "TextInputDialogFragment");
        ((EditText) input.findViewById(R.id.text_box)).setText(words);
        input.findViewById(R.id.text_done).performClick();
        // Waits for the input fragment to be removed, so the caller's next check sees the canvas
        // after the text step. The wait's result is not asserted.
        AppStart.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("TextInputDialogFragment") == null);
    }

    /** The editor's sticker sheet, once its emojis are listed. */
    private static DialogFragment stickerSheet(ImageEditActivity editor) throws Exception {
        editor.findViewById(R.id.smiley_sticker).performClick();
        assertTrue(AppStart.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("EmojiAndStickerDialogFragment") != null));
        DialogFragment sheet = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("EmojiAndStickerDialogFragment");
        RecyclerView emojis = sheet.requireView().findViewById(R.id.emojiListView);
        // The list needs its adapter and more than one item before a caller clicks into it.
        assertTrue(AppStart.waitFor(() -> emojis.getAdapter() != null && emojis.getAdapter().getItemCount() > 1));
        return sheet;
    }

    /** How many pixels of the photo are far from its colour. */
    private static int marked(Bitmap photo, int color) {
        // Distance is the sum of the three channel differences, and a pixel counts once that
        // passes 120. Against (40, 90, 160), white gives 215 + 165 + 95 = 475 and counts, while
        // the untouched background gives 0.
        int marked = 0;
        for (int x = 0; x < photo.getWidth(); x++) {
            for (int y = 0; y < photo.getHeight(); y++) {
                int pixel = photo.getPixel(x, y);
                if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                        + Math.abs(Color.blue(pixel) - Color.blue(color)) > 120) marked++;
            }
        }
        return marked;
    }

    @Test
    public void aPhotoWithTextEmojiAndSurveyIsPostedAsAStory() throws Exception {
        // takePhoto fills the frame with this colour, and marked compares the posted photo against
        // it.
        int blue = Color.rgb(40, 90, 160);
        C2MMainActivity main = StoriesTest.storiesTab("storyedit");
        NewCameraActivity camera = StoriesTest.openCamera(main);
        ImageEditActivity editor = StoriesTest.takePhoto(camera, blue);
        // This same list object is checked after each step below, so each size is the canvas's
        // count at that point.
        List<MotionEntity> stickers = ((MotionView) editor.findViewById(R.id.main_motion_view)).getEntities();

        // blank text adds nothing; written text is placed on the photo
        writeText(editor, "   ");
        assertEquals(0, stickers.size());
        writeText(editor, "Sunny day");
        assertEquals(1, stickers.size());
        assertEquals("Sunny day", ((TextEntity) stickers.get(0)).getLayer().getText());

        // an emoji from the sticker sheet
        DialogFragment sheet = stickerSheet(editor);
        RecyclerView emojis = sheet.requireView().findViewById(R.id.emojiListView);
        // Measuring and laying out at 480x800 makes the RecyclerView bind child rows; with no
        // layout, getChildCount would be 0.
        emojis.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        emojis.layout(0, 0, 480, 800);
        View emoji = null;
        // Walks from the last child down and overwrites on each match, so the view kept is the
        // emoji row with the lowest index.
        for (int i = emojis.getChildCount() - 1; i >= 0; i--) {
            if (emojis.getChildViewHolder(emojis.getChildAt(i)) instanceof EmojiViewHolder) emoji = emojis.getChildAt(i);
        }
        emoji.performClick();
        // The emoji is added after the click rather than at once, so the test waits for the second
        // entity.
        assertTrue(AppStart.waitFor(() -> stickers.size() == 2));
        assertTrue(stickers.get(1).isEmoji());

        // a question with two answers, from the sheet's poll button
        stickerSheet(editor).requireView().findViewById(R.id.addPollButton).performClick();
        // A second stickerSheet call reopens the sheet, whose poll button opens the survey dialog.
        Dialog survey = dialog(editor, "AddSurveyDialog");
        ((EditText) survey.findViewById(R.id.survey_question)).setText("Beach or hills?");
        ((EditText) survey.findViewById(R.id.survey_left_button)).setText("beach");
        ((EditText) survey.findViewById(R.id.survey_right_button)).setText("hills");
        survey.findViewById(R.id.survey_done_button).performClick();
        // Done should dismiss the dialog; the answers are checked only after the story is posted.
        assertTrue(AppStart.waitFor(() -> !survey.isShowing()));

        StoriesTest.sendStory(main, camera, editor);
        // Index 0 is taken as the story just posted by this user.
        JSONObject story = StoriesTest.storiesOf(SharedPrefUtils.getUserName()).getJSONObject(0);
        JSONObject question = story.getJSONObject("survey");
        assertEquals("Beach or hills?", question.getString("question"));
        // The answers were typed in lower case, and the posted survey holds them in capitals.
        assertEquals("BEACH", question.getString("answer1"));
        assertEquals("HILLS", question.getString("answer2"));
        // the text and the emoji are drawn into the posted photo
        try (InputStream in = new URL(story.getString("url")).openStream()) {
            // More than 100 pixels far from the background means the stickers were drawn into the
            // uploaded image, not just shown over it.
            assertTrue(marked(BitmapFactory.decodeStream(in), blue) > 100);
        }
    }

    /** The capture button held for three seconds records; the device's clip comes back and the video editor opens, with its surface. */
    static VideoEditActivity recordVideo(NewCameraActivity camera) throws Exception {
        View record = camera.findViewById(R.id.recordButton);
        // Both events share one down time. The up is stamped 3000 ms later to match the 3 seconds
        // the looper is moved in between.
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moving the main looper 3 seconds lets the button's hold-to-record work run while the
        // finger is down.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        record.dispatchTouchEvent(MotionEvent.obtain(now, now + 3000, MotionEvent.ACTION_UP, 10, 10, 0));

        // the device's clip (Debian's ffmpeg), its player's size, and the editor's surface
        File clip = clip(new File(camera.getFilesDir(), SharedPrefUtils.getUserName() + "/c2mmedia_clip.mp4"));
        // The clip ffmpeg just wrote is handed to the camera view as its recording, and that opens
        // the video editor.
        CameraFrames.video((CameraView) camera.findViewById(R.id.camera), clip);
        return videoEditor(camera);
    }

    /** A 2-second 360x640 clip on the device (Debian's ffmpeg). */
    static File clip(File clip) throws Exception {
        // The lavfi test source makes 2 seconds at 10 frames a second (20 frames) at 360x640, with
        // no sound. A nonzero exit fails here.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=360x640:rate=10",
                "-t", "2", "-pix_fmt", "yuv420p", clip.getPath()).inheritIO().start().waitFor());
        return clip;
    }

    /** The video editor the camera opened, with its player's size and its surface. */
    static VideoEditActivity videoEditor(NewCameraActivity camera) throws Exception {
        // Every media source reports 2000 ms, the length of the clip made by clip().
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // The shadow's private size fields are set on each player as it is created, so the
            // player reports the clip's 360x640.
            ReflectionHelpers.setField(shadow, "videoWidth", 360);
            ReflectionHelpers.setField(shadow, "videoHeight", 640);
        });
        // next yields the started editor's controller; get() gives the activity.
        VideoEditActivity editor = StoriesTest.next(camera, VideoEditActivity.class).get();
        TextureView screen = editor.findViewById(R.id.video_view);
        SurfaceTexture surface = new SurfaceTexture(false);
        screen.setSurfaceTexture(surface);
        // The editor's own listener is called by hand with the clip's size, since nothing here
        // makes the surface available on its own.
        screen.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 360, 640);
        return editor;
    }

    /** The video editor's send: the result goes back through the camera to the tab, ffmpeg makes the story, the upload work posts it. */
    static JSONObject sendVideoStory(C2MMainActivity main, NewCameraActivity camera, VideoEditActivity editor) throws Exception {
        editor.findViewById(R.id.send).performClick();
        // Send finishes the editor; the result can only be handed back once it is finishing.
        assertTrue(AppStart.waitFor(editor::isFinishing));
        // The editor's result goes to the camera first, and then the camera's result goes to the
        // main screen, the same order in which they were opened.
        StoriesTest.returnResult(editor, camera);
        StoriesTest.returnResult(camera, main);
        // Runs the ffmpeg service the main screen started for the edited video.
        AppStart.runService(SetVideoFfmpegService.class);
        // ffmpeg's answer comes back on the main thread; the upload work then starts the upload
        String nick = SharedPrefUtils.getUserName();
        // runService fails with an AssertionError while the upload service has not been started
        // yet. The wait retries until one run goes through.
        assertTrue(AppStart.waitFor(() -> {
            try {
                AppStart.runService(StoryUploadService.class);
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        }));
        // A story_id above 0 for this user means the server holds the story.
        assertTrue("the story reaches the server", AppStart.waitFor(() -> StoriesTest.storyField(nick, "story_id") > 0));
        return StoriesTest.storiesOf(nick).getJSONObject(0);
    }

    @Test
    public void theStickerSheetOutlivesATurnOfThePhotoEditor() throws Exception {
        // A tap on the record button takes a picture, and CameraFrames.picture feeds the camera
        // view a 360x640 blue frame.
        NewCameraActivity camera = StoriesTest.openCamera(StoriesTest.storiesTab("storyturn"));
        StoriesTest.tap(camera.findViewById(R.id.recordButton));
        CameraFrames.picture((CameraView) camera.findViewById(R.id.camera), StoriesTest.frame(Color.BLUE), 360, 640);
        ActivityController<ImageEditActivity> editor = StoriesTest.next(camera, ImageEditActivity.class);
        stickerSheet(editor.get());
        // recreate destroys and rebuilds the editor as a configuration change does, and the
        // fragment manager restores the sheet in the new instance.
        ImageEditActivity turned = editor.recreate().get();
        assertNotNull("the sheet is shown again", turned.getSupportFragmentManager().findFragmentByTag("EmojiAndStickerDialogFragment"));

        // text being written, its font changed and the keyboard up (the flag its layout sets; Robolectric
        // shows no keyboard), is shown again as it was
        ((DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("EmojiAndStickerDialogFragment")).dismiss();
        turned.findViewById(R.id.text_entity_edit).performClick();
        Dialog input = dialog(turned, "TextInputDialogFragment");
        ((EditText) input.findViewById(R.id.text_box)).setText("Hello");
        input.findViewById(R.id.typeface_changer).performClick();
        // The flag is set on the live fragment before the next recreate, so its saved state
        // carries it.
        ReflectionHelpers.setField(turned.getSupportFragmentManager().findFragmentByTag("TextInputDialogFragment"), "isKeyboardOpen", true);
        // The same controller recreates the turned editor a second time, and dialog waits for the
        // text input to be restored.
        Dialog rebuilt = dialog(editor.recreate().get(), "TextInputDialogFragment");
        ShadowLooper.idleMainLooper();
        // Idling the looper first lets any dismissal posted during restore run before isShowing is
        // read.
        assertTrue("the dialog is not cancelled", rebuilt.isShowing());
        // One tap on the changer gave the Classic label, and the rebuilt dialog must keep it.
        assertEquals("Classic", ((TextView) rebuilt.findViewById(R.id.typeface_changer)).getText().toString());
    }

    @Test
    public void aCameraVideoIsEditedAndPostedAsAStory() throws Exception {
        C2MMainActivity main = StoriesTest.storiesTab("storyvideo");
        NewCameraActivity camera = StoriesTest.openCamera(main);
        VideoEditActivity editor = recordVideo(camera);
        writeText(editor, "Waves");
        // One text entity on the video editor's canvas before sending.
        assertEquals(1, ((MotionView) editor.findViewById(R.id.main_motion_view)).getEntities().size());

        JSONObject story = sendVideoStory(main, camera, editor);
        assertEquals("video", story.getString("type"));
        assertEquals("c", story.getString("source"));
    }
}
