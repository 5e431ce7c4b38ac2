/*
 * Checks the conversation search. Two real chat peers write in, one to the user's anonymous
 * identity and one to the user's nick, and the test waits until both conversations are stored
 * locally. It then opens SearchActivity from the conversations tab and types into its search
 * field. shown turns the result list into plain strings, a section header's text or a row's nick,
 * so a whole result can be checked as one list. The anonymous nick has to be stored before alice
 * can address it, which is why it is polled first.
 */
package com.torrenor.ozzy.c2m.screen.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.XmppPeer;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Searching the conversations from the conversations tab: a user and a stranger write to me, their
 * conversations are stored, and the search lists the matching one under its section and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchConversationsTest {

    /** The texts the search list shows, section headers included. */
    private static List<String> shown(ListView list) {
        // Each row is inflated straight from the adapter with no recycled view, so the list needs
        // no layout pass.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView section = row.findViewById(R.id.text_partial_section_info);
            TextView nick = row.findViewById(R.id.conversation_list_nick);
            // A row with a section field counts as a header; every other row must have a nick
            // field, or this line throws.
            texts.add(section != null ? section.getText().toString() : nick.getText().toString());
        }
        return texts;
    }

    @Test
    public void searchFindsAStoredConversationUnderItsSectionAndOpensIt() throws Exception {
        String alice = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("alice"));
        // The stranger logs in with a random token as its password and an anonymised nick made
        // from that token.
        String token = C2MHelper.generateRandomToken();
        String stranger = C2MHelper.anonymizeNick(token);
        String me = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("searcher"));
        C2MMainActivity main = AppStart.mainTabs().get();
        // a user writes to my anonymous identity (which the chat login makes), an anonymous stranger to my nick
        assertTrue(AppStart.waitFor(() -> SharedPrefUtils.getAnonUserName() != null));
        String anon = SharedPrefUtils.getAnonUserName();
        // try-with-resources closes both peer connections, but only after the wait inside shows
        // both conversations stored.
        try (XmppPeer a = new XmppPeer(alice, "secret123"); XmppPeer b = new XmppPeer(stranger, token)) {
            a.send(anon, Message.Type.chat, "hello from alice");
            b.send(me, Message.Type.chat, "hello from a stranger");
            // Two conversations: alice to the anonymous identity, and the stranger to the
            // signed-up nick.
            assertTrue("both conversations are stored", AppStart.waitFor(() -> Conversation.findMyConversations().size() == 2));
        }

        main.findViewById(R.id.bottom_nav_conversations).performClick();
        // Idling lets the conversations tab finish showing before its search button is looked up.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.conversationsSearchMessageButton).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();

        ((EditText) screen.findViewById(R.id.message_search_editText)).setText(alice.substring(0, 7));
        ListView list = screen.findViewById(android.R.id.list);
        List<String> texts = shown(list);
        // Results start with the section header, followed by the matching rows.
        assertEquals("Conversations", texts.get(0));
        assertTrue(texts.contains(alice));
        // The stranger's anonymised nick does not start with alice's prefix, so it is filtered
        // out.
        assertTrue(!texts.contains(stranger));

        // an anonymous user's row shows the coloured circle
        EditText field = screen.findViewById(R.id.message_search_editText);
        field.setText("anon");
        // Searching "anon" puts an anonymous user's row at index 1, under the header, and such a
        // row shows its coloured background.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.conversation_list_anon_background).getVisibility());
        field.setText(alice.substring(0, 7));
        // texts came from the first search, and the same prefix is typed again so that row indices
        // still match it.
        int row = texts.indexOf(alice);
        // performItemClick calls the list's item listener directly with the row's view, position
        // and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }
}
