package com.torrenor.ozzy.c2m.service.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import connection.ChatConnection;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Against the stand-ins that stubs/start-servers.sh starts (the README's test command): a user
 * registered through the app's REST client logs in to prosody through C2MService, as the sign-up
 * screen does once the server answers "OK".
 */
@RunWith(RobolectricTestRunner.class)
public class XmppLoginTest {

    @Test
    public void aRegisteredUserLogsInToChat() throws Exception {
        // A device has an id; Robolectric's has none until it is set.
        Settings.Secure.putString(C2MApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        String nick = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("xmpp"));
        String password = "secret123";
        // the chat domain comes with the server's features, as at the start
        FeatureFlagUtils.getFeatures();
        assertTrue(AppStart.waitFor(() -> "localhost".equals(FeatureFlagUtils.XMPP.getValue())));
        SharedPrefUtils.setRegisterInfo(nick, password);
        SharedPrefUtils.setPostponeRegister(false);

        C2MService service = Robolectric.buildService(C2MService.class).create().get();
        // The chat connection is one per process: close what an earlier start in this JVM left open.
        XmppService.getInstance(service).disconnect();
        service.connect(nick, password);
        for (long end = System.currentTimeMillis() + 60_000;
             service.getConnectionStatus() == XmppService.ConnectionState.CONNECTING && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(XmppService.ConnectionState.CONNECTED, service.getConnectionStatus());
        Field field = XmppService.class.getDeclaredField("nickConnection");
        field.setAccessible(true);
        ChatConnection connection = (ChatConnection) field.get(null);
        assertTrue(connection.isAuthenticated());
        assertEquals(nick + "@localhost", connection.getUser().split("/")[0]);
        assertEquals(nick, SharedPrefUtils.getUserName());
        service.disconnect();
    }
}
