/*
 * Signs up a referrer and then a second account, which the last assertion shows becomes the
 * signed-in user. It then opens the app from a launcher intent carrying a profile link that names
 * the referrer. The main activity built from the start's result must start ChatActivity for the
 * referrer at once. It must also store the referrer as the download referrer and leave the
 * temporary referrer empty. Because the follow reaches the server after the screen is up, the
 * follow is polled through the API. The class has no @After hook, so the chat is closed at the end
 * of the test.
 */
package com.torrenor.ozzy.c2m.screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app opened by a shared profile's referral link: the start hands the link's referral data on,
 * a chat with the referrer opens and the referrer is followed.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralLinkTest {

    @Test
    public void aReferralLinkOpensAChatWithTheReferrerAndFollowsThem() throws Exception {
        String referrer = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("referrer"));
        String me = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("invited"));
        // The test goes on only if the server answers this birthday and gender update with status
        // OK.
        assertEquals("OK", C2MApplication.getInstance().getApi().updateBirthdayAndGender("2000-1-1", "f", null, "device")
                .execute().body().getString("status"));
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent plus a data URI is how the app receives an opened link. The
        // referrer's nick appears both as the path segment and as the nick parameter.
        Intent link = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .setData(Uri.parse("https://profile-share.example/" + referrer + "?nick=" + referrer + "&referrer=share_profile"));
        Intent main = AppStart.launcherToMain(link);
        AppStart.bindChatService();
        ActivityController<C2MMainActivity> screen = Robolectric.buildActivity(C2MMainActivity.class, main).setup();
        C2MMainActivity activity = screen.get();

        // Read straight after setup, with no wait, so the chat must already have been started
        // while the activity was being created.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(referrer, chat.getStringExtra("chat_nick_key"));
        assertEquals(referrer, SharedPrefUtils.getDownloadReferrerNick());
        // The temporary nick must be cleared to an empty string, while the download referrer keeps
        // the nick.
        assertEquals("", SharedPrefUtils.getTempReferrerNick());
        assertTrue("the referrer is followed", AppStart.waitFor(() -> {
            try {
                return C2MApplication.getInstance().getApiRequests().checkFollowing(referrer).execute().body()
                        .getBoolean("is_following");
            } catch (Exception e) {
                // A lambda cannot throw checked exceptions, so a failed request is rethrown
                // unchecked and fails the test instead of counting as "not yet followed".
                throw new IllegalStateException(e);
            }
        }));
        assertEquals(me, SharedPrefUtils.getUserName());
        // Closed inline because this class has no @After hook to do it.
        AppStart.closeChat(screen);
    }
}
