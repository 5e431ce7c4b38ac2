package com.torrenor.ozzy.c2m.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import app.api.ApiRequests;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * QrCodeUtils.QrCodeReaderTask as the code defines it (nothing in the app starts it): the newest
 * screenshots are read; a profile's QR link offers to follow that nick and OK follows on the stand-in;
 * other sites, bad names and screenshots without a code give nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScreenshotTest {

    @Test
    public void aProfileQrInTheNewestScreenshotsOffersToFollowAndFollows() throws Exception {
        ApiRequests api = RestStandIn.api();
        String friend = RestStandIn.signUp(api, RestStandIn.unique("qrfriend"));
        RestStandIn.signUp(api, RestStandIn.unique("qrme"));
        C2MMainActivity activity = AppStart.mainTabs().get();
        // mkdirs creates the folder, so ImageIO can write the images into it.
        File screenshots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        screenshots.mkdirs();

        screenshot(new File(screenshots, "other-site.png"), "https://other.example/" + friend);
        screenshot(new File(screenshots, "bad-name.png"), "https://qr.example/" + friend + ".x");
        screenshot(new File(screenshots, "no-code.png"), null);
        // The three images together must produce an empty list. Idling the main looper lets any
        // dialog the task posts appear before the check that none exists.
        assertEquals(0, new QrCodeUtils.Companion.QrCodeReaderTask(activity).execute().get().size());
        ShadowLooper.idleMainLooper();
        assertNull("nothing to follow, nothing offered", ShadowAlertDialog.getLatestAlertDialog());

        // The matching link is added alongside the earlier three images, so the offer comes from
        // this image alone.
        screenshot(new File(screenshots, "profile.png"), "https://qr.example/" + friend);
        new QrCodeUtils.Companion.QrCodeReaderTask(activity).execute().get();
        ShadowLooper.idleMainLooper();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Follow " + friend + "?", shadowOf(offer).getMessage().toString());
        assertFalse(isFollowing(api, friend));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("OK follows the nick", AppStart.waitFor(() -> isFollowing(api, friend)));
    }

    private static boolean isFollowing(ApiRequests api, String nick) {
        try {
            return api.checkFollowing(nick).execute().body().getBoolean("is_following");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A screen-sized PNG, with the QR code of the text in it (ZXing core) when there is one. */
    private static void screenshot(File file, String text) throws Exception {
        // A white 540x960 canvas. A null text leaves it blank, which gives the
        // screenshot-without-code case.
        BufferedImage image = new BufferedImage(540, 960, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 540, 960);
        if (text != null) {
            // The 300x300 matrix is drawn at offset 120,330, which centres it on the canvas: (540
            // - 300) / 2 = 120 and (960 - 300) / 2 = 330. Each set module becomes a black pixel
            // (RGB 0).
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) image.setRGB(120 + x, 330 + y, 0);
                }
            }
        }
        ImageIO.write(image, "png", file);
    }
}
