/*
 * Exercises voice calls, video calls and live streams between the app under Robolectric and a
 * CallPeer playing the other phone. The peer exchanges signalling words such as audio_call_prepare
 * and audio_call_ready over XMPP, and places or answers calls through its own SDK client. Each
 * test resets the process-wide chat and call singletons, signs a user in with calls enabled, and
 * walks one flow by waiting on the peer's received messages and recorded call events. Robolectric
 * does not launch the activities the app starts, so nextStartedActivity picks up their intents and
 * the test builds them. hostService supplies the CallService that the voice screen binds.
 */
package com.torrenor.ozzy.c2m.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melbevex.sdk.Melbevex;
import com.melbevex.sdk.call.RejectMode;
import com.melbevex.sdk.client.ClientState;
import com.melbevex.sdk.client.IClient;
import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.VideoCallUser;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.chat.ChatFragment;
import com.torrenor.ozzy.c2m.screen.livestream.CallerPreviewDialog;
import com.torrenor.ozzy.c2m.screen.livestream.LiveStreamActivity;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallActivity;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallIncomingActivity;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallOutgoingActivity;
import com.torrenor.ozzy.c2m.screen.voice_call.CallService;
import com.torrenor.ozzy.c2m.screen.voice_call.NewVoiceCallActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.call.CallSettings;
import app.livestream.LiveStreamManager;
import mivezo.VoxAccountLoginBase;
import app.call.VideoStreamSettings;

