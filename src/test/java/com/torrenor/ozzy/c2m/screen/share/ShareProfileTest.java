/*
 * Runs the profile share flow end to end under Robolectric. Each test signs in a new user through
 * AppStart and opens the share sheet from the Me tab with openShareSheet. It then clicks one row
 * of the sheet. The first test copies the link and checks that the local shared flag stays unset
 * while the server reports the share. It then checks that a second start loads that flag and that
 * the sheet's other row sends the link as plain text. The second test waits for the share-kit
 * flag, starts the download service and polls until an intent for one package arrives with the
 * link and the downloaded image.
 */
package com.torrenor.ozzy.c2m.screen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Share my profile from the Me tab's share button: the share sheet copies the link or hands it to an
 * app, the stand-in records the share, and the next start reads the shared flag back from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareProfileTest {

    @Test
    public void theMeTabSharesTheProfileLinkAndTheNextStartKnowsItWasShared() throws Exception {
        // get() blocks until the signed-in main tabs are up, because openShareSheet needs the
        // profile item in the bottom navigation.
        C2MMainActivity activity = AppStart.signedInMainTabs("sharer").get();
        Context context = RuntimeEnvironment.getApplication();

        ShareChooserFragment sheet = openShareSheet(activity);
        sheet.requireView().findViewById(R.id.shareCopyLinkLayout).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(UserUtils.getProfileUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The sheet is the fragment tagged "me", so the tag going away shows that copying the link
        // dismisses the sheet.
        assertTrue(AppStart.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("me") == null));
        assertFalse("copying stores no flag here", SharedPrefUtils.getProfileShared());
        // The local flag is false while the server already reports the share, so after copying the
        // flag can only reach SharedPrefUtils through a later start.
        assertTrue("the stand-in recorded the share", AppStart.waitFor(ShareProfileTest::sharedOnStandIn));

        // the next start asks /b/did_share_profile
        C2MMainActivity next = AppStart.mainTabs().get();
        // The flag is polled because the start fills it in asynchronously, so a single read right
        // after get() could still see false.
        assertTrue(AppStart.waitFor(SharedPrefUtils::getProfileShared));

        sheet = openShareSheet(next);
        sheet.requireView().findViewById(R.id.shareOtherLayout).performClick();
        // The shadow hands back the oldest started intent it has not yet returned, and removes it
        // from its queue.
        Intent share = shadowOf(next).getNextStartedActivity();
        assertNotNull("the link goes to an app", share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the tail of the text is checked, so words placed before the share URL do not break
        // the test.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(UserUtils.getProfileUrlForShare()));
        // With no package set, the system chooses the receiving app, unlike the intent for one
        // named package in the next test.
        assertNull(share.getPackage());
    }

    @Test
    public void theSheetSendsTheDownloadedShareImageToTheCameraApp() throws Exception {
        C2MMainActivity activity = AppStart.signedInMainTabs("snapper").get();
        // The sheet's share-kit row is clicked only after this flag is true.
        assertTrue("the share kit is there", AppStart.waitFor(SharedPrefUtils::getSnapkitAvailability));

        openShareSheet(activity).requireView().findViewById(R.id.shareSnapchatLayout).performClick();
        AppStart.startDownloadService();
        Intent[] sent = new Intent[1];
        assertTrue("the image downloads and goes to the camera app", AppStart.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // FileDownloader hands its messages on after a delay
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents for other packages are taken off the queue and dropped. The first intent for
            // this package is kept in the one-element array, which the lambda can write to.
            if (next != null && "com.dorberel.android".equals(next.getPackage())) sent[0] = next;
            return sent[0] != null;
        }));
        assertEquals(UserUtils.getProfileUrl(), sent[0].getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> images = sent[0].getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Index 1 of EXTRA_STREAM must be the downloaded image, so the intent has to carry at
        // least two stream URIs.
        File sticker = new File(images.get(1).getPath());
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "shared/share_image.jpeg"), sticker);
        BufferedImage image = ImageIO.read(sticker);
        assertEquals(600, image.getWidth());
        // Unlike copying the link, this share also sets the local flag in the same session.
        assertTrue(SharedPrefUtils.getProfileShared());
    }

    private static boolean sharedOnStandIn() {
        try {
            // The shareProfile call runs synchronously against RestStandIn and reads
            // did_share_profile from the body. Any exception, including a null body, becomes an
            // AssertionError, so a failed call fails the test instead of reading as false.
            return RestStandIn.api().shareProfile().execute().body().getBoolean("did_share_profile");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static ShareChooserFragment openShareSheet(C2MMainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.bottom_nav_profile).performClick();
        // Idling the main looper lets the Me tab attach, because me_share_layout cannot be found
        // before it does.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.me_share_layout).performClick();
        // The Me screen and the sheet share the tag "me", so the wait ends only when the fragment
        // under that tag is the chooser itself.
        assertTrue("the share sheet shows", AppStart.waitFor(() ->
                activity.getSupportFragmentManager().findFragmentByTag("me") instanceof ShareChooserFragment));
        return (ShareChooserFragment) activity.getSupportFragmentManager().findFragmentByTag("me");
    }
}
