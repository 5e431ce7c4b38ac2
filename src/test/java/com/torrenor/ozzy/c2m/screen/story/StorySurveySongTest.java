/*
 * Robolectric tests that drive the app's story screens end to end against the server reached
 * through RestStandIn and, for the reply, a chat peer logged in as the poster. Each test signs up
 * fresh users, posts or edits a story, then reads the result back both from the views and from the
 * server's story list. The story viewer is opened through openStories, which pauses the
 * Choreographer so animation frames advance only through framesUntil or explicit
 * ShadowLooper.idleMainLooper calls. The song tests share songSearch and pickHarborSong, and the
 * video test decodes the posted file with ffmpeg through pitch.
 */
package com.torrenor.ozzy.c2m.screen.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.XmppPeer;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.newcamera.NewCameraActivity;
import com.torrenor.ozzy.c2m.screen.story.edit.ImageEditActivity;
import com.torrenor.ozzy.c2m.screen.story.edit.VideoEditActivity;
import com.torrenor.ozzy.c2m.screen.story.searchsong.SearchSongActivity;
import com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayActivity;
import com.torrenor.ozzy.c2m.screen.story.service.StoryUploadService;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.SurveyUtil;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import team.uptech.motionviews.widget.MotionView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A story's survey answered and the story replied to from the viewer; the shown story liked after leaving the app; a song added to a story. Helpers are StoriesTest's and StoryEditorsTest's. */
@RunWith(RobolectricTestRunner.class)
public class StorySurveySongTest {

    @After
    public void closeChat() {
        // JUnit runs this after each test, even a failed one, so the chat disconnection in
        // StoriesTest happens between tests.
        StoriesTest.disconnectChat();
    }