/**
 * Calls with both sides driven: the app's signed-in user from the launcher, and the other user's
 * phone (CallPeer: its own XMPP connection to prosody and its own call-SDK client).
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /** The chat a call starts from; closed after the test, so its receivers go (the broadcast managers are the process's). */
    private ActivityController<ChatActivity> chat;

    @After
    public void closeTheChat() {
        // Runs after every test, including failed ones. chat stays null in tests that never open a
        // chat, so nothing is torn down for them.
        if (chat != null) chat.pause().stop().destroy();
    }

    @Test
    public void theStartFetchesTheCallCredentialsThatTheUsersFirstCallMade() throws Exception {
        // Each test begins with this reset, so singletons left by an earlier test in the same JVM
        // cannot decide the outcome.
        CallPeer.newProcess();
        String nick = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("cred"));
        // The 404 before creation shows that the credentials found later come from the create call
        // below.
        assertEquals("none before the first call", 404,
                C2MApplication.getInstance().getApiRequests().fetchVideoCallUser(nick, "secret123").execute().code());
        // Creating the credentials through the API plays the part of the user's first call.
        VideoCallUser made = C2MApplication.getInstance().getApiRequests().createVideoCallUser(nick, "secret123").execute().body();
        assertEquals(nick, made.getUsername());

        AppStart.launcherToMain();
        // The app start loads the existing credentials into the users map keyed by nick.
        // assertEquals then compares that entry with the created one using VideoCallUser.equals.
        assertTrue(AppStart.waitFor(() -> VoxAccountLoginBase.Companion.getUsers().containsKey(nick)));
        assertEquals(made, VoxAccountLoginBase.Companion.getUsers().get(nick));
    }

    @Test
    public void anIncomingVoiceCallRingsIsAnsweredAndHungUp() throws Exception {
        CallPeer.newProcess();
        signedInWithCallsOn("voice");
        // The incoming call targets the anonymous identity, so the caller addresses the anon user
        // name.
        String me = SharedPrefUtils.getAnonUserName();
        // try-with-resources closes the peer even when an assertion fails, which hangs up its call
        // and disconnects both of its clients.
        try (CallPeer caller = CallPeer.user(RestStandIn.unique("caller"))) {
            caller.send(me, "audio_call_prepare");
            assertTrue("the app logs in to the call service and says it is ready", caller.got("audio_call_ready"));
            // the caller gives up first: the call resets, and the call service logs out 5 s later
            caller.send(me, "audio_call_cancel");
            assertTrue(AppStart.waitFor(() -> AudioCallManager.Companion.getCallState() == AudioCallManager.CallState.IDLE));
            Thread.sleep(100); // the cancel's last steps, which post the logout, run on after the state is set
            // The SDK's client instance for the application is the one whose login and delayed
            // logout are checked.
            IClient callClient = Melbevex.getClientInstance(RuntimeEnvironment.getApplication());
            assertEquals(ClientState.LOGGED_IN, callClient.getClientState());
            // Idling five seconds of main-looper time runs the posted logout, after which the
            // client reports DISCONNECTED.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(ClientState.DISCONNECTED, callClient.getClientState());
            // the caller's next try rings
            caller.received.clear();
            caller.send(me, "audio_call_prepare");
            assertTrue(caller.got("audio_call_ready"));
            caller.callTo(me, audioOnly());
            // The ringing screen and the CallService it binds are both supplied by hand before the
            // screen is built.
            Intent ringing = nextStartedActivity(NewVoiceCallActivity.class);
            CallService callService = hostService(CallService.class, new Intent(RuntimeEnvironment.getApplication(),
                    CallService.class).setAction("c2m.voice_call.service_start"));
            NewVoiceCallActivity screen = Robolectric.buildActivity(NewVoiceCallActivity.class, ringing).setup().get();
            // The status text is set asynchronously, so it is polled until it shows the incoming
            // string.
            assertTrue(AppStart.waitFor(() -> screen.getString(R.string.voice_call_incoming).equals(text(screen, R.id.voice_call_status))));
            assertEquals(caller.nick, text(screen, R.id.voice_call_nick));
            assertEquals(CallService.CallState.INCOMING, callService.getState());

            // Accepting connects the caller's side and moves the app's manager to IN_CALL. The
            // status then shows the call timer at 00:00.
            screen.findViewById(R.id.voice_call_accept).performClick();
            assertTrue(AppStart.waitFor(() -> caller.callEvents.contains("connected")));
            assertEquals(AudioCallManager.CallState.IN_CALL, AudioCallManager.Companion.getCallState());
            assertEquals("00:00", text(screen, R.id.voice_call_status));

            // Hanging up from the screen disconnects the caller, finishes the screen and returns
            // the manager to IDLE.
            screen.findViewById(R.id.voice_call_cancel).performClick();
            assertTrue(AppStart.waitFor(() -> caller.callEvents.contains("disconnected")));
            assertTrue(screen.isFinishing());
            assertEquals(AudioCallManager.CallState.IDLE, AudioCallManager.Companion.getCallState());
        }
    }

    @Test
    public void aVideoCallFromTheChatRingsTheOtherUserAndConnects() throws Exception {
        CallPeer.newProcess();
        signedInWithCallsOn("video");
        // An outgoing call is made as the registered user. The callee's endpoint display name must
        // therefore equal getUserName.
        String me = SharedPrefUtils.getUserName();
        try (CallPeer callee = CallPeer.anon("pw" + RestStandIn.unique("callee"))) {
            VideoCallOutgoingActivity outgoing = videoCallFromTheChat(callee.nick);
            assertTrue(callee.got("video_call_prepare"));

            // The ready reply is what makes the outgoing screen start VideoCallActivity and finish
            // itself.
            callee.send(me, "video_call_ready");
            Intent callIntent = nextStartedActivity(VideoCallActivity.class);
            assertTrue(outgoing.isFinishing());
            VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, callIntent).setup().get();
            assertTrue(AppStart.waitFor(() -> callee.callEvents.contains("incoming video")));
            assertEquals(me, callee.call.getEndpoints().get(0).getUserDisplayName());
            // Answering with the video() settings brings the app's manager to IN_CALL and shows
            // the controls. The blur switch stays hidden on an ordinary call.
            callee.call.answer(video());
            assertTrue(AppStart.waitFor(() -> VideoCallManager.Companion.getCallState() == VideoCallManager.CallState.IN_CALL));
            assertEquals(View.VISIBLE, call.findViewById(R.id.videoCallControlsLayout).getVisibility());
            assertEquals("no blur switch on a plain call", View.GONE, call.findViewById(R.id.videoCallSwitchBlur).getVisibility());

            call.findViewById(R.id.videoCallClose).performClick();
            assertTrue(AppStart.waitFor(() -> callee.callEvents.contains("disconnected")));
            assertTrue(call.isFinishing());
            assertEquals(VideoCallManager.CallState.IDLE, VideoCallManager.Companion.getCallState());
        }
    }

    @Test
    public void rejectingAnOutgoingVideoCallTellsTheOtherUser() throws Exception {
        CallPeer.newProcess();
        signedInWithCallsOn("reject");
        try (CallPeer callee = CallPeer.anon("pw" + RestStandIn.unique("callee"))) {
            VideoCallOutgoingActivity outgoing = videoCallFromTheChat(callee.nick);
            assertTrue(callee.got("video_call_prepare"));
            // Rejecting before any ready reply sends video_call_cancel over XMPP, finishes the
            // screen, and leaves the manager IDLE.
            outgoing.findViewById(R.id.videoCallOutgoingReject).performClick();
            assertTrue(callee.got("video_call_cancel"));
            assertTrue(outgoing.isFinishing());
            assertEquals(VideoCallManager.CallState.IDLE, VideoCallManager.Companion.getCallState());
        }
    }

    @Test
    public void anIncomingVideoCallIsAcceptedAndEndsWhenTheCallerHangsUp() throws Exception {
        CallPeer.newProcess();
        signedInWithCallsOn("vcallee");
        String me = SharedPrefUtils.getAnonUserName();
        try (CallPeer caller = CallPeer.user(RestStandIn.unique("vcaller"))) {
            caller.send(me, "video_call_prepare");
            assertTrue("the app logs in to the call service and says it is ready", caller.got("video_call_ready"));
            caller.callTo(me, video());
            Intent ringing = nextStartedActivity(VideoCallIncomingActivity.class);
            grantCameraAndMicrophone();
            VideoCallIncomingActivity incoming = Robolectric.buildActivity(VideoCallIncomingActivity.class, ringing).setup().get();
            assertEquals(caller.nick, text(incoming, R.id.incomingVideoCallCalleeName));
            assertEquals(View.VISIBLE, incoming.findViewById(R.id.videoCallIncomingLayout).getVisibility());

            // Accepting finishes the incoming screen and starts VideoCallActivity with
            // extra_is_incoming set. The test builds that activity to complete the answer.
            incoming.findViewById(R.id.videoCallIncomingAccept).performClick();
            assertTrue(incoming.isFinishing());
            Intent callIntent = nextStartedActivity(VideoCallActivity.class);
            assertTrue(callIntent.getBooleanExtra("extra_is_incoming", false));
            VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, callIntent).setup().get();
            assertTrue(AppStart.waitFor(() -> caller.callEvents.contains("connected")));
            assertEquals(VideoCallManager.CallState.IN_CALL, VideoCallManager.Companion.getCallState());

            // A hang-up from the caller alone must close the call screen and reset the manager.
            caller.call.hangup(null);
            assertTrue(AppStart.waitFor(call::isFinishing));
            assertEquals(VideoCallManager.CallState.IDLE, VideoCallManager.Companion.getCallState());
        }
    }

    @Test
    public void aVoiceCallFromTheChatRingsTheOtherUserWhoAnswersAndHangsUp() throws Exception {
        CallPeer.newProcess();
        signedInWithCallsOn("room");
        String me = SharedPrefUtils.getUserName();
        try (CallPeer callee = CallPeer.anon("pw" + RestStandIn.unique("callee"))) {
            // The first call is declined by the callee, and its screen must finish.
            NewVoiceCallActivity declined = voiceCallFromTheChat(callee.nick);
            assertTrue(callee.got("audio_call_prepare"));
            callee.send(me, "audio_call_ready");
            assertTrue(AppStart.waitFor(() -> callee.callEvents.contains("incoming")));
            callee.call.reject(RejectMode.DECLINE, null);
            assertTrue(AppStart.waitFor(declined::isFinishing));
            // the next call, hung up while calling, ends at once and tells the other user
            callee.received.clear();
            NewVoiceCallActivity early = voiceCallFromTheChat(callee.nick);
            assertTrue(callee.got("audio_call_prepare"));
            // Cancel pressed before any ready reply finishes the screen at once and still sends
            // audio_call_cancel.
            early.findViewById(R.id.voice_call_cancel).performClick();
            assertTrue(early.isFinishing());
            assertTrue(callee.got("audio_call_cancel"));
            // who can be called again at once
            callee.received.clear();
            // Clearing the events as well makes the following "incoming" wait refer to this third
            // call only.
            callee.callEvents.clear();
            NewVoiceCallActivity screen = voiceCallFromTheChat(callee.nick);
            assertEquals(callee.nick, text(screen, R.id.voice_call_nick));
            assertEquals(screen.getString(R.string.voice_call_calling), text(screen, R.id.voice_call_status));
            // the other user's app gets the request and, logged in to the call service, says it is ready
            assertTrue(callee.got("audio_call_prepare"));
            callee.send(me, "audio_call_ready");
            assertTrue("the other user's phone rings", AppStart.waitFor(() -> callee.callEvents.contains("incoming")));
            assertEquals(me, callee.call.getEndpoints().get(0).getUserDisplayName());

            callee.call.answer(audioOnly());
            assertTrue(AppStart.waitFor(() -> callee.callEvents.contains("connected")));
            // The timer counts up from 00:00, so the pattern accepts any of the first ten seconds
            // while the poll runs.
            assertTrue(AppStart.waitFor(() -> text(screen, R.id.voice_call_status).matches("00:0\\d")));
            assertEquals(AudioCallManager.CallState.IN_CALL, AudioCallManager.Companion.getCallState());

            screen.findViewById(R.id.voice_call_cancel).performClick();
            assertTrue(AppStart.waitFor(() -> callee.callEvents.contains("disconnected")));
            assertTrue(screen.isFinishing());
            assertEquals(AudioCallManager.CallState.IDLE, AudioCallManager.Companion.getCallState());
        }
    }

    @Test
    public void anUnansweredVoiceCallFromTheChatEndsAtItsTimeout() throws Exception {
        CallPeer.newProcess();
        signedInWithCallsOn("noanswer");
        // A nick made from a fresh password that never logs in, so nobody answers and the call
        // stays unanswered.
        String other = C2MHelper.anonymizeNick(RestStandIn.unique("pw"));
        NewVoiceCallActivity screen = voiceCallFromTheChat(other);
        // runService starts the timeout service. The 45 seconds of idled main-looper time let its
        // delayed end fire, which finishes the screen and clears currentCall.
        AppStart.runService(AudioCallTimeoutService.class);
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertNull(AudioCallManager.currentCall);
        // The missed call is recorded as the last message of the conversation with that nick.
        Conversation chatWithOther = (Conversation) Conversation.findConversationBetween(SharedPrefUtils.getUserName(), other).get(0);
        assertTrue(chatWithOther.getLastMessageBody().endsWith(screen.getString(R.string.outgoing_missed_call)));
    }

    @Test
    public void aLiveStreamFromTheChatIsWatchedByTheOtherUser() throws Exception {
        CallPeer.newProcess();
        signedInWithCallsOn("live");
        String me = SharedPrefUtils.getUserName();
        try (CallPeer watcher = CallPeer.anon("pw" + RestStandIn.unique("watcher"))) {
            // The live stream path needs storage as well as camera and microphone, so all four are
            // granted before the chat opens.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            Intent chatIntent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatFragment.NICK_KEY, watcher.nick);
            chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup();
            chat.get().findViewById(R.id.chat_live_stream_button).performClick();
            // The preview dialog is added asynchronously. waitFor's result is not asserted here; a
            // missing dialog shows up as a null on the next line.
            AppStart.waitFor(() -> chat.get().getSupportFragmentManager().findFragmentByTag("CallerPreviewDialog") != null);
            CallerPreviewDialog preview = (CallerPreviewDialog) chat.get().getSupportFragmentManager().findFragmentByTag("CallerPreviewDialog");
            preview.requireView().findViewById(R.id.sendLiveStreamButton).performClick();
            assertTrue(watcher.got("live_stream_start"));
            // rowWithText finds the chat row whose status view shows the "you started streaming"
            // text formatted with the watcher's nick.
            View own = AppStart.rowWithText(chat.get().findViewById(R.id.chatlistView), R.id.live_stream_status_text,
                    chat.get().getString(R.string.live_stream_you_started_streaming, watcher.nick));
            assertFalse("the signal's text is not shown under the row's own", own.findViewById(R.id.chat_message_text).isShown());
            assertEquals("a tap there stops the stream", chat.get().getString(R.string.live_stream_stop_streaming),
                    ((TextView) own.findViewById(R.id.live_stream_action_button)).getText().toString());
            Intent live = nextStartedActivity(LiveStreamActivity.class);
            assertEquals("stream", live.getStringExtra("reason"));
            ActivityController<LiveStreamActivity> stream = Robolectric.buildActivity(LiveStreamActivity.class, live).setup();

            // The watcher's accept makes the app place a video call to it. Answering with the
            // receive-only settings brings the stream to IN_STREAM with this watcher.
            watcher.send(me, "live_stream_accept");
            assertTrue("the streamer calls the watcher", AppStart.waitFor(() -> watcher.callEvents.contains("incoming video")));
            CallSettings receiveOnly = new CallSettings();
            receiveOnly.videoSettings = new VideoStreamSettings(true, false);
            watcher.call.answer(receiveOnly);
            assertTrue(AppStart.waitFor(() -> LiveStreamManager.getInstance().getState() == LiveStreamManager.StreamState.IN_STREAM));
            assertEquals(watcher.nick, LiveStreamManager.getInstance().getCurrentStream().getWatcher());
            // meanwhile two more users ask to stream to this one, then give up: the stream goes on
            try (CallPeer other = CallPeer.anon("pw" + RestStandIn.unique("other")); CallPeer third = CallPeer.anon("pw" + RestStandIn.unique("third"))) {
                other.send(me, "live_stream_start");
                third.send(me, "live_stream_start");
                // Both new requests are held while the running stream continues, and each cancel
                // removes its own. The running stream's state must be untouched by either.
                assertTrue(AppStart.waitFor(() -> LiveStreamManager.getInstance().getStreams().size() == 2));
                third.send(me, "live_stream_cancel");
                other.send(me, "live_stream_cancel");
                assertTrue(AppStart.waitFor(() -> LiveStreamManager.getInstance().getStreams().isEmpty()));
            }
            assertEquals(LiveStreamManager.StreamState.IN_STREAM, LiveStreamManager.getInstance().getState());

            // After the watcher hangs up, the stream screen finishes. Destroying it returns the
            // manager to IDLE, and the chat shows a stop row without an action button.
            watcher.call.hangup(null);
            assertTrue(AppStart.waitFor(stream.get()::isFinishing));
            stream.pause().stop().destroy();
            assertEquals(LiveStreamManager.StreamState.IDLE, LiveStreamManager.getInstance().getState());
            assertNull("the stop row has no button", AppStart.rowWithText(chat.get().findViewById(R.id.chatlistView), R.id.live_stream_status_text,
                    chat.get().getString(R.string.live_stream_you_stopped_streaming, watcher.nick)).findViewById(R.id.live_stream_action_button));
        }
    }

    @Test
    public void aLiveStreamIsWatchedFromTheChatRow() throws Exception {
        CallPeer.newProcess();
        signedInWithCallsOn("watch");
        // The streamer sends to the anonymous identity, so the app's anon user name is the target.
        String me = SharedPrefUtils.getAnonUserName();
        try (CallPeer streamer = CallPeer.user(RestStandIn.unique("streamer"))) {
            streamer.send(me, "live_stream_start");
            // The start request is held in the manager before any chat opens, which is what lets
            // the chat row offer to start watching.
            assertTrue("the request is held", AppStart.waitFor(() -> !LiveStreamManager.getInstance().getStreams().isEmpty()
                    && LiveStreamManager.getInstance().getStreams().get(0).getStreamer().equals(streamer.nick)));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            Intent chatIntent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatFragment.NICK_KEY, streamer.nick);
            chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup();
            View row = AppStart.rowWithText(chat.get().findViewById(R.id.chatlistView), R.id.live_stream_action_button,
                    chat.get().getString(R.string.live_stream_start_watching));
            assertNotNull("the stream's row", row);
            assertTrue(row.findViewById(R.id.live_stream_status_text).isShown());
            assertFalse("the signal's text is not shown under the row's own", row.findViewById(R.id.chat_message_text).isShown());
            // Tapping watch sends live_stream_accept and starts LiveStreamActivity with reason
            // watch. The streamer then calls in with video.
            row.findViewById(R.id.live_stream_action_button).performClick();

            assertTrue("the watcher accepts once logged in", streamer.got("live_stream_accept"));
            Intent live = nextStartedActivity(LiveStreamActivity.class);
            assertEquals("watch", live.getStringExtra("reason"));
            ActivityController<LiveStreamActivity> stream = Robolectric.buildActivity(LiveStreamActivity.class, live).setup();
            streamer.callTo(me, video());
            assertTrue(AppStart.waitFor(() -> streamer.callEvents.contains("connected")));
            assertEquals(LiveStreamManager.StreamState.IN_STREAM, LiveStreamManager.getInstance().getState());

            streamer.call.hangup(null);
            assertTrue(AppStart.waitFor(stream.get()::isFinishing));
            stream.pause().stop().destroy();
            assertEquals(LiveStreamManager.StreamState.IDLE, LiveStreamManager.getInstance().getState());
            assertNull("the stop row has no button", AppStart.rowWithText(chat.get().findViewById(R.id.chatlistView), R.id.live_stream_status_text,
                    chat.get().getString(R.string.live_stream_stopped_streaming, streamer.nick)).findViewById(R.id.live_stream_action_button));
        }
    }

    @Test
    public void aLiveStreamScreenRestoredInANewProcessClosesWithoutTheCallManager() throws Exception {
        // Only the chat service is bound, with no sign-in, so the screen starts as it would when
        // restored into a fresh process. Tearing it down must still leave the manager IDLE.
        CallPeer.newProcess();
        AppStart.bindChatService();
        grantCameraAndMicrophone();
        Intent live = new Intent(RuntimeEnvironment.getApplication(), LiveStreamActivity.class).putExtra("reason", "watch");
        ActivityController<LiveStreamActivity> stream = Robolectric.buildActivity(LiveStreamActivity.class, live).setup();
        stream.pause().stop().destroy();
        assertEquals(LiveStreamManager.StreamState.IDLE, LiveStreamManager.getInstance().getState());
    }

    /** The chat with the user, then its voice call menu item: the call screen, with the call service it binds. */
    private NewVoiceCallActivity voiceCallFromTheChat(String nick) throws Exception {
        grantCameraAndMicrophone();
        Intent chatIntent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatFragment.NICK_KEY, nick);
        // The chat is built once per test. Repeated voice calls in one test reuse it, and the
        // After hook destroys that single instance.
        if (chat == null) chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup();
        assertTrue(shadowOf(chat.get()).getOptionsMenu().findItem(R.id.menu_item_voice_call).isVisible());
        assertTrue(shadowOf(chat.get()).clickMenuItem(R.id.menu_item_voice_call));
        Intent screen = nextStartedActivity(NewVoiceCallActivity.class);
        assertEquals(nick, screen.getStringExtra("extra_callee"));
        // The voice screen binds to CallService, so hostService registers that binding before the
        // screen is built.
        hostService(CallService.class, new Intent(RuntimeEnvironment.getApplication(), CallService.class).setAction("c2m.voice_call.service_start"));
        return Robolectric.buildActivity(NewVoiceCallActivity.class, screen).setup().get();
    }

    /** The chat with the user, then its video call menu item: the outgoing call screen, built as Android starts it. */
    private VideoCallOutgoingActivity videoCallFromTheChat(String nick) throws Exception {
        grantCameraAndMicrophone();
        Intent chatIntent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatFragment.NICK_KEY, nick);
        // This helper always builds a new chat and stores it in the field, for the After hook to
        // tear down.
        chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup();
        assertTrue(shadowOf(chat.get()).clickMenuItem(R.id.menu_item_video_call));
        Intent outgoing = nextStartedActivity(VideoCallOutgoingActivity.class);
        assertEquals(nick, outgoing.getStringExtra(VideoCallOutgoingActivity.EXTRA_CALLEE_NAME));
        VideoCallOutgoingActivity screen = Robolectric.buildActivity(VideoCallOutgoingActivity.class, outgoing).setup().get();
        assertEquals(nick, text(screen, R.id.outgoingVideoCallCalleeName));
        return screen;
    }

    private static void grantCameraAndMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private static CallSettings video() {
        CallSettings settings = new CallSettings();
        settings.videoSettings = new VideoStreamSettings(true, true);
        return settings;
    }

    private static CallSettings audioOnly() {
        CallSettings settings = new CallSettings();
        settings.videoSettings = new VideoStreamSettings(false, false);
        return settings;
    }

    /** A signed-up user from the launcher to the main tabs (the stand-in's features switch calls on), chat connected. */
    static C2MMainActivity signedInWithCallsOn(String prefix) throws Exception {
        // Waits until the chat service is bound and connected and the anonymous user name is
        // stored. The call flows address either identity.
        C2MMainActivity activity = AppStart.signedInMainTabs(prefix).get();
        assertTrue("both chat identities are connected", AppStart.waitFor(() -> activity.getService() != null
                && activity.getService().isConnected() && SharedPrefUtils.getAnonUserName() != null));
        return activity;
    }

    /**
     * The next screen of this kind that the app started, once it has (the chat's messages arrive
     * off the main thread); the screens started before it (the main tabs' own) are passed over.
     */
    static Intent nextStartedActivity(Class<?> screen) throws InterruptedException {
        // Each poll drains every started intent and keeps the last one of the wanted class.
        // Intents of other classes are discarded, which is how earlier screens are passed over.
        // The one-slot array carries the match out of the lambda.
        Intent[] next = new Intent[1];
        AppStart.waitFor(() -> {
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (started.getComponent().getClassName().equals(screen.getName())) next[0] = started;
            }
            return next[0] != null;
        });
        // waitFor's result is ignored here; a timeout surfaces as this named null failure instead.
        assertNotNull(screen.getSimpleName() + " is started", next[0]);
        return next[0];
    }

    /** Android creates the service that the intent binds (bindService); Robolectric does not. */
    static <T extends Service> T hostService(Class<T> cls, Intent bound) {
        // create runs onCreate. The onBind result is registered for this exact intent, so the
        // app's bindService receives that binder, and the same service instance is returned to the
        // test.
        ServiceController<T> controller = Robolectric.buildService(cls, bound).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bound, new ComponentName(RuntimeEnvironment.getApplication(), cls), controller.get().onBind(bound));
        return controller.get();
    }

    /**
     * Reads the current text of the view with this id. A view that is not a TextView fails with
     * ClassCastException.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
