package com.torrenor.ozzy.c2m.screen.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.otaliastudios.cameraview.CameraFrames;
import com.otaliastudios.cameraview.CameraView;
import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.newcamera.NewCameraActivity;
import com.torrenor.ozzy.c2m.screen.story.edit.ImageEditActivity;
import com.torrenor.ozzy.c2m.screen.story.service.StoryUploadService;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayActivity;

import android.widget.EditText;
import android.widget.TextView;

import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.data.storydiscover.DiscoverableStory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The stories jobs from the start: a stored signed-up user on the stories tab, the camera, the
 * editors and the upload service, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    /** The main tabs of the user signed in last. */
    private static C2MMainActivity lastMain;

    /** The stories tab of a new signed-up user, started from the launcher. */
    static C2MMainActivity storiesTab(String prefix) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // one chat connection a process: the user signed in before leaves it
        disconnectChat();
        C2MMainActivity main = lastMain = AppStart.signedInMainTabs(prefix).get();
        main.findViewById(R.id.bottom_nav_following).performClick();
        AppStart.waitFor(() -> main.findViewById(R.id.addStoryMenuItem) != null);
        return main;
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    static byte[] frame(int color) {
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /** The next activity of this class that the app starts (others it starts on the way are passed), set up as Android would. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) throws Exception {
        Intent[] found = new Intent[1];
        AppStart.waitFor(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && expected.getName().equals(intent.getComponent().getClassName())) found[0] = intent;
            return found[0] != null;
        });
        assertNotNull(expected.getSimpleName() + " started", found[0]);
        return Robolectric.buildActivity(expected, found[0]).setup();
    }

    /** Hands an activity's result back to the one that started it. */
    static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The user's stories as the server keeps them. */
    static JSONArray storiesOf(String nick) throws Exception {
        return RestStandIn.api().fetchStories(nick).execute().body().getJSONArray("stories");
    }

    /**
     * Posts a photo story as the signed-in user: add story, a camera frame, the editor's send, the
     * upload service. Returns the stories tab.
     */
    static C2MMainActivity postPhotoStory(String prefix, int color) throws Exception {
        C2MMainActivity main = storiesTab(prefix);
        NewCameraActivity camera = openCamera(main);
        sendStory(main, camera, takePhoto(camera, color));
        return main;
    }

    /** The stories tab's add-story button opens the camera. */
    static NewCameraActivity openCamera(C2MMainActivity main) throws Exception {
        main.findViewById(R.id.addStoryMenuItem).performClick();
        return next(main, NewCameraActivity.class).get();
    }

    /** A tap on the capture button; the device's frame comes back and the editor opens. */
    static ImageEditActivity takePhoto(NewCameraActivity camera, int color) throws Exception {
        tap(camera.findViewById(R.id.recordButton));
        CameraFrames.picture((CameraView) camera.findViewById(R.id.camera), frame(color), 360, 640);
        ImageEditActivity editor = next(camera, ImageEditActivity.class).get();
        AppStart.waitFor(() -> false);
        return editor;
    }

    /** The editor's send: the result goes back through the camera to the tab, which uploads the story. */
    static void sendStory(C2MMainActivity main, NewCameraActivity camera, ImageEditActivity editor) throws Exception {
        editor.findViewById(R.id.send).performClick();
        assertTrue(AppStart.waitFor(editor::isFinishing));
        returnResult(editor, camera);
        returnResult(camera, main);
        AppStart.runService(StoryUploadService.class);
        String nick = SharedPrefUtils.getUserName();
        assertTrue("the story reaches the server", AppStart.waitFor(() -> storyField(nick, "story_id") > 0));
    }

    /** The chat connection is one per process: closed after each test, so the next start makes its own. */
    @After
    public void closeChat() {
        disconnectChat();
    }

    static void disconnectChat() {
        if (lastMain != null && lastMain.getService() != null) lastMain.getService().disconnect();
    }

    @Test
    public void aPhotoFromTheCameraIsPostedAsAStory() throws Exception {
        C2MMainActivity main = postPhotoStory("storycam", Color.rgb(200, 60, 60));
        JSONObject story = storiesOf(SharedPrefUtils.getUserName()).getJSONObject(0);
        assertEquals("photo", story.getString("type"));
        assertEquals("c", story.getString("source"));

        // a retry extra naming a file outside the app's files folder starts no upload
        File cached = new File(main.getCacheDir(), "retry.jpg");
        Files.write(cached.toPath(), frame(Color.BLUE));
        shadowOf(main.getApplication()).clearStartedServices();
        Robolectric.buildActivity(C2MMainActivity.class, new Intent(main, C2MMainActivity.class).putExtra("start_tab", 0)
                .putExtra("upload_retry", new JSONObject().put("filePath", cached.getPath()).put("type", "photo").put("source", "camera")
                        .put("hasEditing", false).put("hasGif", false).put("hasSong", false).put("userTextInput", "").toString())).setup();
        for (Intent started; (started = shadowOf(main.getApplication()).getNextStartedService()) != null; )
            assertNotEquals(StoryUploadService.class.getName(), started.getComponent().getClassName());
    }

    /** The posters the stories tab shows, in its order. */
    static List<String> posters(C2MMainActivity main) {
        RecyclerView grid = main.findViewById(R.id.storiesList);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        List<String> nicks = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.story_owner_name);
            if (name != null) nicks.add(name.getText().toString());
        }
        return nicks;
    }

    /** A field of the user's first story as the server keeps it, -1 when it can't be read. */
    static int storyField(String nick, String field) {
        try {
            return storiesOf(nick).getJSONObject(0).getInt(field);
        } catch (Exception e) {
            return -1;
        }
    }

    /** The view of the viewer's page at this position. */
    private static View page(StoryDisplayActivity viewer, int position) {
        for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getInt("extra_position", -1) == position) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void othersStoriesAreWatchedNewestPosterFirstWithViewsAndLikes() throws Exception {
        postPhotoStory("storyone", Color.RED);
        String first = SharedPrefUtils.getUserName();
        postPhotoStory("storytwo", Color.GREEN);
        String second = SharedPrefUtils.getUserName();

        C2MMainActivity main = storiesTab("storywatch");
        // the stand-in keeps the stories of earlier tests too: these two are the newest
        assertTrue(AppStart.waitFor(() -> posters(main).size() >= 2));
        assertEquals(List.of(second, first), posters(main).subList(0, 2));

        RecyclerView grid = main.findViewById(R.id.storiesList);
        View secondTile = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.story_owner_name);
            if (name != null && name.getText().toString().equals(second)) secondTile = grid.getChildAt(i);
        }
        secondTile.performClick();
        StoryDisplayActivity viewer = next(main, StoryDisplayActivity.class).get();
        // the progress runs on its own: the page shown may already be the next poster's
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertTrue(AppStart.waitFor(() -> page(viewer, pager.getCurrentItem()) != null));
        int shown = pager.getCurrentItem();
        String liked = viewer.getIntent().<DiscoverableStory>getParcelableArrayListExtra("story_list").get(shown).getNick();
        page(viewer, shown).findViewById(R.id.storyLikeWrapper).performClick();
        assertTrue("the shown story is counted and liked", AppStart.waitFor(() ->
                storyField(second, "view_count") == 1 && storyField(liked, "like_count") == 1));

        // the progress runs out: the next poster is shown and counted
        assertTrue(AppStart.waitFor(() -> pager.getCurrentItem() >= 1 && storyField(first, "view_count") == 1));
    }
}
