/*
 * Uploads a profile photo through the API, then opens the Me tab and checks that Fresco shows the
 * photo and holds it in its disk cache under the URL that UserUtils.getProfilePhotoUrl builds.
 * uploadProfilePhoto writes a small JPEG, asks for a presigned upload, posts the file with the
 * returned form fields, then names the uploaded file as the profile picture, checking each status.
 */
package com.torrenor.ozzy.c2m.screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.api.ApiRequests;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Me tab shows the user's profile photo as the stand-in serves it under the host the code names
 * for it (the "cdn" feature, resolved to the stand-in by the test JVM's hosts file).
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabProfilePhotoTest {

    @Test
    public void theMeTabShowsTheUploadedPhotoFromTheCdn() throws Exception {
        C2MMainActivity activity = AppStart.signedInMainTabs("photo").get();
        uploadProfilePhoto(RestStandIn.api());
        // The URL is built from the stored user name, and its host is checked before the image is
        // fetched.
        Uri url = Uri.parse(UserUtils.getProfilePhotoUrl(SharedPrefUtils.getUserName()));
        assertEquals("cdn.chatservice.example", url.getHost());

        activity.findViewById(R.id.bottom_nav_profile).performClick();
        // hasImage becomes true only once an image has been set on the view, so the wait covers
        // the fetch and decode.
        assertTrue("the photo is fetched and shown", AppStart.waitFor(() -> {
            SimpleDraweeView photo = activity.findViewById(R.id.me_profile_image);
            return photo != null && photo.getHierarchy().hasImage();
        }));
        // A disk-cache hit for this exact URL shows the image came from the URL checked above.
        assertTrue(Fresco.getImagePipeline().isInDiskCacheSync(url));
    }

    /** As the photo screen does: a presigned name, the file posted there, then it becomes the profile photo. */
    private static void uploadProfilePhoto(ApiRequests api) throws Exception {
        // A 64x64 solid-orange JPEG is written to the app's cache dir with ImageIO.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.ORANGE);
        graphics.fillRect(0, 0, 64, 64);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        ImageIO.write(image, "jpg", file);

        // The answer's fields hold presigned_url, with its url and form fields, and the file_name
        // used in the last step.
        JSONObject fields = api.fetchPresignedUrl(".jpg").execute().body().getJSONObject("fields");
        JSONObject presigned = fields.getJSONObject("presigned_url");
        assertEquals("OK", api.uploadFileToS3(presigned.getString("url"), presigned.getJSONObject("fields"),
                ServerUtils.getMultipartBody(file.getPath()), file.getPath()).execute().body().getString("status"));
        // The uploaded file becomes the profile picture only through this call.
        assertEquals("OK", api.presignedUploadProfilePicture(fields.getString("file_name")).execute().body().getString("status"));
    }
}
