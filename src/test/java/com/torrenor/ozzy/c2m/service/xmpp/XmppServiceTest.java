package com.torrenor.ozzy.c2m.service.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.XmppPeer;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockHelper;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.component.BlockedUserArrangeService;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import connection.ChatConnection;

import java.lang.reflect.Field;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Staying connected to chat through C2MService and XmppService against prosody (the README's test
 * command starts it): a user registered through the app's REST client logs in as the sign-up and
 * login screens have it do (no nick stored yet), and hears from a second user on its own connection.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppServiceTest {

    private C2MService service;
    private String nick;

    @Before
    public void registerAndBind() throws Exception {
        // A device has an id; Robolectric's has none until it is set.
        Settings.Secure.putString(C2MApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        nick = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("xmpp"));
        SharedPrefUtils.removeUser();
        // The chat domain comes with the server's features, as at the start.
        FeatureFlagUtils.getFeatures();
        assertTrue(AppStart.waitFor(() -> "localhost".equals(FeatureFlagUtils.XMPP.getValue())));
        SharedPrefUtils.setPostponeRegister(false);
        service = Robolectric.buildService(C2MService.class).create().get();
        // The chat connection is one per process: close what an earlier start in this JVM left open.
        XmppService.getInstance(service).disconnect();
    }

    @After
    public void disconnect() {
        service.disconnect();
    }

    private XmppService.ConnectionState login(String password) throws Exception {
        service.connect(nick, password);
        AppStart.waitFor(() -> service.getConnectionStatus() != XmppService.ConnectionState.CONNECTING);
        return service.getConnectionStatus();
    }

    @Test
    public void aRegisteredUserLogsInToChatAndAWrongPasswordFails() throws Exception {
        assertEquals(XmppService.ConnectionState.LOGIN_FAILED, login("wrong123"));
        assertEquals(null, SharedPrefUtils.getUserName());

        assertEquals(XmppService.ConnectionState.CONNECTED, login("secret123"));
        Field field = XmppService.class.getDeclaredField("nickConnection");
        field.setAccessible(true);
        ChatConnection connection = (ChatConnection) field.get(null);
        assertTrue(connection.isAuthenticated());
        assertEquals(nick + "@localhost", connection.getUser().split("/")[0]);
        assertEquals(nick, SharedPrefUtils.getUserName());
        assertTrue(SharedPrefUtils.getAnonUserName().startsWith("anon-"));

        // The network comes back: the service's receiver reconnects both connections.
        C2MApplication.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppStart.waitFor(() -> service.getConnectionStatus() == XmppService.ConnectionState.CONNECTING);
        AppStart.waitFor(() -> service.getConnectionStatus() != XmppService.ConnectionState.CONNECTING);
        assertEquals(XmppService.ConnectionState.CONNECTED, service.getConnectionStatus());
        assertTrue(connection.isAuthenticated());
    }

    @Test
    public void messagesSentWhileOfflineArriveAtLoginUnderTheNick() throws Exception {
        String password = C2MHelper.generateRandomToken();
        String anon = C2MHelper.anonymizeNick(password);
        try (XmppPeer peer = new XmppPeer(anon, password)) {
            peer.send(nick, Message.Type.chat, "sent while you were away");
        }

        assertEquals(XmppService.ConnectionState.CONNECTED, login("secret123"));
        assertTrue(AppStart.waitFor(() -> !Conversation.findConversationBetween(nick, anon).isEmpty()));
        Conversation conversation = (Conversation) Conversation.findConversationBetween(nick, anon).get(0);
        assertEquals("sent while you were away", conversation.getLastMessageBody());
        List<?> stray = Conversation.findNullConversations();
        assertTrue(stray.isEmpty());
    }

    @Test
    public void afterLoginBothIdentitiesAreSyncedAndTheServersBlocksApplied() throws Exception {
        // Blocked from another device; this install's process starts afresh (the sync runs once a process).
        RestStandIn.api().blockUser(nick, "secret123", "pest1").execute();
        Field once = C2MHelper.class.getDeclaredField("blockedServiceStarted");
        once.setAccessible(true);
        once.set(null, false);
        SharedPrefUtils.setPlusAccount(true);

        assertEquals(XmppService.ConnectionState.CONNECTED, login("secret123"));
        // The mobile_info answers: no "plus" (the stand-in is unpaid), so the plus flag goes; the blocks sync starts.
        assertTrue(AppStart.waitFor(() -> !SharedPrefUtils.getPlusAccount()));
        Intent sync = shadowOf(C2MApplication.getInstance()).getNextStartedService();
        assertEquals(BlockedUserArrangeService.class.getName(), sync.getComponent().getClassName());
        assertEquals(SharedPrefUtils.getAnonUserName(), sync.getStringExtra("EXTRA_ANON_USERNAME"));
        Robolectric.buildService(BlockedUserArrangeService.class, sync).create().get().onStartCommand(sync, 0, 1);
        assertTrue(AppStart.waitFor(() -> BlockHelper.isBlocked("pest1")));
        assertFalse(C2MHelper.isModerator);
        assertFalse(C2MHelper.hasSecretKey);
    }
}
