/*
 * Tests picking story media from the device gallery and opening media received in a chat, end to
 * end under Robolectric, using StoriesTest helpers. The story tests go from the camera to
 * MediaPickerActivity and answer its outgoing document-picker intent with a file URI. They pass
 * each result back up the activity stack with returnResult and check that the server's story has
 * source "g". The chat tests connect an XmppPeer as B and open A's chat with chatWith. They then
 * use tapFetchedRow to wait for the downloaded file and tap its row, and check which viewer
 * receives that file. The @After method runs after every test and drops the chat connection, so
 * the next storiesTab call can make its own.
 */
package com.torrenor.ozzy.c2m.screen.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.newcamera.NewCameraActivity;
import com.torrenor.ozzy.c2m.screen.story.service.StoryUploadService;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import vn.soltarix.mediapicker.activities.MediaPickerActivity;

import android.Manifest;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.facebook.drawee.view.DraweeView;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.XmppPeer;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.chat.ChatTest;
import com.torrenor.ozzy.c2m.screen.chat.ChatMediaUploadService;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.google.android.exoplayer2.ui.PlayerView;
import com.torrenor.ozzy.c2m.screen.video.VideoPlayActivity;
import com.torrenor.ozzy.c2m.util.ServerUtils;

import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

/** Picking media for a story from the device's gallery, and the viewers the app opens, from the start. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewersTest {

    @After
    public void closeChat() {
        // StoriesTest.closeChat acts on StoriesTest's static lastMain, which storiesTab sets, so a
        // new instance is enough to disconnect the user signed in last.
        new StoriesTest().closeChat();
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsCroppedAndPostedAsAStory() throws Exception {
        C2MMainActivity main = StoriesTest.storiesTab("storygal");
        NewCameraActivity camera = StoriesTest.openCamera(main);
        camera.findViewById(R.id.openGalleryButton).performClick();
        MediaPickerActivity picker = StoriesTest.next(camera, MediaPickerActivity.class).get();

        // the system's document picker answers with the chosen photo
        Intent pick = shadowOf(picker).getNextStartedActivity();
        // Answering this exact intent through receiveResult makes the result look as if it came
        // from the system picker.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery_photo.jpg");
        // frame gives a solid 360x640 JPEG, so the crop screen has an image it can decode.
        Files.write(photo.toPath(), StoriesTest.frame(Color.BLUE));
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The wait's result is not asserted here; if the crop button never appears, the next line
        // fails on null.
        AppStart.waitFor(() -> picker.findViewById(R.id.photo_crop_done) != null);

        // the crop screen shows the photo; done writes the crop and hands it back
        picker.findViewById(R.id.photo_crop_done).performClick();
        assertTrue(AppStart.waitFor(picker::isFinishing));
        // The crop's path comes back in the image_edit_photo_path extra, and a non-empty file
        // shows that the crop was written.
        String cropped = shadowOf(picker).getResultIntent().getStringExtra("image_edit_photo_path");
        assertNotNull(cropped);
        assertTrue(new File(cropped).length() > 0);
        // Results go back in stack order, picker to camera and then camera to main, because the
        // tab starts the upload only once the camera's result reaches it.
        StoriesTest.returnResult(picker, camera);
        assertTrue(AppStart.waitFor(camera::isFinishing));
        StoriesTest.returnResult(camera, main);
        AppStart.runService(StoryUploadService.class);

        String nick = SharedPrefUtils.getUserName();
        // storyField returns -1 until the server holds a story, so the wait ends once story_id is
        // positive.
        assertTrue("the story reaches the server", AppStart.waitFor(() -> StoriesTest.storyField(nick, "story_id") > 0));
        JSONObject story = StoriesTest.storiesOf(nick).getJSONObject(0);
        assertEquals("photo", story.getString("type"));
        // "g" marks the gallery as the source, where StoriesTest's camera post expects "c".
        assertEquals("g", story.getString("source"));
    }

    @Test
    public void aVideoPickedFromTheGalleryIsEditedAndPostedAsAStory() throws Exception {
        AppStart.startWorkManager();
        C2MMainActivity main = StoriesTest.storiesTab("storygalvid");
        NewCameraActivity camera = StoriesTest.openCamera(main);
        camera.findViewById(R.id.openGalleryButton).performClick();
        MediaPickerActivity picker = StoriesTest.next(camera, MediaPickerActivity.class).get();
        // the system's document picker answers with a clip on the device; it goes to the video editor
        File clip = StoryEditorsTest.clip(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery_clip.mp4"));
        // This registers ChatTest.DeviceDocuments under the authority device.documents. The URI
        // below is that authority followed by the clip's absolute path, so it resolves through
        // this provider.
        Robolectric.setupContentProvider(ChatTest.DeviceDocuments.class, "device.documents");
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://device.documents" + clip.getPath())));
        StoriesTest.returnResult(picker, camera);

        // sendVideoStory drives the video editor through to the upload and returns the server's
        // story record.
        JSONObject story = StoryEditorsTest.sendVideoStory(main, camera, StoryEditorsTest.videoEditor(camera));
        assertEquals("video", story.getString("type"));
        assertEquals("g", story.getString("source"));
    }

    /** A's chat with B's anonymous identity, open once B's first message is in (as the chats tab opens it). */
    private static ChatActivity chatWith(XmppPeer b) throws Exception {
        // B only sends once sign-in has stored an anonymous name for A.
        assertTrue(AppStart.waitFor(() -> SharedPrefUtils.getAnonUserName() != null));
        b.send(SharedPrefUtils.getUserName(), org.jivesoftware.smack.packet.Message.Type.chat, "hi from B");
        // The chat is built directly with chat_nick_key set to B's user, and the list must show
        // B's message before the chat is returned.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chat_nick_key", b.user)).setup().get();
        ListView messages = chat.findViewById(R.id.chatlistView);
        assertTrue(AppStart.waitFor(() -> messages.getCount() >= 1));
        return chat;
    }

    /** The chat's folder of fetched media, and a tap on the last row once its file of that extension is there. */
    private static File tapFetchedRow(ChatActivity chat, String nick, String extension) throws Exception {
        // The folder is A's user name and then B's nick, under a fixed folder on external storage,
        // so each chat has its own folder.
        File folder = new File(android.os.Environment.getExternalStorageDirectory(),
                "connected2.me/" + SharedPrefUtils.getUserName() + "/" + nick);
        AppStart.startDownloadService();
        assertTrue(AppStart.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // FileDownloader hands its messages on after a delay
            File[] files = folder.listFiles((dir, name) -> name.endsWith(extension));
            // The wait needs exactly one non-empty file with that extension. A zero-length file is
            // still being written and does not end the wait.
            return files != null && files.length == 1 && files[0].length() > 0;
        }));
        ListView messages = chat.findViewById(R.id.chatlistView);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        // getChildAt counts from the first visible row, so the first visible position is
        // subtracted. For example, with 6 rows and first visible 3, adapter row 5 is child 2.
        int row = messages.getCount() - 1;
        messages.performItemClick(messages.getChildAt(row - messages.getFirstVisiblePosition()), row, row);
        return folder.listFiles((dir, name) -> name.endsWith(extension))[0];
    }

    @Test
    public void aChatPhotoOpensInTheFullScreenViewer() throws Exception {
        String password = "pw" + RestStandIn.unique("b");
        // anonymizeNick derives B's nick from a password made unique per run, so each run talks to
        // a new B.
        try (XmppPeer b = new XmppPeer(C2MHelper.anonymizeNick(password), password)) {
            StoriesTest.storiesTab("viewer");
            ChatActivity chat = chatWith(b);

            // A sends a photo from the gallery
            chat.findViewById(R.id.chat_media_button).performClick();
            PopupMenu media = ShadowPopupMenu.getLatestPopupMenu();
            // The shadow's listener is called directly with the gallery item, as a tap on that
            // menu entry would do.
            shadowOf(media).getOnMenuItemClickListener().onMenuItemClick(media.getMenu().findItem(R.id.popup_menu_gallery));
            ShadowActivity.IntentForResult toPicker = shadowOf(chat).getNextStartedActivityForResult();
            // The picker is built from the intent the chat started for a result, so returnResult
            // can later deliver the photo to the chat.
            MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, toPicker.intent).setup().get();
            File photo = new File(chat.getCacheDir(), "beach.jpg");
            Files.write(photo.toPath(), StoriesTest.frame(Color.BLUE));
            shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            StoriesTest.returnResult(picker, chat);
            // The photo is uploaded only when ChatMediaUploadService runs here; the fetched copy
            // appears after that.
            AppStart.runService(ChatMediaUploadService.class);

            // the row fetches A's own photo to the chat's folder; a tap on it opens the viewer on it
            File shown = tapFetchedRow(chat, b.user, ".jpg");
            GalleryActivity viewer = StoriesTest.next(chat, GalleryActivity.class).get();
            // The media list extra holds JSON text with escaped slashes, so the path is matched in
            // that form. For example, /a/b.jpg becomes \/a\/b.jpg.
            assertTrue(viewer.getIntent().getStringExtra(GalleryActivity.GALLERY_MEDIA_LIST).contains(shown.getPath().replace("/", "\\/")));
            assertTrue("the photo shows", AppStart.waitFor(() -> {
                DraweeView<GenericDraweeHierarchy> image = viewer.findViewById(R.id.fragment_image_display_view);
                return image != null && image.getHierarchy().hasImage();
            }));
        }
    }

    @Test
    public void aChatVideoOpensInTheVideoPlayer() throws Exception {
        // B's clip, made by Debian's ffmpeg and uploaded through B's account as the app uploads
        app.api.ApiRequests api = RestStandIn.api();
        RestStandIn.signUp(api, RestStandIn.unique("bclip"));
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // ffmpeg's lavfi color source writes a red 64x64 clip of one second. The test needs ffmpeg
        // on the PATH and asserts that it exits with 0.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=red:s=64x64:d=1",
                "-pix_fmt", "yuv420p", clip.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        // The presigned reply gives the upload URL and its form fields, plus the file_name that
        // B's message uses later.
        JSONObject fields = api.fetchPresignedUrl(".mp4").execute().body().getJSONObject("fields");
        JSONObject presigned = fields.getJSONObject("presigned_url");
        api.uploadFileToS3(presigned.getString("url"), presigned.getJSONObject("fields"),
                ServerUtils.getMultipartBody(clip.getPath()), clip.getPath()).execute();

        String password = "pw" + RestStandIn.unique("b");
        try (XmppPeer b = new XmppPeer(C2MHelper.anonymizeNick(password), password)) {
            StoriesTest.storiesTab("player");
            ChatActivity chat = chatWith(b);
            b.send(SharedPrefUtils.getUserName(), org.jivesoftware.smack.packet.Message.Type.chat,
                    "https://media.example/" + fields.getString("file_name"));

            // A accepts B's video; it is fetched to the chat's folder, and a tap on its row plays it
            ListView messages = chat.findViewById(R.id.chatlistView);
            View[] accept = new View[1];
            // Each round idles 16 ms so that new rows are laid out, then looks in the last row for
            // an accept button that is shown.
            assertTrue(AppStart.waitFor(() -> {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                View row = messages.getChildAt(messages.getCount() - 1 - messages.getFirstVisiblePosition());
                accept[0] = row == null ? null : row.findViewById(R.id.accept_show_button);
                return accept[0] != null && accept[0].isShown();
            }));
            accept[0].performClick();
            // A 300 ms idle lets the accept's follow-up messages run before tapFetchedRow starts
            // the download service.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            File video = tapFetchedRow(chat, b.user, ".mp4");
            GalleryActivity gallery = StoriesTest.next(chat, GalleryActivity.class).get();
            // The row tap opens GalleryActivity, which in turn starts VideoPlayActivity, so the
            // player is reached through the gallery.
            ActivityController<VideoPlayActivity> player = StoriesTest.next(gallery, VideoPlayActivity.class);
            PlayerView view = player.get().findViewById(R.id.playerView);
            // The player's current item must point at the fetched file itself, and playback must
            // be set to start.
            assertEquals(video.getPath(), view.getPlayer().getCurrentMediaItem().playbackProperties.uri.getPath());
            assertTrue(view.getPlayer().getPlayWhenReady());
            assertTrue(view.getUseController());
            assertNotNull(view.findViewById(com.google.android.exoplayer2.ui.R.id.exo_pause));
            // the user leaves the app and comes back: the video plays on
            player.pause().stop().start().resume();
            assertTrue(view.getPlayer().getPlayWhenReady());
            assertTrue("the player is not released", view.getPlayer().getPlaybackState() != com.google.android.exoplayer2.Player.STATE_IDLE);
            // The player is destroyed at the end, so it is released before the peer connection
            // closes.
            player.pause().stop().destroy();
        }
    }

}
