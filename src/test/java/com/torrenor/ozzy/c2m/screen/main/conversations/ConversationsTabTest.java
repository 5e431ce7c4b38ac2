package com.torrenor.ozzy.c2m.screen.main.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.service.xmpp.ChatPeer;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Chat messages from a second user (its own XMPP connection through prosody) reach the signed-in
 * user from the start: stored, counted on the Conversations tab's badge, listed with their unread
 * count, and the row opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTabTest {

    @Test
    public void anIncomingMessageIsStoredBadgedAndListed() throws Exception {
        C2MMainActivity activity = AppStart.signedInMainTabs("conv").get();
        String me = SharedPrefUtils.getUserName();
        assertTrue("the chat connects", AppStart.waitFor(() ->
                activity.getService() != null && activity.getService().getConnectionStatus() == XmppService.ConnectionState.CONNECTED));

        try (ChatPeer peer = new ChatPeer(RestStandIn.unique("peerpass"))) {
            peer.send(me, "hello from shuffle");
            peer.send(me, "are you there?");
            assertTrue("both are stored", AppStart.waitFor(() -> {
                List<Conversation> stored = Conversation.findConversationFrom(peer.anonNick);
                return !stored.isEmpty() && stored.get(0).getUnreadCount() == 2;
            }));
            TextView badge = activity.findViewById(R.id.bottom_nav_conversations).findViewById(R.id.badge);
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals("2", badge.getText().toString());

            activity.findViewById(R.id.bottom_nav_conversations).performClick();
            assertTrue("the conversation is listed", AppStart.waitFor(() -> {
                RecyclerView shown = activity.findViewById(R.id.conversationList);
                if (shown == null) return false;
                shown.measure(0, 0);
                shown.layout(0, 0, 1080, 1920);
                return shown.getChildCount() > 0;
            }));
            RecyclerView list = activity.findViewById(R.id.conversationList);
            View row = list.getChildAt(0);
            assertEquals("are you there?", ((TextView) row.findViewById(R.id.conversationListLastMessage)).getText().toString());
            assertEquals("2", ((TextView) row.findViewById(R.id.unreadCount)).getText().toString());
            assertEquals(View.GONE, badge.getVisibility());

            row.performClick();
            Intent chat = shadowOf(activity).getNextStartedActivity();
            assertNotNull(chat);
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(peer.anonNick, chat.getStringExtra("chat_nick_key"));
        }
    }
}
