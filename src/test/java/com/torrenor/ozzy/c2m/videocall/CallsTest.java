package com.torrenor.ozzy.c2m.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.VideoCallUser;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.voice_call.CallService;
import com.torrenor.ozzy.c2m.screen.voice_call.NewVoiceCallActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.call.CallSettings;
import mivezo.VoxAccountLoginBase;
import app.call.VideoStreamSettings;

/**
 * Calls with both sides driven: the app's signed-in user from the launcher, and the other user's
 * phone (CallPeer: its own XMPP connection to prosody and its own call-SDK client).
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    @Test
    public void theStartFetchesTheCallCredentialsThatTheUsersFirstCallMade() throws Exception {
        CallPeer.newProcess();
        String nick = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("cred"));
        assertEquals("none before the first call", 404,
                C2MApplication.getInstance().getApiRequests().fetchVideoCallUser(nick, "secret123").execute().code());
        VideoCallUser made = C2MApplication.getInstance().getApiRequests().createVideoCallUser(nick, "secret123").execute().body();
        assertEquals(nick, made.getUsername());

        AppStart.launcherToMain();
        assertTrue(AppStart.waitFor(() -> VoxAccountLoginBase.Companion.getUsers().containsKey(nick)));
        assertEquals(made, VoxAccountLoginBase.Companion.getUsers().get(nick));
    }

    @Test
    public void anIncomingVoiceCallRingsIsAnsweredAndHungUp() throws Exception {
        CallPeer.newProcess();
        signedInWithCallsOn("voice");
        String me = SharedPrefUtils.getAnonUserName();
        try (CallPeer caller = CallPeer.user(RestStandIn.unique("caller"))) {
            caller.send(me, "audio_call_prepare");
            assertTrue("the app logs in to the call service and says it is ready", caller.got("audio_call_ready"));
            caller.callTo(me, audioOnly());
            Intent ringing = nextStartedActivity();
            assertEquals(NewVoiceCallActivity.class.getName(), ringing.getComponent().getClassName());
            CallService callService = hostService(CallService.class, new Intent(RuntimeEnvironment.getApplication(),
                    CallService.class).setAction("c2m.voice_call.service_start"));
            NewVoiceCallActivity screen = Robolectric.buildActivity(NewVoiceCallActivity.class, ringing).setup().get();
            AppStart.waitFor(() -> false);
            assertEquals(screen.getString(R.string.voice_call_incoming), text(screen, R.id.voice_call_status));
            assertEquals(caller.nick, text(screen, R.id.voice_call_nick));
            assertEquals(CallService.CallState.INCOMING, callService.getState());

            screen.findViewById(R.id.voice_call_accept).performClick();
            assertTrue(AppStart.waitFor(() -> caller.callEvents.contains("connected")));
            assertEquals(AudioCallManager.CallState.IN_CALL, AudioCallManager.Companion.getCallState());
            assertEquals("00:00", text(screen, R.id.voice_call_status));

            screen.findViewById(R.id.voice_call_cancel).performClick();
            assertTrue(AppStart.waitFor(() -> caller.callEvents.contains("disconnected")));
            assertTrue(screen.isFinishing());
            assertEquals(AudioCallManager.CallState.IDLE, AudioCallManager.Companion.getCallState());
        }
    }

    private static CallSettings audioOnly() {
        CallSettings settings = new CallSettings();
        settings.videoSettings = new VideoStreamSettings(false, false);
        return settings;
    }

    /** A signed-up user from the launcher to the main tabs with calls and live stream switched on, chat connected. */
    static C2MMainActivity signedInWithCallsOn(String prefix) throws Exception {
        RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique(prefix));
        SharedPrefUtils.setOverriddenFeatures("{\"xmpp\": \"localhost\", \"api\": \"" + RestStandIn.SERVER
                + "\", \"audio_call_enabled\": true, \"live_stream_enabled\": true}");
        Intent main = AppStart.launcherToMain();
        AppStart.bindChatService();
        C2MMainActivity activity = Robolectric.buildActivity(C2MMainActivity.class, main).setup().get();
        assertTrue("both chat identities are connected", AppStart.waitFor(() -> activity.getService() != null
                && activity.getService().isConnected() && SharedPrefUtils.getAnonUserName() != null));
        return activity;
    }

    /** The next activity the app started, once it has (the chat's messages arrive off the main thread). */
    static Intent nextStartedActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        AppStart.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }

    /** Android creates the service that the intent binds (bindService); Robolectric does not. */
    static <T extends Service> T hostService(Class<T> cls, Intent bound) {
        ServiceController<T> controller = Robolectric.buildService(cls, bound).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bound, new ComponentName(RuntimeEnvironment.getApplication(), cls), controller.get().onBind(bound));
        return controller.get();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
