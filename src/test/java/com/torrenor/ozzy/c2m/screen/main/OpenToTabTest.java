/*
 * Checks that C2MMainActivity opens on the tab an incoming intent asks for. One test feeds a push
 * message to the messaging service, takes the intent saved in the notification it posts, and
 * passes it through AppStart.launcherToMain. The other builds an image share aimed at the main
 * activity. Each test binds the chat service before building the activity and closes the chat
 * itself at the end. shownTab reads the fragment in R.id.container.
 */
package com.torrenor.ozzy.c2m.screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.promote.PromoteFragment;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverFragment;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.service.fcm.C2MFirebaseMessagingService;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The main screen opened on the right tab: from a tapped notification of a push that names a
 * screen, and from an image another app shares.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenToTabTest {

    private static Fragment shownTab(C2MMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void aNotificationOpensTheTabItNames() throws Exception {
        RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("notified"));
        // Robolectric creates the service, and onMessageReceived is called directly, as FCM
        // delivery would call it.
        C2MFirebaseMessagingService push = Robolectric.buildService(C2MFirebaseMessagingService.class).create().get();
        // The message is addressed to the current user and names promote_tab as its screen.
        // Exactly one notification is expected from it.
        push.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("type", "custom").addData("screen", "promote_tab").addData("to", SharedPrefUtils.getUserName())
                .addData("title", "Promote").addData("body", "Be seen by more people").build());
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());

        // The intent saved inside the notification's PendingIntent is what a tap would start.
        Intent tapped = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Intent main = AppStart.launcherToMain(tapped);
        AppStart.bindChatService();
        ActivityController<C2MMainActivity> screen = Robolectric.buildActivity(C2MMainActivity.class, main).setup();
        C2MMainActivity activity = screen.get();
        assertTrue(AppStart.waitFor(() -> shownTab(activity) instanceof PromoteFragment));
        // The chat is closed here because this class has no @After method.
        AppStart.closeChat(screen);
    }

    @Test
    public void aSharedImageOpensTheStoriesTab() throws Exception {
        RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("sharer"));
        // An ACTION_SEND of image/jpeg aimed at the main activity, with a content URI as the
        // stream.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .setClassName(RuntimeEnvironment.getApplication(), C2MMainActivity.class.getName())
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
        AppStart.bindChatService();
        ActivityController<C2MMainActivity> screen = Robolectric.buildActivity(C2MMainActivity.class, share).setup();
        C2MMainActivity activity = screen.get();
        // The waits poll because the tab is switched after setup returns.
        assertTrue(AppStart.waitFor(() -> shownTab(activity) instanceof StoryDiscoverFragment));
        AppStart.closeChat(screen);
    }
}
