package com.torrenor.ozzy.c2m.screen.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockItemHandler;
import com.torrenor.ozzy.c2m.screen.voice_call.VoiceCallActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.service.app_rtc.C2MCallService;
import com.torrenor.ozzy.c2m.util.VoiceCallUtils;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallOutgoingActivity;
import com.torrenor.ozzy.c2m.service.xmpp.XmppPeer;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.List;

/**
 * The chat from the program's start: user A stored and started from the launcher to the main tabs,
 * user B's anonymous identity (and B's nick) on their own connections to the stand-in prosody.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a chat; one that is open closes first, as the user goes back to open another. */
    private ChatActivity open(Intent intent) {
        for (ActivityController<?> earlier : opened) earlier.pause().stop().destroy();
        opened.clear();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        opened.add(chat);
        return chat.get();
    }

    /** The chats close, as Android closes them; the chat connections are one per process: the next test starts its own. */
    @After
    public void closeChatsAndConnections() throws Exception {
        for (ActivityController<?> chat : opened) chat.pause().stop().destroy();
        XmppService.getInstance(null).disconnect();
        Field instance = XmppService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A on the main tabs with both chat identities logged in. */
    private static C2MMainActivity startA() throws Exception {
        C2MMainActivity main = AppStart.signedInMainTabs("a").get();
        assertTrue(AppStart.waitFor(() -> SharedPrefUtils.getAnonUserName() != null));
        return main;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static Conversation conversationWith(String nick) {
        return (Conversation) Conversation.findConversationFrom(nick).get(0);
    }

    private static boolean shows(View view, String text) {
        return texts(view).stream().anyMatch(t -> t.contains(text));
    }

    private static boolean visible(View view, int id) {
        if (view.getId() == id && view.isShown()) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (visible(((ViewGroup) view).getChildAt(i), id)) return true;
            }
        }
        return false;
    }

    @Test
    public void aChatOpensFromTheConversationsRowWithHistoryLiveMessagesTypingAndSeen() throws Exception {
        C2MMainActivity main = startA();
        String a = SharedPrefUtils.getUserName();
        try (XmppPeer b = XmppPeer.anon("pw" + RestStandIn.unique("b"))) {
            b.send(a, "hello one", Message.Type.chat);
            b.send(a, "hello two", Message.Type.chat);
            assertTrue(AppStart.waitFor(() -> com.torrenor.ozzy.c2m.data.Message.listAll(com.torrenor.ozzy.c2m.data.Message.class).size() >= 2));

            main.findViewById(R.id.bottom_nav_conversations).performClick();
            assertTrue(AppStart.waitFor(() -> main.findViewById(R.id.conversationList) != null
                    && texts(main.findViewById(R.id.conversationList)).contains("hello two")));
            RecyclerView list = main.findViewById(R.id.conversationList);
            list.getChildAt(0).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(b.nick, open.getStringExtra("chat_nick_key"));
            ChatActivity chat = open(open);
            ListView messages = chat.findViewById(R.id.chatlistView);
            assertTrue(AppStart.waitFor(() -> shows(messages, "hello one") && shows(messages, "hello two")));

            // B types: the dots row shows and bounces; A types: B is told
            b.typing(a, true);
            assertTrue(AppStart.waitFor(() -> visible(messages, R.id.chat_typing_layout)));
            ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
            EditText input = chat.findViewById(R.id.chat_editText);
            input.setText("hi B, it's A");
            assertTrue(AppStart.waitFor(() -> b.received.stream().anyMatch(m -> m.getExtension(ChatStateExtension.NAMESPACE) != null)));

            chat.findViewById(R.id.chat_send_button).performClick();
            assertEquals("", input.getText().toString());
            assertTrue(AppStart.waitFor(() -> b.bodyStartingWith("hi B, it's A") != null));
            com.torrenor.ozzy.c2m.data.Message sent = com.torrenor.ozzy.c2m.data.Message.find(com.torrenor.ozzy.c2m.data.Message.class,
                    "M_BODY = ?", "hi B, it's A").get(0);
            assertTrue(sent.isFromMe());
            assertTrue(AppStart.waitFor(() -> com.torrenor.ozzy.c2m.data.Message.findById(com.torrenor.ozzy.c2m.data.Message.class,
                    sent.getId()).getStatus() == com.torrenor.ozzy.c2m.data.Message.Status.SENT));
            assertTrue(AppStart.waitFor(() -> shows(messages, "hi B, it's A")));

            // B reads it
            b.send(a, "message_seen:" + sent.getStanzaId(), Message.Type.normal);
            assertTrue(AppStart.waitFor(() -> sent.getStanzaId().equals(conversationWith(b.nick).getSeenMessageId())));
            assertEquals(chat.getString(R.string.conversation_seen_now), conversationWith(b.nick).getLastMessageTimeString());
        }
    }

    private static List<com.torrenor.ozzy.c2m.data.Message> stored(String body) {
        return com.torrenor.ozzy.c2m.data.Message.find(com.torrenor.ozzy.c2m.data.Message.class, "M_BODY = ?", body);
    }

    @Test
    public void textIsSentFromTheShuffleChatBlankSendsNothingAndSpamIsDropped() throws Exception {
        // the stand-in's spam word lists, a setting of the run
        Files.writeString(Path.of("target/servers/data/rest-settings.properties"),
                "spam_words=cheapcoins,buy followers\nwhite_listed_domains=example.org\nwhitelist_enabled=true\n");
        String bNick = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("b"));
        startA();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(AppStart.waitFor(() -> C2MHelper.spamWordsRegex != null && C2MHelper.spamWordsRegex.contains("cheapcoins")));
        String aAnon = SharedPrefUtils.getAnonUserName();
        try (XmppPeer b = new XmppPeer(bNick, "secret123")) {
            // as ShuffleFragment opens a user's chat
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
            intent.putExtra("chat_nick_key", bNick);
            ChatActivity chat = open(intent);
            ListView messages = chat.findViewById(R.id.chatlistView);
            EditText input = chat.findViewById(R.id.chat_editText);

            input.setText("   ");
            chat.findViewById(R.id.chat_send_button).performClick();
            input.setText("first from A");
            chat.findViewById(R.id.chat_send_button).performClick();
            input.setText("second from A");
            chat.findViewById(R.id.chat_send_button).performClick();
            assertTrue(AppStart.waitFor(() -> b.bodyStartingWith("second from A") != null && shows(messages, "second from A")));
            assertEquals(aAnon + "@localhost", b.received.stream().filter(m -> "first from A".equals(m.getBody()))
                    .findFirst().get().getFrom().split("/")[0]);
            assertTrue(b.received.stream().noneMatch(m -> m.getBody() != null && m.getBody().trim().isEmpty()));
            assertEquals(2, com.torrenor.ozzy.c2m.data.Message.count(com.torrenor.ozzy.c2m.data.Message.class, "M_FROM_ME = 1", null));

            b.send(aAnon, "cheapcoins for you", Message.Type.chat);
            b.send(aAnon, "look at http://elsewhere.example/x", Message.Type.chat);
            b.send(aAnon, "look at https://www.example.org/y", Message.Type.chat);
            assertTrue(AppStart.waitFor(() -> shows(messages, "www.example.org/y")));
            assertTrue(stored("cheapcoins for you").isEmpty());
            assertFalse(stored("look at http://elsewhere.example/x").get(0).isUrlClickable());
            assertTrue(stored("look at https://www.example.org/y").get(0).isUrlClickable());
        }
    }

    /** A on the main tabs, with B's anonymous identity's first message stored; A's chat with it open. */
    private ChatActivity chatWithAnon(XmppPeer b) throws Exception {
        startA();
        b.send(SharedPrefUtils.getUserName(), "hi from B", Message.Type.chat);
        assertTrue(AppStart.waitFor(() -> !stored("hi from B").isEmpty()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("chat_nick_key", b.nick);
        ChatActivity chat = open(intent);
        assertTrue(AppStart.waitFor(() -> shows(chat.findViewById(R.id.chatlistView), "hi from B")));
        return chat;
    }

    private static void setNick(ChatActivity chat, String nick) {
        EditNickFragment dialog = (EditNickFragment) chat.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EditNickFragment).findFirst().get();
        ((EditText) dialog.getDialog().findViewById(R.id.nick_text)).setText(nick);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anAnonymousUserGetsANicknameFromTheHeaderAndTheMenu() throws Exception {
        try (XmppPeer b = XmppPeer.anon("pw" + RestStandIn.unique("b"))) {
            ChatActivity chat = chatWithAnon(b);
            TextView title = chat.actionBar.getCustomView().findViewById(android.R.id.title);

            chat.findViewById(R.id.action_bar_layout).performClick();
            ShadowLooper.idleMainLooper();
            setNick(chat, "Blue Fox");
            assertEquals("Blue Fox", conversationWith(b.nick).getAlias());
            assertEquals("anon-Blue Fox", title.getText().toString());

            shadowOf(chat).clickMenuItem(R.id.menu_item_edit);
            ShadowLooper.idleMainLooper();
            setNick(chat, "  ");
            assertEquals(b.nick, conversationWith(b.nick).getAlias());
            assertEquals(b.nick, title.getText().toString());
        }
    }

    @Test
    public void theFirstMessageBarBlocksAndReportsAndTheMenuUnblocks() throws Exception {
        try (XmppPeer b = XmppPeer.anon("pw" + RestStandIn.unique("b"))) {
            ChatActivity chat = chatWithAnon(b);
            assertTrue(chat.findViewById(R.id.chat_first_message_layout).isShown());
            chat.findViewById(R.id.chat_first_message_block).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(chat.findViewById(R.id.chat_first_message_layout).isShown());
            assertTrue(BlockItemHandler.isBlockedNick(b.nick));
            assertTrue(AppStart.waitFor(() -> blockedOnStandIn().contains(b.nick)));
            assertTrue(AppStart.waitFor(() -> standInLog().contains("POST /b/report_user_messages_v2 200")));
            // B is not heard any more
            b.send(SharedPrefUtils.getUserName(), "still there?", Message.Type.chat);
            Thread.sleep(500);
            AppStart.waitFor(() -> false);
            assertTrue(stored("still there?").isEmpty());

            shadowOf(chat).clickMenuItem(R.id.menu_item_block);
            ShadowLooper.idleMainLooper();
            assertFalse(BlockItemHandler.isBlockedNick(b.nick));
            assertTrue(AppStart.waitFor(() -> !blockedOnStandIn().contains(b.nick)));
        }
    }

    private static String blockedOnStandIn() {
        try {
            return C2MApplication.getInstance().getApiRequests()
                    .fetchBlockList(SharedPrefUtils.getAnonUserName(), SharedPrefUtils.getAnonPassword()).execute().body().toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String standInLog() {
        try {
            return Files.readString(Path.of("target/servers/rest.log"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void callsStartFromTheMenuWithTheChatsNickAndAreRefusedUnderANick() throws Exception {
        try (XmppPeer b = XmppPeer.anon("pw" + RestStandIn.unique("b"))) {
            ChatActivity chat = chatWithAnon(b);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            shadowOf(chat).clickMenuItem(R.id.menu_item_voice_call);
            Intent voice = shadowOf(chat).getNextStartedActivity();
            assertEquals(VoiceCallActivity.class.getName(), voice.getComponent().getClassName());
            assertTrue(voice.getBooleanExtra("voice_call_send_request", false));
            List<String> services = new ArrayList<>();
            for (Intent started; (started = shadowOf(chat).getNextStartedService()) != null; ) services.add(started.getComponent().getClassName());
            assertTrue(services.contains(C2MCallService.class.getName()));
            assertEquals(b.nick, VoiceCallUtils.getVoiceCall().getNick());

            shadowOf(chat).clickMenuItem(R.id.menu_item_video_call);
            Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(VideoCallOutgoingActivity.class.getName(), video.getComponent().getClassName());
            assertEquals(b.nick, video.getStringExtra("extra_callee_name"));
            assertFalse(video.getBooleanExtra("extra_has_blur", true));
        }
        // A writes to a nick under A's anonymous identity: no calls
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("chat_nick_key", "someone");
        ChatActivity chat = open(intent);
        shadowOf(chat).clickMenuItem(R.id.menu_item_voice_call);
        assertEquals(chat.getString(R.string.voice_call_anon_alert),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        for (Intent started; (started = shadowOf(chat).getNextStartedActivity()) != null; ) {
            assertNotEquals(VoiceCallActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
