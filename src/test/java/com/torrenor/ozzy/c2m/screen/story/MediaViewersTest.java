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
import com.torrenor.ozzy.c2m.screen.chat.ChatMediaUploadService;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

/** Picking media for a story from the device's gallery, and the viewers the app opens, from the start. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewersTest {

    @After
    public void closeChat() {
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
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery_photo.jpg");
        Files.write(photo.toPath(), StoriesTest.frame(Color.BLUE));
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppStart.waitFor(() -> picker.findViewById(R.id.photo_crop_done) != null);

        // the crop screen shows the photo; done writes the crop and hands it back
        picker.findViewById(R.id.photo_crop_done).performClick();
        assertTrue(AppStart.waitFor(picker::isFinishing));
        String cropped = shadowOf(picker).getResultIntent().getStringExtra("image_edit_photo_path");
        assertNotNull(cropped);
        assertTrue(new File(cropped).length() > 0);
        StoriesTest.returnResult(picker, camera);
        assertTrue(AppStart.waitFor(camera::isFinishing));
        StoriesTest.returnResult(camera, main);
        StoriesTest.runService(StoryUploadService.class);

        String nick = SharedPrefUtils.getUserName();
        assertTrue("the story reaches the server", AppStart.waitFor(() -> StoriesTest.storyField(nick, "story_id") > 0));
        JSONObject story = StoriesTest.storiesOf(nick).getJSONObject(0);
        assertEquals("photo", story.getString("type"));
        assertEquals("g", story.getString("source"));
    }

}