    /** The view of the viewer's page of this poster, while the pager holds it. */
    private static View pageOf(StoryDisplayActivity viewer, String nick) {
        // Only fragments the pager has attached are scanned, so this is null when the poster's
        // page isn't held. Fragments without arguments are skipped by the null check. The first
        // match's view is returned, and it can itself be null before the fragment creates its
        // view.
        for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
            com.torrenor.ozzy.c2m.data.storydiscover.DiscoverableStory story = fragment.getArguments() == null ? null
                    : fragment.getArguments().getParcelable("extra_discoverable_story");
            if (story != null && story.getNick().equals(nick)) return fragment.getView();
        }
        return null;
    }

    /** A finger's gesture on the view: down, the moves, up, 20 ms apart. */
    private static void gesture(View view, float x, float... ys) {
        // All events share one down time, and event i is stamped now + 20·i ms. With ys = {10, 10,
        // 10} this gives DOWN, a MOVE at +20 ms and UP at +40 ms in place, which is a tap. With
        // {1500, 1200, 800, 500} it gives a 1000 px upward swipe over 60 ms. A single y sends only
        // DOWN.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20L * i, action, x, ys[i], 0));
        }
    }

    /** Time moves one frame: only as far as the test moves it, so the story's progress can't run ahead. */
    private static boolean framesUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds: each advances the main looper by 16 ms, checks, then sleeps 50 ms of
        // real time so background threads such as network calls can progress. That is at most 3.2
        // s of looper time. On timeout it returns false, so the caller's assertTrue fails.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void aStorysSurveyIsAnsweredAndTheReplyReachesThePosterWithTheStory() throws Exception {
        // another user asks a question on a photo story, posted by the app's upload service as the editor hands it on
        Application app = RuntimeEnvironment.getApplication();
        // A unique new account, so the server's story list for this poster holds only this test's
        // story and index 0 is it.
        String poster = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("storyasks"));
        // Stored before the upload starts; the server's copy of the story is later read back with
        // a "survey" object built from these answers.
        SharedPrefUtils.setSurveyParameters(new JSONObject().put("question", "Tea or coffee?").put("answer1", "TEA")
                .put("answer2", "COFFEE").put("configurations", new JSONObject().put("questionColor", "#FFFFFF")
                        .put("leftAnswerColor", "#2E86DE").put("rightAnswerColor", "#C0392B")));
        File photo = new File(app.getFilesDir(), "survey_story.jpg");
        Files.write(photo.toPath(), StoriesTest.frame(Color.BLUE));
        // The service is driven directly: created, then given one start command with flags 0 and
        // start id 1.
        Robolectric.buildService(StoryUploadService.class,
                StoryUploadService.createPhotoIntent(app, photo.getPath(), "camera", true, false, false, null)).create().startCommand(0, 1);
        // A positive story_id means the server has stored the upload.
        assertTrue(AppStart.waitFor(() -> StoriesTest.storyField(poster, "story_id") > 0));
        String url = StoriesTest.storiesOf(poster).getJSONObject(0).getString("url");
        // The last path segment of the media URL; the reply's story extension must contain it.
        String media = url.substring(url.lastIndexOf('/') + 1);

        // Try-with-resources closes the poster's chat connection even when an assertion fails.
        try (XmppPeer posterChat = new XmppPeer(poster, "secret123")) {
            StoryDisplayActivity viewer = openStories("storyanswers", poster).get();
            // pageOf is called twice because the first call may return null; a gone progress bar
            // means the photo has loaded.
            assertTrue("the photo is shown", framesUntil(() -> pageOf(viewer, poster) != null
                    && pageOf(viewer, poster).findViewById(R.id.storyProgressBar).getVisibility() == View.GONE));
            View page = pageOf(viewer, poster);
            assertTrue(page.findViewById(R.id.storySurveyLayout).isShown());
            assertEquals("Tea or coffee?", ((EditText) page.findViewById(R.id.survey_question)).getText().toString());
            EditText coffee = page.findViewById(R.id.survey_right_button);
            assertEquals("COFFEE", coffee.getText().toString());

            JSONObject asked = StoriesTest.storiesOf(poster).getJSONObject(0).getJSONObject("survey");
            // Equal y values make this a tap on the right answer.
            gesture(coffee, 10, 10, 10);
            // the next story's survey, set up while this result still slides in, shows both sides and takes an answer
            android.widget.LinearLayout layout = page.findViewById(R.id.storySurveyLayout);
            // The survey utility is applied directly to the same layout with the server's survey
            // object while the tap's result is still pending. After the reset the left side must
            // be visible again before the right answer is given.
            SurveyUtil.setInitialState(viewer, layout, asked);
            assertTrue(page.findViewById(R.id.survey_left_background).isShown());
            SurveyUtil.answerTheSurvey(layout, asked, "right");
            // the result slides in over a few frames
            assertTrue(framesUntil(() -> coffee.getText().toString().contains("%")));
            // One answer out of one, all for COFFEE, gives 100%, written on a second line under
            // the label.
            assertEquals("COFFEE\n100%", coffee.getText().toString());
            assertFalse("one answer only", coffee.isEnabled());
            // JSON errors while the server is read count as "not yet", so polling continues.
            assertTrue("the answer reaches the server", AppStart.waitFor(() -> {
                try {
                    JSONObject survey = StoriesTest.storiesOf(poster).getJSONObject(0).getJSONObject("survey");
                    return survey.getInt("answer2_count") == 1 && survey.getInt("answer1_count") == 0;
                } catch (Exception e) {
                    return false;
                }
            }));

            // a swipe up opens the reply, which holds the story
            assertTrue(AppStart.waitFor(() -> viewer.getService() != null && viewer.getService().isConnected()));
            // Dispatched on the skip view, from y 1500 up to 500.
            gesture(page.findViewById(R.id.skip), 100, 1500, 1200, 800, 500);
            // A one-element array lets the lambda below hand back the popup it finds.
            DialogFragment[] popup = new DialogFragment[1];
            assertTrue(framesUntil(() -> {
                // The popup is a child fragment of a page fragment, so every fragment's child
                // manager is searched by tag. A non-null dialog means it is on screen.
                for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
                    Fragment shown = fragment.getChildFragmentManager().findFragmentByTag("SendMessagePopup");
                    if (shown != null) popup[0] = (DialogFragment) shown;
                }
                return popup[0] != null && popup[0].getDialog() != null;
            }));
            ((EditText) popup[0].getDialog().findViewById(R.id.send_message_editText)).setText("Coffee, always");
            popup[0].getDialog().findViewById(R.id.send_message_button).performClick();

            Message reply;
            // Messages without a body are skipped; the loop ends at the first message with text or
            // at null.
            do {
                reply = posterChat.next();
            } while (reply != null && reply.getBody() == null);
            assertNotNull("the reply reaches the poster", reply);
            assertEquals("Coffee, always", reply.getBody());
            ExtensionElement story = reply.getExtension("story_message", "c2m:story_message");
            assertNotNull("the reply carries its story", story);
            // The extension's XML doubles as the failure message.
            assertTrue(story.toXML().toString(), story.toXML().toString().contains(media));
            assertTrue("the sent reply's popup is removed", framesUntil(() -> !popup[0].isAdded()));
            // Identity comparison: the same page view means the page wasn't rebuilt by sending the
            // reply.
            assertTrue("the viewer stayed on the story", pageOf(viewer, poster) == page && !viewer.isFinishing());
        }
    }

    @Test
    public void aStoryLikedAfterTheUserLeftAndCameBackIsTheOneShown() throws Exception {
        // another user's two photo stories, a second apart
        Application app = RuntimeEnvironment.getApplication();
        String poster = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("storytwo"));
        File photo = new File(app.getFilesDir(), "two_stories.jpg");
        for (int posted = 1; posted <= 2; posted++) {
            // A pause of over a second before each post keeps the two stories' times distinct.
            Thread.sleep(1100);
            Files.write(photo.toPath(), StoriesTest.frame(Color.GREEN));
            Robolectric.buildService(StoryUploadService.class,
                    StoryUploadService.createPhotoIntent(app, photo.getPath(), "camera", false, false, false, null)).create().startCommand(0, 1);
            // Copied into a final local so the lambda can use it; the wait ends once the server
            // lists that many stories.
            int count = posted;
            assertTrue(AppStart.waitFor(() -> likes(poster).size() == count));
        }

        ActivityController<StoryDisplayActivity> viewer = openStories("storyback", poster);
        assertTrue("the first story is shown", framesUntil(() -> pageOf(viewer.get(), poster) != null
                && pageOf(viewer.get(), poster).findViewById(R.id.storyProgressBar).getVisibility() == View.GONE));

        // the user leaves the app, comes back and likes the story on the screen
        viewer.pause().stop().start().resume();
        pageOf(viewer.get(), poster).findViewById(R.id.storyLikeWrapper).performClick();
        // [1, 0] means the like went to the older story, the one on screen, and not to the second.
        assertTrue("the shown story is liked", AppStart.waitFor(() -> likes(poster).equals(List.of(1, 0))));

        // on to the second story, which has no likes, and back: the liked story shows its count again
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        StoriesTest.tap(pageOf(viewer.get(), poster).findViewById(R.id.skip));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        StoriesTest.tap(pageOf(viewer.get(), poster).findViewById(R.id.reverse));
        TextView likeCount = pageOf(viewer.get(), poster).findViewById(R.id.storyLikeCount);
        // The count must match the one like the server recorded.
        assertEquals("1", likeCount.getText().toString());
        assertEquals("the like count is shown", View.VISIBLE, likeCount.getVisibility());
    }

    /** A new user opens the poster's stories from the Stories tab; from then on the clock moves only frame by frame. */
    private static ActivityController<StoryDisplayActivity> openStories(String userPrefix, String poster) throws Exception {
        C2MMainActivity main = StoriesTest.storiesTab(userPrefix);
        assertTrue(AppStart.waitFor(() -> StoriesTest.posters(main).contains(poster)));
        RecyclerView grid = main.findViewById(R.id.storiesList);
        // Paused before the click, so from the viewer's start its frames move only as the test
        // advances the looper.
        ShadowChoreographer.setPaused(true);
        // Only rows already laid out are checked, so the poster must be visible in the grid; each
        // matching row is clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.story_owner_name);
            if (name != null && poster.equals(name.getText().toString())) grid.getChildAt(i).performClick();
        }
        return StoriesTest.next(main, StoryDisplayActivity.class);
    }

    /** The like counts of the user's stories, oldest first, as the server keeps them. */
    private static List<Integer> likes(String nick) {
        // Any read or JSON error becomes an AssertionError. Inside a waitFor lambda this fails the
        // test at once instead of retrying.
        List<Integer> likes = new ArrayList<>();
        try {
            org.json.JSONArray stories = StoriesTest.storiesOf(nick);
            for (int i = 0; i < stories.length(); i++) likes.add(stories.getJSONObject(i).getInt("like_count"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return likes;
    }

    /** The names of the song list's rows, laid out. */
    private static List<String> songNames(RecyclerView list) {
        // An exact 480×800 measure and layout make the RecyclerView create rows for its items.
        // Only rows that fit in 800 px are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.songName)).getText().toString());
        return names;
    }

    private static void search(SearchSongActivity songs, String query) {
        ((SearchView) songs.findViewById(R.id.searchView)).setQuery(query, false);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /** The song search that the editor's sticker sheet's music button opens, once it lists the recommended songs. */
    private static SearchSongActivity songSearch(FragmentActivity editor) throws Exception {
        editor.findViewById(R.id.smiley_sticker).performClick();
        assertTrue(AppStart.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("EmojiAndStickerDialogFragment") != null));
        DialogFragment sheet = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("EmojiAndStickerDialogFragment");
        sheet.getDialog().findViewById(R.id.addMusicButton).performClick();
        // Robolectric records the started activity instead of launching it, so the test builds it
        // from the recorded intent. setup() takes it through create, start and resume.
        Intent opened = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SearchSongActivity.class.getName(), opened.getComponent().getClassName());
        SearchSongActivity songs = Robolectric.buildActivity(SearchSongActivity.class, opened).setup().get();
        RecyclerView list = songs.findViewById(R.id.songsRecyclerVew);
        // More than two rows plus a shown search view marks the recommended list as loaded.
        assertTrue("the recommended songs", AppStart.waitFor(() -> songNames(list).size() > 2
                && songs.findViewById(R.id.searchView).isShown()));
        return songs;
    }

    /** The songs found for "harbor"; the row picked goes back to the editor's sticker sheet. */
    private static void pickHarborSong(FragmentActivity editor, SearchSongActivity songs, int row) throws Exception {
        RecyclerView list = songs.findViewById(R.id.songsRecyclerVew);
        search(songs, "harbor");
        // Exactly two results in this order: row 0 is "Morning Tide", row 1 is "Copper Sky".
        assertTrue(AppStart.waitFor(() -> songNames(list).equals(List.of("Morning Tide", "Copper Sky"))));
        list.getChildAt(row).performClick();
        StoriesTest.returnResult(songs, editor);
    }

    @Test
    public void aSongIsSearchedAndAddedToAStoryInThePhotoEditor() throws Exception {
        C2MMainActivity main = StoriesTest.storiesTab("storysong");
        NewCameraActivity camera = StoriesTest.openCamera(main);
        ImageEditActivity editor = StoriesTest.takePhoto(camera, Color.GREEN);
        MotionView canvas = editor.findViewById(R.id.main_motion_view);
        // The entity count before the song is added; a larger count later shows the song became a
        // sticker.
        int stickers = canvas.getEntities().size();

        // the editor's sticker sheet has the music button, which opens the song search
        SearchSongActivity songs = songSearch(editor);
        // A query with no match must show the empty view before a real search is made.
        search(songs, "nothing like this");
        assertTrue(AppStart.waitFor(() -> songs.findViewById(R.id.emptyView).isShown()));
        // Row 1 is "Copper Sky", which the song view must show below.
        pickHarborSong(editor, songs, 1);

        // the picked song comes back to the sheet, and the editor holds it as a sticker on the photo
        assertTrue(AppStart.waitFor(() -> canvas.getEntities().size() > stickers));
        View song = editor.findViewById(R.id.song_view);
        assertEquals("Copper Sky", ((TextView) song.findViewById(R.id.songName)).getText().toString());
        assertEquals("Harbor Lights", ((TextView) song.findViewById(R.id.artistName)).getText().toString());
        // The crop button is disabled once a song sticker is present.
        assertFalse("a story with a song can't be cropped", editor.findViewById(R.id.crop_button).isEnabled());
    }

    /** The pitch of the file's sound in Hz (its upward zero crossings a second), as Debian's ffmpeg decodes it. */
    private static int pitch(File media) throws Exception {
        // ffmpeg writes the first audio stream as mono, 8000 samples a second, raw signed 16-bit
        // little-endian, to stdout; -v error keeps only errors on stderr.
        Process decode = new ProcessBuilder("ffmpeg", "-v", "error", "-i", media.getPath(), "-map", "0:a:0", "-ac", "1",
                "-ar", "8000", "-f", "s16le", "-").start();
        // The whole output is read before waitFor, so a full pipe can't leave the process blocked
        // while the test waits for it.
        ByteBuffer samples = ByteBuffer.wrap(decode.getInputStream().readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0, decode.waitFor());
        // Two bytes per sample. An upward crossing is a negative sample followed by one at or
        // above zero.
        int count = samples.remaining() / 2, crossings = 0;
        for (int i = 1; i < count; i++) if (samples.getShort(2 * i - 2) < 0 && samples.getShort(2 * i) >= 0) crossings++;
        // Crossings scaled by samples per second: 2 s of a 440 Hz tone is 16000 samples with about
        // 880 crossings, and 880·8000/16000 = 440. Empty output returns 0 instead of dividing by
        // zero.
        return count == 0 ? 0 : crossings * 8000 / count;
    }

    @Test
    public void aSongPickedInTheVideoEditorIsHeardInThePostedVideoStory() throws Exception {
        // Started before anything is posted.
        AppStart.startWorkManager();
        C2MMainActivity main = StoriesTest.storiesTab("videosong");
        NewCameraActivity camera = StoriesTest.openCamera(main);
        VideoEditActivity editor = StoryEditorsTest.recordVideo(camera);
        pickHarborSong(editor, songSearch(editor), 0);
        TextView song = editor.findViewById(R.id.song_view).findViewById(R.id.songName);
        // The song view's title updates after the result returns, so the test polls for it.
        assertTrue(AppStart.waitFor(() -> "Morning Tide".equals(song.getText().toString())));

        // the posted video's sound is the song's preview (a 440 Hz tone); the camera's clip had none
        JSONObject story = StoryEditorsTest.sendVideoStory(main, camera, editor);
        assertEquals("video", story.getString("type"));
        File posted = new File(editor.getCacheDir(), "posted_story.mp4");
        // The posted video is downloaded from its URL, replacing any earlier copy in the cache.
        try (InputStream in = new URL(story.getString("url")).openStream()) {
            Files.copy(in, posted.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        int hertz = pitch(posted);
        // A 20 Hz tolerance; the measured value is the failure message.
        assertTrue(hertz + " Hz", Math.abs(hertz - 440) < 20);
    }
}
