/*
 * Drives the signed-in main tabs under Robolectric. A second user's message creates one
 * conversation, and tapping its row on the Conversations tab starts ChatActivity. Pausing and
 * resuming the screen stands for the return from that chat. The prompt is then looked up by the
 * "RateUsDialog" tag in the tab fragment's child fragment manager. The older-account case
 * backdates the profile creation date before signing in, and a second return checks the prompt
 * stays away.
 */
package app.ratedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.service.xmpp.ChatPeer;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

/**
 * The rate prompt after coming back from a chat opened on the Conversations tab: never for a new
 * account; for an older one once, and its Rate opens the store page.
 */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    /**
     * Set by conversationsTabWithAChat; if setup throws before that it stays null, which
     * AppStart.closeChat skips.
     */
    private ActivityController<C2MMainActivity> main;

    @After
    public void closeChat() throws Exception {
        AppStart.closeChat(main);
    }

    /** Opens the chat of a conversation a second user started, comes back, and returns the prompt shown, if any. */
    private RateUsDialogFragment backFromAChat() throws Exception {
        C2MMainActivity activity = main.get();
        main.pause();
        main.resume();
        AppStart.waitFor(() -> true);
        RecyclerView list = activity.findViewById(R.id.conversationList);
        // Measuring and laying out at 1080x1920 gives the list real children, so getChildAt(0) is
        // the conversation row rather than null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        // Robolectric only records the started activity; the return from the chat is simulated by
        // pausing and resuming main.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        main.pause();
        main.resume();
        // Advances the main looper by 300 ms, so work posted with a delay up to then runs before
        // the lookup.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return (RateUsDialogFragment) tab.getChildFragmentManager().findFragmentByTag("RateUsDialog");
    }

    private void conversationsTabWithAChat(String prefix) throws Exception {
        main = AppStart.signedInMainTabs(prefix);
        C2MMainActivity activity = main.get();
        String me = SharedPrefUtils.getUserName();
        // The peer's message can only arrive over a connected chat session, so the test waits for
        // CONNECTED first.
        assertTrue(AppStart.waitFor(() -> activity.getService() != null
                && activity.getService().getConnectionStatus() == XmppService.ConnectionState.CONNECTED));
        String password = RestStandIn.unique("pw");
        String peerNick = C2MHelper.anonymizeNick(password);
        // The peer is closed once it has sent; the wait below checks that the stored conversation
        // appeared.
        try (ChatPeer peer = new ChatPeer(peerNick, password)) {
            peer.send(me, "hi");
        }
        assertTrue(AppStart.waitFor(() -> Conversation.findConversationFrom(peerNick).size() == 1));
        activity.findViewById(R.id.bottom_nav_conversations).performClick();
    }

    @Test
    public void aNewAccountIsNotAskedToRate() throws Exception {
        conversationsTabWithAChat("newrate");
        assertNull(backFromAChat());
    }

    @Test
    public void anOlderAccountIsAskedOnceAndRateOpensTheStorePage() throws Exception {
        // a user who signed up on this device ten days ago
        LocalDate signedUp = LocalDate.now().minusDays(10);
        // The day, month and year are joined by dots with no zero padding, so a one-digit day is
        // written as 5 rather than 05.
        SharedPrefUtils.setProfileCreatedAtDate(signedUp.getDayOfMonth() + "." + signedUp.getMonthValue() + "." + signedUp.getYear());
        SharedPrefUtils.setUserAge(30);
        conversationsTabWithAChat("oldrate");

        RateUsDialogFragment prompt = backFromAChat();
        assertNotNull(prompt);
        prompt.requireView().findViewById(R.id.rate_button).performClick();
        Intent store = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.torrenor.ozzy.c2m", store.getDataString());
        // Each call pauses and resumes again, so null here means a second return shows no prompt.
        assertNull("asked once", backFromAChat());
    }
}
