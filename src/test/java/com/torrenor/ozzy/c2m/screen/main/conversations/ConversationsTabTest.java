/*
 * Drives the Conversations tab with live chat traffic. connectedMainTabs signs in and waits until
 * the XMPP service reports CONNECTED and an anonymous nick is stored; ChatPeer sessions then send
 * messages to the user. rows lays out the list by hand and maps each visible row by the nick it
 * shows, polling until the expected number of rows appears. The tests then click or long-press
 * those rows. Delete, block and report each act on a long-press selection followed by that
 * action's dialog, and their effects are checked locally or on the server.
 */
package com.torrenor.ozzy.c2m.screen.main.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.service.xmpp.ChatPeer;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat messages from a second user (its own XMPP connection through prosody) reach the signed-in
 * user from the start: stored, counted on the Conversations tab's badge, listed with their unread
 * count, and the row opens the chat; selected conversations are deleted (after a Cancel), blocked
 * and reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTabTest {

    private ActivityController<C2MMainActivity> main;

    @After
    public void closeChat() throws Exception {
        AppStart.closeChat(main);
    }

    /**
     * Callers send to the user's nick or anonymous nick right after this returns, so both the
     * connection and getAnonUserName must be ready first.
     */
    private C2MMainActivity connectedMainTabs(String prefix) throws Exception {
        main = AppStart.signedInMainTabs(prefix);
        C2MMainActivity activity = main.get();
        assertTrue("the chat connects", AppStart.waitFor(() -> activity.getService() != null
                && activity.getService().getConnectionStatus() == XmppService.ConnectionState.CONNECTED
                && SharedPrefUtils.getAnonUserName() != null));
        return activity;
    }

    /** The Conversations tab's rows once the list shows count of them, by the nick each shows. */
    private static Map<String, View> rows(C2MMainActivity activity, int count) throws Exception {
        Map<String, View> rows = new HashMap<>();
        assertTrue("the conversations are listed", AppStart.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.conversationList);
            if (list == null) return false;
            // The list is measured and laid out at 1080 by 1920 by hand before its children are
            // read, so the RecyclerView has created row views to count.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            // Cleared on every poll so that rows from an earlier pass do not linger. Two rows
            // showing the same nick would collapse into one key, and the count would never be
            // reached.
            rows.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                rows.put(((TextView) row.findViewById(R.id.conversation_list_nick)).getText().toString(), row);
            }
            return rows.size() == count;
        }));
        return rows;
    }

    @Test
    public void anIncomingMessageIsStoredBadgedAndListed() throws Exception {
        C2MMainActivity activity = connectedMainTabs("conv");
        String me = SharedPrefUtils.getUserName();
        // The peer's nick is derived from this password by anonymizeNick, so the conversation is
        // stored under anonPeer.
        String password = RestStandIn.unique("peerpass");
        String anonPeer = C2MHelper.anonymizeNick(password);

        // try-with-resources closes the peer's connection even when an assertion inside fails.
        try (ChatPeer peer = new ChatPeer(anonPeer, password)) {
            peer.send(me, "hello from shuffle");
            peer.send(me, "are you there?");
            assertTrue("both are stored", AppStart.waitFor(() -> {
                List<Conversation> stored = Conversation.findConversationFrom(anonPeer);
                // Both messages must land in one conversation, and that conversation's first
                // stored entry must show 2 unread.
                return !stored.isEmpty() && stored.get(0).getUnreadCount() == 2;
            }));
            TextView badge = activity.findViewById(R.id.bottom_nav_conversations).findViewById(R.id.badge);
            // The badge text is a CharSequence, and contentEquals compares it with "2" without
            // converting it.
            assertTrue("the tab is badged 2", AppStart.waitFor(() ->
                    badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText())));

            activity.findViewById(R.id.bottom_nav_conversations).performClick();
            View row = rows(activity, 1).values().iterator().next();
            assertEquals("are you there?", ((TextView) row.findViewById(R.id.conversationListLastMessage)).getText().toString());
            assertEquals("2", ((TextView) row.findViewById(R.id.unreadCount)).getText().toString());
            // Opening the tab hides the badge, while the row still shows its 2 unread.
            assertEquals(View.GONE, badge.getVisibility());

            row.performClick();
            Intent chat = shadowOf(activity).getNextStartedActivity();
            assertNotNull(chat);
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(anonPeer, chat.getStringExtra("chat_nick_key"));
        }
    }

    @Test
    public void selectedConversationsAreDeletedBlockedAndReported() throws Exception {
        String[] peers = new String[3];
        // These peers sign up with their own nicks and send to the user's anonymous nick, so each
        // row is keyed by a peer's plain nick.
        for (int i = 0; i < 3; i++) peers[i] = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("peer" + i));
        C2MMainActivity activity = connectedMainTabs("sel");
        String anonMe = SharedPrefUtils.getAnonUserName();
        for (String nick : peers) {
            // Each peer connects, sends one message and closes before the next peer starts.
            try (ChatPeer peer = new ChatPeer(nick, "secret123")) {
                peer.send(anonMe, "hi, I am " + nick);
            }
        }
        // Waits only on the last peer and relies on the earlier messages having arrived first. The
        // rows call then checks that all three are present.
        assertTrue(AppStart.waitFor(() -> Conversation.findConversationFrom(peers[2]).size() == 1));
        activity.findViewById(R.id.bottom_nav_conversations).performClick();
        Map<String, View> rows = rows(activity, 3);

        // delete, first cancelled
        rows.get(peers[0]).performLongClick();
        activity.findViewById(R.id.conversationDeleteAction).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A wait whose condition is already true, used here as a pause before checking that Cancel
        // deleted nothing.
        AppStart.waitFor(() -> true);
        assertEquals(1, Conversation.findConversationFrom(peers[0]).size());
        activity.findViewById(R.id.conversationDeleteAction).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("deleted", AppStart.waitFor(() -> Conversation.findConversationFrom(peers[0]).isEmpty()));
        // The rows are re-read after the deletion because the old row views may now show other
        // conversations.
        rows = rows(activity, 2);

        // block
        rows.get(peers[1]).performLongClick();
        activity.findViewById(R.id.conversationBlockAction).performClick();
        AlertDialog block = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation must be the block_confirmation_single text formatted with the one
        // selected peer's nick.
        assertEquals(activity.getString(R.string.block_confirmation_single, peers[1]),
                shadowOf(block).getMessage().toString());
        block.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the block reaches the server", AppStart.waitFor(() -> {
            try {
                // Reads the block list with the anonymous credentials and expects exactly one
                // entry, for that peer.
                JSONArray blocked = C2MApplication.getInstance().getApiRequests().fetchBlockList(anonMe,
                        SharedPrefUtils.getAnonPassword()).execute().body().getJSONArray("block_list");
                return blocked.length() == 1 && blocked.getJSONObject(0).getString("block_nick").equals(peers[1]);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));

        // report
        rows.get(peers[2]).performLongClick();
        activity.findViewById(R.id.conversationReportAction).performClick();
        AppStart.waitFor(() -> true);
        // The report dialog belongs to a DialogFragment tagged with the reported nick, so it is
        // found by that tag and not as the latest AlertDialog.
        androidx.appcompat.app.AlertDialog report = (androidx.appcompat.app.AlertDialog)
                ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(peers[2])).getDialog();
        // One report reason is picked before confirming.
        report.findViewById(R.id.report_message).performClick();
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is read from the block_after_report toast, polled until it is the latest toast.
        assertTrue("the server takes the report", AppStart.waitFor(() ->
                activity.getString(R.string.block_after_report).equals(ShadowToast.getTextOfLatestToast())));
    }
}
