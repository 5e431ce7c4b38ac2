/*
 * Feeds data messages straight into C2MFirebaseMessagingService for the signed-in "pushme" and
 * inspects Robolectric's notification manager. Notifications are looked up by tag with id 0. The
 * tag is the sender's nick for chat-like pushes, null for custom pushes without a nick, and the
 * URL's hashCode for link pushes. Tap targets are read from the last intent saved in each content
 * PendingIntent. Each test posts in order and waits for each notification, because some are posted
 * only after a sender's photo has been loaded.
 */
package com.torrenor.ozzy.c2m.service.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.main.MainActivity;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Pushes as Firebase hands them to the app's messaging service, for the signed-in user "pushme";
 * what they post is read from the notification manager, and where a tap goes from its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Rebuilt in every signedIn call, so state from one test does not carry into the next.
     */
    private C2MFirebaseMessagingService service;
    /**
     * This is the shadow of the application's NotificationManager, so it sees whatever the service
     * posts through the application context.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void signedIn() {
        SharedPrefUtils.setUserNameAndPassword("pushme", "secret123");
        service = Robolectric.buildService(C2MFirebaseMessagingService.class).create().get();
        notifications = shadowOf((NotificationManager) C2MApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Arguments alternate key and value, e.g. ("to", "pushme") gives {to=pushme}; an odd count
     * throws on keysAndValues[i + 1].
     */
    private void push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
    }

    /** The notification posted under the tag, once it is there (a known sender's waits for the photo). */
    private Notification posted(String tag) throws Exception {
        // The result of waitFor is ignored, so if nothing was posted this returns null and the
        // caller's assertion fails.
        AppStart.waitFor(() -> notifications.getNotification(tag, 0) != null);
        return notifications.getNotification(tag, 0);
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * When a PendingIntent holds several intents, the last one is the screen the tap opens.
     */
    private static Intent tapped(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    @Test
    public void chatFollowStoryGiftAndSuperMessagePushesPostTheirNotifications() throws Exception {
        push("to", "pushme", "nick", "anon-5f2a", "msg_type", "text", "id", "n1");
        Notification chat = posted("anon-5f2a");
        assertEquals("Text", chat.getChannelId());
        assertEquals("New message from anon-5f2a", text(chat));
        assertEquals(ChatActivity.class.getName(), tapped(chat).getComponent().getClassName());
        assertEquals("anon-5f2a", tapped(chat).getStringExtra("chat_nick_key"));

        // "PushMe" still matches the signed-in "pushme", so the recipient check ignores case;
        // custom pushes without a nick post under the null tag.
        push("to", "PushMe", "type", "custom", "screen", "follower_tab", "body", "lena followed you", "id", "n2");
        Notification follow = posted(null);
        assertEquals("lena followed you", text(follow));
        assertEquals(MainActivity.class.getName(), tapped(follow).getComponent().getClassName());
        assertTrue(tapped(follow).getBooleanExtra("open_follower_tab_key", false));

        push("to", "pushme", "nick", "lena", "msg_type", "story_reaction", "id", "n3");
        Notification story = posted("lena");
        assertEquals("Story reaction from lena", text(story));
        assertEquals("lena", tapped(story).getStringExtra("chat_nick_key"));

        push("to", "pushme", "nick", "omar", "msg_type", "gift_frame", "id", "n4");
        assertEquals("omar sent you a profile frame gift", text(posted("omar")));

        // loc-key and loc-args select the super-message text, and this notification goes to its
        // own "Super Message" channel.
        push("to", "pushme", "type", "custom", "nick", "mira", "loc-key", "super_message_received", "loc-args", "mira",
                "sound", "super_message.mp3", "id", "n5");
        Notification superMessage = posted("mira");
        assertEquals("Super Message", superMessage.getChannelId());
        assertEquals("mira sent you a super message", text(superMessage));
        assertEquals("mira", tapped(superMessage).getStringExtra("chat_nick_key"));
        // All five pushes used different tags, so each one kept its own notification.
        assertEquals(5, notifications.size());

        // kai's waits for kai's photo while an anonymous sender's comes in: each keeps its own
        push("to", "pushme", "nick", "kai", "msg_type", "text", "id", "n6");
        // The anonymous sender's notification is looked up first; kai's appears later, once its
        // photo step has finished, and each keeps its own text.
        push("to", "pushme", "nick", "anon-77c1", "msg_type", "text", "id", "n7");
        assertEquals("New message from anon-77c1", text(posted("anon-77c1")));
        assertEquals("New message from kai", text(posted("kai")));
    }

    @Test
    public void pushesForAnotherUserOrOfAnUnknownTypePostNothing() throws Exception {
        push("to", "someoneelse", "nick", "anon-5f2a", "msg_type", "text");
        push("to", "pushme", "nick", "anon-5f2a", "msg_type", "hologram");
        // Running the main looper first means any posting these pushes triggered has happened
        // before the count is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, notifications.size());
    }

    @Test
    public void aLinkPushIsTappedAndTheSplashOpensTheLink() throws Exception {
        push("url", "https://news.example/today", "title", "News", "body", "Read this", "id", "n6");
        // A link push is tagged with the String form of its URL's hashCode.
        Notification link = posted(String.valueOf("https://news.example/today".hashCode()));
        assertEquals("Read this", text(link));
        // Starting MainActivity with the tapped intent should open the link with ACTION_VIEW and
        // finish itself.
        android.app.Activity splash = Robolectric.buildActivity(MainActivity.class, tapped(link)).setup().get();
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.example/today", opened.getDataString());
        assertTrue(splash.isFinishing());
    }
}
