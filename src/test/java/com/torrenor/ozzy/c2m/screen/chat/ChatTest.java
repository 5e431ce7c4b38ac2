/*
 * Runs user A's chat screens against the running chat and REST servers, with user B as an XmppPeer
 * that sends stanzas and records what A sends back. Each test brings A to the main tabs through
 * startA or chatWithAnon and opens ChatActivity through open, which keeps at most one chat alive.
 * It drives the chat by clicks, touch events and menu items, and checks three places: the views,
 * through recursive helpers that see only shown views; the stored Message and Conversation rows;
 * and B's received messages, gathered into heard. Media tests pass results between screens by hand
 * and run ChatMediaUploadService explicitly, and closeChats tears down whatever open left alive.
 */
package com.torrenor.ozzy.c2m.screen.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.widget.PopupMenu;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.XmppPeer;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.screen.camera.CameraActivity;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.story.edit.ImageEditActivity;
import com.torrenor.ozzy.c2m.screen.story.edit.VideoEditActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockItemHandler;
import com.torrenor.ozzy.c2m.screen.voice_call.NewVoiceCallActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.videocall.AudioCallManager;
import com.torrenor.ozzy.c2m.videocall.VideoCallManager;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallOutgoingActivity;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.c2m_extensions.PromoteMessageExtension;
import org.jivesoftware.smackx.c2m_extensions.ShareProfileMessageExtension;
import org.junit.After;
import vn.soltarix.mediapicker.activities.MediaPickerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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

    /**
     * Controllers of the chats opened by open; open and closeChats destroy them, and the media
     * test recreates the one at index 0.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a chat; one that is open closes first, as the user goes back to open another. */
    private ChatActivity open(Intent intent) {
        // Earlier chats go through pause, stop and destroy in that order, as leaving a screen
        // does, so only the chat opened now is running.
        for (ActivityController<?> earlier : opened) earlier.pause().stop().destroy();
        opened.clear();
        // setup takes the chat through create, start and resume to visible.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        opened.add(chat);
        return chat.get();
    }

    /** The chats close, as Android closes them. */
    @After
    public void closeChats() {
        // Destroys the chat still open at the end of a test; open has already closed the earlier
        // ones.
        for (ActivityController<?> chat : opened) chat.pause().stop().destroy();
    }

    /** B's anonymous identity, made by prosody at its first login. */
    private static XmppPeer anon() throws Exception {
        // RestStandIn.unique makes the password new on each call, and the nick is derived from it
        // by C2MHelper.anonymizeNick, so each call gives a fresh identity.
        String password = "pw" + RestStandIn.unique("b");
        return new XmppPeer(C2MHelper.anonymizeNick(password), password);
    }

    /**
     * Messages B has received, kept across calls; poll takes them out of B's queue, so this list
     * is the only record of them.
     */
    private final List<Message> heard = new ArrayList<>();

    /** What B has received so far. */
    private List<Message> heard(XmppPeer b) {
        // Takes whatever is waiting without blocking and appends it.
        for (Message message; (message = b.poll()) != null; ) heard.add(message);
        return heard;
    }

    private String bodyStartingWith(XmppPeer b, String prefix) {
        // The first body that starts with the prefix, or null; messages with a null body are
        // skipped.
        return heard(b).stream().map(Message::getBody).filter(body -> body != null && body.startsWith(prefix)).findFirst().orElse(null);
    }

    /** A on the main tabs with both chat identities logged in. */
    private static C2MMainActivity startA() throws Exception {
        C2MMainActivity main = AppStart.signedInMainTabs("a").get();
        // The anonymous user name is set only once the anonymous chat identity has logged in, so
        // it is waited for before any test uses it.
        assertTrue(AppStart.waitFor(() -> SharedPrefUtils.getAnonUserName() != null));
        return main;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown TextViews count, EditTexts included since they are TextViews; children are
        // visited depth first.
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static Conversation conversationWith(String nick) {
        // The tests expect exactly one conversation for the nick and take the first.
        return (Conversation) Conversation.findConversationFrom(nick).get(0);
    }

    private static boolean shows(View view, String text) {
        // A substring match, so a row whose text also holds a time or a name still matches.
        return texts(view).stream().anyMatch(t -> t.contains(text));
    }

    private static String a() {
        // A's stored user name, the address B sends to in most tests.
        return SharedPrefUtils.getUserName();
    }

    private static int count(View view, int id) {
        // Counts only shown views with the id, so hidden rows in the list are left out.
        int count = view.getId() == id && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += count(((ViewGroup) view).getChildAt(i), id);
        }
        return count;
    }

    private static View shown(View view, int id) {
        // Returns the first shown match, depth first, or null when none is shown.
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean visible(View view, int id) {
        return shown(view, id) != null;
    }

    @Test
    public void aChatOpensFromTheConversationsRowWithHistoryLiveMessagesTypingAndSeen() throws Exception {
        C2MMainActivity main = startA();
        String a = SharedPrefUtils.getUserName();
        try (XmppPeer b = anon()) {
            b.send(a, Message.Type.chat, "hello one");
            b.send(a, Message.Type.chat, "hello two");
            // Both incoming messages must be stored before the conversations tab is opened, so its
            // row can show the last one.
            assertTrue(AppStart.waitFor(() -> com.torrenor.ozzy.c2m.data.Message.listAll(com.torrenor.ozzy.c2m.data.Message.class).size() >= 2));

            main.findViewById(R.id.bottom_nav_conversations).performClick();
            // The conversations list exists only after the tab click has built it, and its row
            // shows the latest message, hello two.
            assertTrue(AppStart.waitFor(() -> main.findViewById(R.id.conversationList) != null
                    && texts(main.findViewById(R.id.conversationList)).contains("hello two")));
            RecyclerView list = main.findViewById(R.id.conversationList);
            // The only conversation is the list's first child.
            list.getChildAt(0).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            // The conversation row opens the chat for B through the chat_nick_key extra.
            assertEquals(b.user, open.getStringExtra("chat_nick_key"));
            ChatActivity chat = open(open);
            ListView messages = chat.findViewById(R.id.chatlistView);
            assertTrue(AppStart.waitFor(() -> shows(messages, "hello one") && shows(messages, "hello two")));

            // B types: the dots row shows and bounces; A types: B is told
            b.send(a, Message.Type.normal, "chat_state", new ChatStateExtension(ChatState.composing));
            // A normal-type message carrying a composing chat state makes the typing row show in
            // the message list.
            assertTrue(AppStart.waitFor(() -> visible(messages, R.id.chat_typing_layout)));
            // 700 ms of main-looper time lets the dots' animation run.
            ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
            EditText input = chat.findViewById(R.id.chat_editText);
            input.setText("hi B, it's A");
            // Typing into the box alone sends B a chat-state message, before any send.
            assertTrue(AppStart.waitFor(() -> heard(b).stream().anyMatch(m -> m.getExtension(ChatStateExtension.NAMESPACE) != null)));

            chat.findViewById(R.id.chat_send_button).performClick();
            // The box is emptied at once by the click, before the message has left.
            assertEquals("", input.getText().toString());
            assertTrue(AppStart.waitFor(() -> bodyStartingWith(b, "hi B, it's A") != null));
            // The stored row is found by its M_BODY column.
            com.torrenor.ozzy.c2m.data.Message sent = com.torrenor.ozzy.c2m.data.Message.find(com.torrenor.ozzy.c2m.data.Message.class,
                    "M_BODY = ?", "hi B, it's A").get(0);
            assertTrue(sent.isFromMe());
            // The row is read again on each check, since sent is a copy loaded before delivery and
            // its status does not change.
            assertTrue(AppStart.waitFor(() -> com.torrenor.ozzy.c2m.data.Message.findById(com.torrenor.ozzy.c2m.data.Message.class,
                    sent.getId()).getStatus() == com.torrenor.ozzy.c2m.data.Message.Status.SENT));
            assertTrue(AppStart.waitFor(() -> shows(messages, "hi B, it's A")));

            // B reads it
            b.send(a, Message.Type.normal, "message_seen:" + sent.getStanzaId());
            // B's receipt is a normal message whose body is message_seen: followed by the stanza
            // id; the conversation keeps that id as the last seen message.
            assertTrue(AppStart.waitFor(() -> sent.getStanzaId().equals(conversationWith(b.user).getSeenMessageId())));
            // Seen just now, the conversation's time string is the conversation_seen_now text.
            assertEquals(chat.getString(R.string.conversation_seen_now), conversationWith(b.user).getLastMessageTimeString());
        }
    }

    /**
     * Every stored message with exactly this body; empty when it was dropped or has not arrived.
     */
    private static List<com.torrenor.ozzy.c2m.data.Message> stored(String body) {
        return com.torrenor.ozzy.c2m.data.Message.find(com.torrenor.ozzy.c2m.data.Message.class, "M_BODY = ?", body);
    }

    @Test
    public void textGoesBothWaysInTheShuffleChatBlankSendsNothingAndSpamIsDropped() throws Exception {
        // the stand-in's spam word lists, a setting of the run
        Files.writeString(Path.of("target/servers/data/rest-settings.properties"),
                "spam_words=cheapcoins,buy followers\nwhite_listed_domains=example.org\nwhitelist_enabled=true\n");
        // B's nick has capitals; the chat server hands B's messages on under it lowercased
        String bNick = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("B"));
        // A starts after the settings file is written, so the spam and whitelist settings above
        // apply when A fetches them.
        C2MMainActivity main = startA();
        // 600 ms of main-looper time lets delayed start-up work run before the spam words are
        // waited for.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The spam regex must hold cheapcoins before B writes, so the spam check below does not
        // race the download of the list.
        assertTrue(AppStart.waitFor(() -> C2MHelper.spamWordsRegex != null && C2MHelper.spamWordsRegex.contains("cheapcoins")));
        // A's anonymous identity: B writes to it, and A's replies and photo come from it, as
        // checked below.
        String aAnon = SharedPrefUtils.getAnonUserName();
        // B logs in under the nick it signed up with, capitals included.
        try (XmppPeer b = new XmppPeer(bNick, "secret123")) {
            // A opens B's chat from Shuffle before either has written; B writes first, and it shows live
            main.findViewById(R.id.bottom_nav_shuffle).performClick();
            assertTrue(AppStart.waitFor(() -> main.findViewById(R.id.shuffle_list) != null));
            ListView shuffle = main.findViewById(R.id.shuffle_list);
            // The Shuffle row is found by B's nick as signed up.
            View row = AppStart.rowWithText(shuffle, R.id.shuffle_list_nick, bNick);
            // performItemClick with the row's own position acts as a tap on that row.
            shuffle.performItemClick(row, shuffle.getPositionForView(row), 0);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(bNick, intent.getStringExtra("chat_nick_key"));
            ChatActivity chat = open(intent);
            ListView messages = chat.findViewById(R.id.chatlistView);
            // B writes to A's anonymous identity, not to A's user name.
            b.send(aAnon, Message.Type.chat, "hi from B");
            assertTrue(AppStart.waitFor(() -> shows(messages, "hi from B")));
            EditText input = chat.findViewById(R.id.chat_editText);

            // A whitespace-only send is ignored: B never hears a blank body and no row is stored,
            // as checked below.
            input.setText("   ");
            chat.findViewById(R.id.chat_send_button).performClick();
            input.setText("first from A");
            chat.findViewById(R.id.chat_send_button).performClick();
            input.setText("second from A");
            chat.findViewById(R.id.chat_send_button).performClick();
            // Both waits are on the second message; the first is then looked up among what B has
            // heard.
            assertTrue(AppStart.waitFor(() -> bodyStartingWith(b, "second from A") != null && shows(messages, "second from A")));
            // The part of the sender address before the slash is the bare address, without its
            // resource.
            assertEquals(aAnon + "@localhost", heard(b).stream().filter(m -> "first from A".equals(m.getBody()))
                    .findFirst().get().getFrom().split("/")[0]);
            assertTrue(heard(b).stream().noneMatch(m -> m.getBody() != null && m.getBody().trim().isEmpty()));
            // Exactly two rows from A, so the blank send stored nothing.
            assertEquals(2, com.torrenor.ozzy.c2m.data.Message.count(com.torrenor.ozzy.c2m.data.Message.class, "M_FROM_ME = 1", null));

            // a photo from the gallery goes out from A's anonymous identity too, and its row is in this chat
            File photo = new File(chat.getCacheDir(), "park.jpg");
            // A 32 by 32 bitmap saved as JPEG at quality 90 is the gallery photo.
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            sendFromGallery(chat, Uri.fromFile(photo));
            // An uploaded photo reaches B as a message whose body is its media URL.
            assertTrue(AppStart.waitFor(() -> bodyStartingWith(b, "https://media.example/") != null));
            // The stored row is found by the same URL B received.
            com.torrenor.ozzy.c2m.data.Message photoSent = stored(bodyStartingWith(b, "https://media.example/")).get(0);
            assertEquals(aAnon + "@localhost", heard(b).stream().filter(m -> photoSent.getBody().equals(m.getBody()))
                    .findFirst().get().getFrom().split("/")[0]);
            // The photo's row belongs to the conversation with B, not to a new one.
            assertEquals(conversationWith(bNick).getId().longValue(), photoSent.getConversationId());

            // B types and answers in this chat, one conversation; B's notification opens it
            b.send(aAnon, Message.Type.normal, "chat_state", new ChatStateExtension(ChatState.composing));
            assertTrue(AppStart.waitFor(() -> visible(messages, R.id.chat_typing_layout)));
            // One message with a spam word, one with a link outside the whitelisted domain and one
            // with a link inside it.
            b.send(aAnon, Message.Type.chat, "cheapcoins for you");
            b.send(aAnon, Message.Type.chat, "look at http://elsewhere.example/x");
            b.send(aAnon, Message.Type.chat, "look at https://www.example.org/y");
            // B sends on one connection in order, so once the last of the three shows, the two
            // before it have been handled.
            assertTrue(AppStart.waitFor(() -> shows(messages, "www.example.org/y")));
            // B's messages, handed on under the lowercased nick, still go to the one conversation
            // opened under the capitalized nick.
            assertEquals(1, Conversation.findMyConversations().size());
            NotificationManager notifications = chat.getSystemService(NotificationManager.class);
            String lower = bNick.toLowerCase();
            // The notification is tagged with the lowercased nick and id 0.
            assertTrue(AppStart.waitFor(() -> shadowOf(notifications).getNotification(lower, 0) != null));
            // The notification's saved intent opens the chat for the lowercased nick.
            assertEquals(lower, shadowOf(shadowOf(notifications).getNotification(lower, 0).contentIntent)
                    .getSavedIntent().getStringExtra("chat_nick_key"));
            // The message with a spam word is never stored.
            assertTrue(stored("cheapcoins for you").isEmpty());
            // With whitelist_enabled on, only links to example.org are stored as clickable.
            assertFalse(stored("look at http://elsewhere.example/x").get(0).isUrlClickable());
            assertTrue(stored("look at https://www.example.org/y").get(0).isUrlClickable());

            // A opens the chat from Shuffle again, now that it is stored: B's typing and messages still show live
            View again = AppStart.rowWithText(shuffle, R.id.shuffle_list_nick, bNick);
            // The Shuffle list from before is still the main activity's list, and its row for B is
            // found again.
            shuffle.performItemClick(again, shuffle.getPositionForView(again), 0);
            // open destroys the first chat before this one starts.
            ListView reopened = open(shadowOf(main).getNextStartedActivity()).findViewById(R.id.chatlistView);
            b.send(aAnon, Message.Type.normal, "chat_state", new ChatStateExtension(ChatState.composing));
            assertTrue(AppStart.waitFor(() -> visible(reopened, R.id.chat_typing_layout)));
            b.send(aAnon, Message.Type.chat, "B again");
            assertTrue(AppStart.waitFor(() -> shows(reopened, "B again")));
            // Reopening makes no second conversation.
            assertEquals(1, Conversation.findMyConversations().size());
        }
    }

    /** A on the main tabs, with B's anonymous identity's first message stored; A's chat with it open. */
    private ChatActivity chatWithAnon(XmppPeer b) throws Exception {
        // The main activity is not needed here; only the chat is.
        startA();
        // B's first message creates the conversation the chat opens into.
        b.send(SharedPrefUtils.getUserName(), Message.Type.chat, "hi from B");
        assertTrue(AppStart.waitFor(() -> !stored("hi from B").isEmpty()));
        // The chat is opened directly by intent with chat_nick_key, as the conversations row opens
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("chat_nick_key", b.user);
        ChatActivity chat = open(intent);
        assertTrue(AppStart.waitFor(() -> shows(chat.findViewById(R.id.chatlistView), "hi from B")));
        return chat;
    }

    private static void setNick(ChatActivity chat, String nick) {
        // The nick dialog is an EditNickFragment among the chat's fragments; its text box and
        // positive button are driven directly.
        EditNickFragment dialog = (EditNickFragment) chat.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EditNickFragment).findFirst().get();
        ((EditText) dialog.getDialog().findViewById(R.id.nick_text)).setText(nick);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the confirmed nick reach the conversation and the title.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anAnonymousUserGetsANicknameFromTheHeaderAndTheMenu() throws Exception {
        try (XmppPeer b = anon()) {
            ChatActivity chat = chatWithAnon(b);
            // The title view in the action bar's custom view shows the chat's name.
            TextView title = chat.actionBar.getCustomView().findViewById(android.R.id.title);

            // A tap on the header opens the nick dialog, as the edit menu item does further down.
            chat.findViewById(R.id.action_bar_layout).performClick();
            ShadowLooper.idleMainLooper();
            setNick(chat, "Blue Fox");
            assertEquals("Blue Fox", conversationWith(b.user).getAlias());
            // The title puts anon- in front of the alias.
            assertEquals("anon-Blue Fox", title.getText().toString());

            shadowOf(chat).clickMenuItem(R.id.menu_item_edit);
            ShadowLooper.idleMainLooper();
            setNick(chat, "  ");
            // A blank nick resets the alias to B's user name, and the title shows that name
            // without the prefix.
            assertEquals(b.user, conversationWith(b.user).getAlias());
            assertEquals(b.user, title.getText().toString());
        }
    }

    @Test
    public void theFirstMessageBarBlocksAndReportsAndTheMenuUnblocksAndReports() throws Exception {
        try (XmppPeer b = anon()) {
            ChatActivity chat = chatWithAnon(b);
            // The first-message bar shows in a chat that B started.
            assertTrue(chat.findViewById(R.id.chat_first_message_layout).isShown());
            chat.findViewById(R.id.chat_first_message_block).performClick();
            // Confirms the block dialog the bar's block button opens.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(chat.findViewById(R.id.chat_first_message_layout).isShown());
            assertTrue(BlockItemHandler.isBlockedNick(b.user));
            // B is blocked locally and on the server; the report is seen as a POST to
            // report_user_messages_v2 answered 200 in the server's log.
            assertTrue(AppStart.waitFor(() -> blockedOnStandIn().contains(b.user)));
            assertTrue(AppStart.waitFor(() -> standInLog().matches("(?s).*POST \\S+/b/report_user_messages_v2 200.*")));
            // B is not heard any more
            b.send(SharedPrefUtils.getUserName(), Message.Type.chat, "still there?");
            // Nothing signals a dropped message, so the test sleeps and then lets work run through
            // a wait that never succeeds, before checking that nothing was stored.
            Thread.sleep(500);
            AppStart.waitFor(() -> false);
            assertTrue(stored("still there?").isEmpty());

            // On a blocked nick the block menu item unblocks it, locally and on the server.
            shadowOf(chat).clickMenuItem(R.id.menu_item_block);
            ShadowLooper.idleMainLooper();
            assertFalse(BlockItemHandler.isBlockedNick(b.user));
            assertTrue(AppStart.waitFor(() -> !blockedOnStandIn().contains(b.user)));

            // the menu's Report: the stand-in knows B's anonymous identity from the chat server
            shadowOf(chat).clickMenuItem(R.id.menu_item_report);
            ShadowLooper.idleMainLooper();
            // The report dialog is the latest alert dialog; choosing report_message and confirming
            // leads to the block_after_report toast.
            AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
            ((RadioGroup) report.findViewById(R.id.report_radio_group)).check(R.id.report_message);
            report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(AppStart.waitFor(() -> chat.getString(R.string.block_after_report).equals(ShadowToast.getTextOfLatestToast())));
        }
    }

    private static String blockedOnStandIn() {
        try {
            // A's block list is fetched under A's anonymous name and password and turned into
            // text, so contains can look for B's user name; failures become assertion errors.
            return C2MApplication.getInstance().getApiRequests()
                    .fetchBlockList(SharedPrefUtils.getAnonUserName(), SharedPrefUtils.getAnonPassword()).execute().body().toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String standInLog() {
        try {
            // The REST server's request log, written under target/servers.
            return Files.readString(Path.of("target/servers/rest.log"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void callsStartFromTheMenuWithTheChatsNickAndAreRefusedUnderANick() throws Exception {
        try (XmppPeer b = anon()) {
            ChatActivity chat = chatWithAnon(b);
            // Both call permissions are granted, so the menu starts the call screens instead of
            // asking for them.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            shadowOf(chat).clickMenuItem(R.id.menu_item_voice_call);
            // The call screen is read from the application's record of started activities.
            Intent voice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(NewVoiceCallActivity.class.getName(), voice.getComponent().getClassName());
            // The voice call goes to B's user name.
            assertEquals(b.user, voice.getStringExtra("extra_callee"));
            // CallsTest takes it from here: the caller hangs up, as the call screen does
            AudioCallManager.getInstance().cancelAudioCall(chat, true);

            // The video call item starts the outgoing video screen for the same user.
            shadowOf(chat).clickMenuItem(R.id.menu_item_video_call);
            Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(VideoCallOutgoingActivity.class.getName(), video.getComponent().getClassName());
            assertEquals(b.user, video.getStringExtra("extra_callee_name"));
            // The default given here is true, so false shows the extra was set to false.
            assertFalse(video.getBooleanExtra("extra_has_blur", true));
            // CallsTest takes it from here: the caller cancels, as the outgoing screen does
            VideoCallManager.getInstance().cancelVideoCall(chat, true);
        }
        // A writes to a nick under A's anonymous identity: no calls
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        // someone is a plain nick, and a chat with it runs under A's anonymous identity, where
        // calls are refused.
        intent.putExtra("chat_nick_key", "someone");
        ChatActivity chat = open(intent);
        shadowOf(chat).clickMenuItem(R.id.menu_item_voice_call);
        // The refusal is an alert dialog with the voice_call_anon_alert text.
        assertEquals(chat.getString(R.string.voice_call_anon_alert),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Drains every activity the chat started; none may be the voice call screen.
        for (Intent started; (started = shadowOf(chat).getNextStartedActivity()) != null; ) {
            assertNotEquals(NewVoiceCallActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void promoteLiveStreamAndSharedProfileMessagesShowAsTheirRows() throws Exception {
        try (XmppPeer b = anon()) {
            ChatActivity chat = chatWithAnon(b);
            String a = SharedPrefUtils.getUserName();
            b.send(a, Message.Type.chat, "promote", new PromoteMessageExtension("24"));
            // live_stream_start and live_stream_cancel come as normal-type messages and show as
            // rows about B's stream.
            b.send(a, Message.Type.normal, "live_stream_start");
            b.send(a, Message.Type.chat, "my profile", new ShareProfileMessageExtension());
            ListView messages = chat.findViewById(R.id.chatlistView);
            // The profile message is sent last, so once it shows the two before it have arrived.
            assertTrue(AppStart.waitFor(() -> shows(messages, "my profile")));
            assertTrue(visible(messages, R.id.promote_product));
            assertTrue(shows(messages, chat.getString(R.string.live_stream_started_streaming, b.user)));
            assertTrue(shows(messages, chat.getString(R.string.live_stream_start_watching)));
            // The stored rows keep their kind: a shared profile and a promote message.
            assertTrue(stored("my profile").get(0).isShareProfileMessage());
            assertTrue(stored("promote").get(0).isPromoteMessage());
            // B ends the stream
            b.send(a, Message.Type.normal, "live_stream_cancel");
            assertTrue(AppStart.waitFor(() -> shows(messages, chat.getString(R.string.live_stream_stopped_streaming, b.user))));
        }
    }

    @Test
    public void draggingToTheTopOfALongChatLoadsTheOlderPage() throws Exception {
        try (XmppPeer b = anon()) {
            chatWithAnon(b);
            // Sixty messages on top of hi from B make 61 stored, more than one page.
            for (int i = 1; i <= 60; i++) b.send(a(), Message.Type.chat, "older " + i);
            assertTrue(AppStart.waitFor(() -> !stored("older 60").isEmpty()));
            // A goes back and opens the chat again: one page of the newest messages
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
            intent.putExtra("chat_nick_key", b.user);
            // Reopening the chat loads only a page of the newest messages.
            ListView messages = open(intent).findViewById(R.id.chatlistView);
            assertTrue(AppStart.waitFor(() -> shows(messages, "older 60")));
            int page = messages.getCount();
            // Fewer than 61 rows means the list was paged.
            assertTrue(page < 61);
            // Up to five drags, stopping as soon as the count grows.
            for (int drags = 0; drags < 5 && messages.getCount() == page; drags++) {
                // Down at y 50, then moves in 20-pixel steps to 3000 and up there: a long downward
                // drag that pulls the list past its top.
                messages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
                for (int y = 70; y <= 3000; y += 20) messages.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
                messages.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 100, 3000, 0));
                // 100 ms of main-looper time lets the older page load and show.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            // At least 61 rows means the older page brought in the rest.
            assertTrue(messages.getCount() >= 61);
        }
    }

    /** The media button's menu item; the screen it opens for a result. */
    private static ShadowActivity.IntentForResult fromMediaMenu(ChatActivity chat, int item) {
        // The media button opens a PopupMenu; its listener is called with the chosen item, as a
        // tap in the menu would.
        chat.findViewById(R.id.chat_media_button).performClick();
        PopupMenu media = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(media).getOnMenuItemClickListener().onMenuItemClick(media.getMenu().findItem(item));
        // The chosen item starts a screen for a result, which is returned.
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    private static void returnResult(Activity finished, ShadowActivity.IntentForResult asked, Activity caller) {
        assertTrue(finished.isFinishing());
        // The finished screen's result code and data are handed to the caller, matched to the
        // intent it was asked with.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The media menu's gallery: the picker asks the system for a file, the device hands this one over, the chat uploads it. */
    private static void sendFromGallery(ChatActivity chat, Uri picked) {
        // Storage permissions are granted so the picker opens instead of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult toPicker = fromMediaMenu(chat, R.id.popup_menu_gallery);
        assertEquals(MediaPickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, toPicker.intent).setup().get();
        // The picker asks the system for a file; the test answers RESULT_OK with the picked URI as
        // the data.
        ShadowActivity.IntentForResult toSystem = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(toSystem.intent, Activity.RESULT_OK, new Intent().setData(picked));
        returnResult(picker, toPicker, chat);
        // The upload service the chat started is run, so the media is uploaded and sent.
        AppStart.runService(ChatMediaUploadService.class);
    }

    @Test
    public void aPhotoFromTheGalleryIsSentAndBsMediaAreAccepted() throws Exception {
        try (XmppPeer b = anon()) {
            ChatActivity chat = chatWithAnon(b);
            // a photo on the device
            File photo = new File(chat.getCacheDir(), "beach.jpg");
            // A 64 by 48 bitmap filled with blue and saved as JPEG is the device's photo.
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            sendFromGallery(chat, Uri.fromFile(photo));
            assertTrue(AppStart.waitFor(() -> bodyStartingWith(b, "https://media.example/") != null));
            String url = bodyStartingWith(b, "https://media.example/");
            com.torrenor.ozzy.c2m.data.Message sent = stored(url).get(0);
            assertTrue(sent.isFromMe());
            assertTrue(AppStart.waitFor(() -> com.torrenor.ozzy.c2m.data.Message.findById(com.torrenor.ozzy.c2m.data.Message.class,
                    sent.getId()).getStatus() == com.torrenor.ozzy.c2m.data.Message.Status.SENT));

            // B forwards a photo A has not fetched (the store's upload under its own name): A is asked to
            // accept it; accepting fetches it to the chat's folder, where the row shows it from
            String bUrl = url.replaceFirst("media\\.example/m\\d+-", "media.example/");
            b.send(a(), Message.Type.chat, bUrl);
            ListView messages = chat.findViewById(R.id.chatlistView);
            // the new row shows once a frame lays the list out
            assertTrue(AppStart.waitFor(() -> {
                // Each check idles 16 ms of main-looper time, about one frame, so the new row is
                // laid out before it is looked for.
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                return visible(messages, R.id.accept_show_button);
            }));
            // Exactly one accept button shows, the one on B's row.
            assertEquals(1, count(messages, R.id.accept_show_button));
            shown(messages, R.id.accept_show_button).performClick();
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // The download starts only once the download service runs.
            AppStart.startDownloadService();
            // The file lands in external storage under connected2.me, then A's name, then B's,
            // named by the URL's path after the media host.
            File fetched = new File(Environment.getExternalStorageDirectory(),
                    "connected2.me/" + a() + "/" + b.user + "/" + bUrl.substring("https://media.example/".length()));
            assertTrue(AppStart.waitFor(() -> fetched.length() > 0));
            // Once the file is there, the row no longer shows its accept button.
            assertTrue(AppStart.waitFor(() -> {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                return count(messages, R.id.accept_show_button) == 0;
            }));
            // accepting a second photo of B's asks whether to accept all B's media; the question outlives a rotation
            sendFromGallery(chat, Uri.fromFile(photo));
            // A's second upload is in heard before B forwards it.
            assertTrue(AppStart.waitFor(() -> heard(b).stream().filter(m -> m.getBody() != null && m.getBody().startsWith("https://media.example/")).count() == 2));
            // reduce keeps the last media body B has heard, A's second upload, and the same prefix
            // is stripped from it.
            b.send(a(), Message.Type.chat, heard(b).stream().map(Message::getBody).filter(body -> body != null && body.startsWith("https://media.example/"))
                    .reduce((first, second) -> second).get().replaceFirst("media\\.example/m\\d+-", "media.example/"));
            assertTrue(AppStart.waitFor(() -> {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                return visible(messages, R.id.accept_show_button);
            }));
            shown(messages, R.id.accept_show_button).performClick();
            ShadowLooper.idleMainLooper();
            // Accepting a second media item of B's shows the accept_all_media dialog fragment.
            assertNotNull(chat.getSupportFragmentManager().findFragmentByTag("accept_all_media"));
            // recreate rebuilds the chat as a rotation does; the controller kept by open gives the
            // new activity, which must still hold the dialog.
            ChatActivity rotated = (ChatActivity) opened.get(0).recreate().get();
            assertNotNull(rotated.getSupportFragmentManager().findFragmentByTag("accept_all_media"));
            // then all of B's media
            shadowOf(rotated).clickMenuItem(R.id.menu_item_media_preference);
            ShadowLooper.idleMainLooper();
            assertEquals(chat.getString(R.string.prompt_for_media),
                    shadowOf(rotated).getOptionsMenu().findItem(R.id.menu_item_media_preference).getTitle().toString());
        }
    }

    @Test
    public void deletingEveryStarredMessageOfALongerChatKeepsTheChat() throws Exception {
        try (XmppPeer b = anon()) {
            ChatActivity chat = chatWithAnon(b);
            for (int i = 1; i <= 5; i++) b.send(a(), Message.Type.chat, "keep this " + i);
            assertTrue(AppStart.waitFor(() -> !stored("keep this 5").isEmpty()));
            // The five messages are starred directly in the database, without the screen.
            for (int i = 1; i <= 5; i++) {
                com.torrenor.ozzy.c2m.data.Message m = stored("keep this " + i).get(0);
                m.setStarredMessage(true);
                m.save();
            }
            // the starred view shows the five; all five are checked and deleted
            shadowOf(chat).clickMenuItem(R.id.menu_item_show_starred);
            ListView list = chat.findViewById(R.id.chatlistView);
            // The starred view lists only the five starred rows, so hi from B is left out.
            assertEquals(5, list.getAdapter().getCount());
            for (int i = 0; i < 5; i++) list.setItemChecked(i, true);
            // The list's action mode and its multi-choice callback live in private AbsListView
            // fields and are read by reflection to press Delete.
            ActionMode mode = (ActionMode) listField(list, "mChoiceActionMode");
            ((ActionMode.Callback) listField(list, "mMultiChoiceModeCallback")).onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_item_delete));
            // Confirms the delete dialog.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The chat stays open after all shown rows are deleted, and hi from B, which was not
            // starred, is kept.
            assertFalse(chat.isFinishing());
            assertTrue(stored("keep this 1").isEmpty());
            assertEquals(1, stored("hi from B").size());
        }
    }

    private static Object listField(ListView list, String name) throws Exception {
        // Reads a private field declared on AbsListView from the given list.
        Field field = android.widget.AbsListView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(list);
    }

    /** The device's documents, as its document picker hands them over: a content URI with the file's type. */
    public static class DeviceDocuments extends ContentProvider {
        @Override
        public String getType(Uri uri) {
            // A path ending in .mp4 is reported as MP4 video; any other path as JPEG.
            return uri.getPath().endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The URI's path is the file's path on disk, opened read only; a missing file throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aVideoFromTheGalleryIsProcessedAndSent() throws Exception {
        try (XmppPeer b = anon()) {
            ChatActivity chat = chatWithAnon(b);
            // a second-long clip on the device
            File clip = new File(chat.getCacheDir(), "walk.mp4");
            // ffmpeg writes a one-second 160 by 120 test clip at 10 frames per second; exit status
            // 0 means it was written.
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=1",
                    "-pix_fmt", "yuv420p", "-y", clip.getPath()).inheritIO().start();
            assertEquals(0, ffmpeg.waitFor());
            // Registers the provider under device.documents, so the content URI below resolves to
            // it.
            Robolectric.setupContentProvider(DeviceDocuments.class, "device.documents");
            sendFromGallery(chat, Uri.parse("content://device.documents" + clip.getPath()));

            assertTrue(AppStart.waitFor(() -> bodyStartingWith(b, "https://media.example/") != null));
            String url = bodyStartingWith(b, "https://media.example/");
            // The URL is the message shown on failure.
            assertTrue(url, url.endsWith(".mp4"));
            assertTrue(stored(url).get(0).isFromMe());
            // the placeholder row became the sent video: A has no other row
            assertEquals(1, com.torrenor.ozzy.c2m.data.Message.count(com.torrenor.ozzy.c2m.data.Message.class, "M_FROM_ME = 1", null));
        }
    }

    @Test
    public void aPhotoFromTheCameraIsSentToB() throws Exception {
        try (XmppPeer b = anon()) {
            ChatActivity chat = chatWithAnon(b);
            ShadowActivity.IntentForResult toCamera = toCamera(chat);
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();

            // the shutter: the device's frame goes to the photo editor, whose send comes back through the camera
            camera.findViewById(R.id.record_button).performClick();
            // The shutter tap starts the photo editor from the camera, for a result.
            ShadowActivity.IntentForResult toEditor = shadowOf(camera).getNextStartedActivityForResult();
            ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, toEditor.intent).setup().get();
            // The editor hides its progress bar once the photo is scaled.
            assertTrue("the editor shows the photo once it is scaled",
                    AppStart.waitFor(() -> !editor.findViewById(R.id.story_process_progressbar).isShown()));
            editor.findViewById(R.id.send).performClick();
            assertTrue(AppStart.waitFor(editor::isFinishing));
            // Results go back in order: editor to camera, then camera to chat, which starts the
            // upload.
            returnResult(editor, toEditor, camera);
            returnResult(camera, toCamera, chat);
            AppStart.runService(ChatMediaUploadService.class);

            assertTrue(AppStart.waitFor(() -> bodyStartingWith(b, "https://media.example/") != null));
            String url = bodyStartingWith(b, "https://media.example/");
            // A .jpg ending marks the sent photo.
            assertTrue(url, url.endsWith(".jpg"));
            assertTrue(stored(url).get(0).isFromMe());
        }
    }

    /** The media menu's camera, on a device with a camera and its permissions granted. */
    private static ShadowActivity.IntentForResult toCamera(ChatActivity chat) {
        // The camera item needs the device to report a camera and the four permissions granted.
        shadowOf(chat.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return fromMediaMenu(chat, R.id.popup_menu_camera);
    }

    @Test
    public void theShutterHeldRecordsAClipForTheVideoEditorOnly() throws Exception {
        try (XmppPeer b = anon()) {
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera(chatWithAnon(b)).intent).setup().get();
            View shutter = camera.findViewById(R.id.record_button);
            // Activities started so far are cleared, so the checks below see only what the press
            // starts.
            shadowOf(camera).clearNextStartedActivities();
            long now = SystemClock.uptimeMillis();
            shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // the long press starts recording; at 4 s the record time reads three seconds
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            assertTrue(camera.findViewById(R.id.record_duration_layout).isShown());
            assertEquals("00:03", ((TextView) camera.findViewById(R.id.record_duration_text)).getText().toString());
            // The release at now plus 4000 ms ends the recording.
            shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 4000, MotionEvent.ACTION_UP, 10, 10, 0));
            ShadowLooper.idleMainLooper();

            assertFalse(camera.findViewById(R.id.record_duration_layout).isShown());
            Intent toEditor = shadowOf(camera).getNextStartedActivityForResult().intent;
            assertEquals(VideoEditActivity.class.getName(), toEditor.getComponent().getClassName());
            // The video editor was the only screen started for a result.
            assertNull("no photo editor", shadowOf(camera).getNextStartedActivityForResult());
            // the device's clip lasts the three recorded seconds
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                    toEditor.getStringExtra("image_edit_video_path")).start();
            // ffprobe reads the clip's duration; it must be 3.0 seconds within 0.1.
            assertEquals(3.0, Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim()), 0.1);
        }
    }

    /** Holds the voice button and lets go after a recording the device measures at this many milliseconds. */
    private static void recordVoice(ChatActivity chat, String millis) throws Exception {
        View voice = chat.findViewById(R.id.chat_sound_button);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The duration is set for the recording file while the finger is still down, so the
        // release reads it.
        measured(chat, millis);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The device measures the recording going on at this many milliseconds. */
    private static void measured(ChatActivity chat, String millis) throws Exception {
        // The chat's first fragment is its ChatFragment; its private audioFilePath names the file
        // being recorded.
        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().getFragments().get(0);
        Field path = ChatFragment.class.getDeclaredField("audioFilePath");
        path.setAccessible(true);
        // Makes MediaMetadataRetriever report this duration, in milliseconds, for the recording
        // file's URI.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(chat, Uri.parse((String) path.get(fragment))),
                MediaMetadataRetriever.METADATA_KEY_DURATION, millis);
    }

    /** Holds the voice button, slides the finger by (dx, dy) and lets go there. */
    private static void slideVoice(ChatActivity chat, float dx, float dy) throws Exception {
        View voice = chat.findViewById(R.id.chat_sound_button);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 2400 ms, which the tests expect to reach the upload as 2 seconds.
        measured(chat, "2400");
        // The finger moves by dx and dy and is lifted at the new point.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aVoiceNoteSlidUpStaysRecordingUntilSentAndOneSlidLeftIsCancelled() throws Exception {
        try (XmppPeer b = anon()) {
            ChatActivity chat = chatWithAnon(b);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
            // Drains services started before, so later checks see only those the voice button
            // starts.
            while (shadowOf(chat).getNextStartedService() != null) { }

            // Sliding 5000 pixels up keeps the recording going at release: no upload yet, and the
            // send button shows.
            slideVoice(chat, 0, -5000);
            assertNull(shadowOf(chat).getNextStartedService());
            assertTrue(chat.findViewById(R.id.chat_audio_image_view_send).isShown());
            chat.findViewById(R.id.chat_audio_image_view_send).performClick();
            ShadowLooper.idleMainLooper();
            Intent upload = shadowOf(chat).getNextStartedService();
            assertEquals(ChatMediaUploadService.class.getName(), upload.getComponent().getClassName());
            // 2400 ms reaches the upload as 2 whole seconds.
            assertEquals(2, upload.getIntExtra("EXTRA_AUDIO_DURATION", 0));

            // Sliding 5000 pixels left cancels; two seconds later no upload has been started.
            slideVoice(chat, -5000, 0);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertNull(shadowOf(chat).getNextStartedService());

            // the system takes the touch away while recording: it is dropped and the text box comes back
            View voice = chat.findViewById(R.id.chat_sound_button);
            // A down followed by a cancel, the way the system takes a touch away.
            voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            voice.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_CANCEL, 10, 10, 0));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // The text box shows again and nothing is uploaded.
            assertTrue(chat.findViewById(R.id.chat_editText).isShown());
            assertNull(shadowOf(chat).getNextStartedService());
        }
    }

    @Test
    public void aHeldAndReleasedVoiceNoteIsSentAndATooShortOneIsNot() throws Exception {
        try (XmppPeer b = anon()) {
            ChatActivity chat = chatWithAnon(b);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
            while (shadowOf(chat).getNextStartedService() != null) { }

            // A recording measured at 300 ms is too short: a toast and no upload.
            recordVoice(chat, "300");
            assertEquals(chat.getString(R.string.audio_record_too_short_message), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(chat).getNextStartedService());

            recordVoice(chat, "2400");
            Intent upload = shadowOf(chat).getNextStartedService();
            assertEquals(ChatMediaUploadService.class.getName(), upload.getComponent().getClassName());
            // The upload goes to B's user name, with 2400 ms given as 2 seconds.
            assertEquals(b.user, upload.getStringExtra("EXTRA_TO_NICK"));
            assertEquals(2, upload.getIntExtra("EXTRA_AUDIO_DURATION", 0));
        }
    }
}
