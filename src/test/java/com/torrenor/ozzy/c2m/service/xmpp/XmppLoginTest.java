package com.torrenor.ozzy.c2m.service.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.Utils;

import connection.ChatConnection;

import java.lang.reflect.Field;
import java.util.HashMap;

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

    private static final String SERVER =
            "http://127.0.0.1:" + System.getenv().getOrDefault("C2M_REST_PORT", "8089") + "/";

    @Test
    public void aRegisteredUserLogsInToChat() throws Exception {
        SharedPrefUtils.setOverriddenFeatures("{\"xmpp\":\"localhost\",\"api\":\"" + SERVER + "\"}");
        FeatureFlagUtils.handleSavedFeatures();
        // A device has an id; Robolectric's has none until it is set.
        Settings.Secure.putString(C2MApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");

        String nick = "xmpp" + System.currentTimeMillis() % 1_000_000;
        String password = "secret123";
        HashMap<String, String> params = new HashMap<>();
        params.put("username", nick);
        params.put("password", password);
        params.put("email", nick + "@mail.example");
        params.put("device_id", Utils.getDeviceId());
        assertEquals("OK", C2MApplication.getInstance().getApiRequests().registerUser(params)
                .execute().body().getString("status"));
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
