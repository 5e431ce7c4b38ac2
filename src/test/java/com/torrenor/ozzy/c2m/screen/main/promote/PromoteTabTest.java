/*
 * Covers the Promote tab's purchases, whose buy flows start ProxyBillingActivity. promoteTab opens
 * the tab and waits until the store's prices appear. throughStorePurchaseScreen takes the started
 * store intent, pauses the main activity, runs the store screen until it is finishing, and
 * resumes. Each test checks the outcome in SharedPrefUtils, in the views and, where it matters, on
 * the server through ApiRequests. The Plus test sets up PlayStore before its purchase and consumes
 * the product afterwards. The main controller sits in a field so that @After can close it; the
 * chat test closes its own ChatActivity controller.
 */
package com.torrenor.ozzy.c2m.screen.main.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.billingclient.api.ProxyBillingActivity;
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.jivesoftware.smackx.c2m_extensions.PromoteMessageExtension;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import store.PlayStore;

/**
 * The Promote tab from the start: the store's prices, a promotion bought in the store's purchase
 * screen (which ends unpaid), Plus bought with a test's own payment (the stand-in refuses the
 * receipt), a Plus member's badge toggle, the Plus pages and their dots; and a promote card in a chat, priced by the store.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoteTabTest {

    private ActivityController<C2MMainActivity> main;

    @After
    public void closeChat() throws Exception {
        AppStart.closeChat(main);
    }

    private C2MMainActivity openPromoteTab() throws Exception {
        main = AppStart.signedInMainTabs("promo");
        return promoteTab();
    }

    /** The started tabs' Promote tab, once the store listed its prices. */
    private C2MMainActivity promoteTab() throws Exception {
        C2MMainActivity activity = main.get();
        activity.findViewById(R.id.bottom_nav_promote).performClick();
        // The poll ends only when the second option shows $2.49, which is taken as the sign that
        // the price listing reached the tab.
        assertTrue("the store lists the promote prices", AppStart.waitFor(() ->
                "$2.49".equals(text(activity, R.id.purchase_shuffle_option_2_price))));
        return activity;
    }

    private static String text(C2MMainActivity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns null for a missing view, so a poll against a tab that is not yet inflated reads
        // as "not ready" instead of throwing.
        return view == null ? null : view.getText().toString();
    }

    /** The store's purchase screen that the flow opened, shown over the tabs and closed. */
    private Intent throughStorePurchaseScreen(C2MMainActivity activity) {
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(ProxyBillingActivity.class.getName(), store.getComponent().getClassName());
        // The tabs are paused while the store screen is set up, and that screen must be finishing
        // after setup. Resuming then lets the tab react to the flow's end.
        main.pause();
        assertTrue(Robolectric.buildActivity(ProxyBillingActivity.class, store).setup().get().isFinishing());
        main.resume();
        return store;
    }

    @Test
    public void aPromotionBoughtInTheStoreEndsUnpaidAndUnlocksTheTab() throws Exception {
        C2MMainActivity activity = openPromoteTab();
        assertEquals("$0.99", text(activity, R.id.purchase_shuffle_option_1_price));
        assertEquals(activity.getString(R.string.only_s_month, "$9.99"), text(activity, R.id.subscribe_plus_price));

        // the 15-minute option: first tap selects it, the second buys it
        activity.findViewById(R.id.purchase_shuffle_option_2).performClick();
        activity.findViewById(R.id.purchase_shuffle_option_2).performClick();
        // The flag is already set when the second tap returns, before the store screen has run.
        assertTrue(SharedPrefUtils.getPurchaseInProgress());
        Intent store = throughStorePurchaseScreen(activity);
        // The second option must request product id shuffle15.
        assertEquals("shuffle15", store.getStringExtra(ProxyBillingActivity.EXTRA_PRODUCT_ID));

        // After the unpaid end, the flag must clear and the overlay must turn INVISIBLE before the
        // options are checked.
        assertTrue("the unpaid flow's end unlocks the tab", AppStart.waitFor(() ->
                !SharedPrefUtils.getPurchaseInProgress()
                        && activity.findViewById(R.id.promote_options_layout_overlay).getVisibility() == View.INVISIBLE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.promote_options_layout).getVisibility());
        // After the unpaid flow, the server's remaining field, fetched with the account's
        // password, must read n.
        assertEquals("n", C2MApplication.getInstance().getApiRequests()
                .promoteWithPassword(SharedPrefUtils.getPassword()).execute().body().getString("remaining"));
    }

    @Test
    public void plusPaidInTheStoreIsRefusedByTheServer() throws Exception {
        C2MMainActivity activity = openPromoteTab();
        // Approval for plus30 is set before the click that starts its purchase.
        PlayStore.approvePurchase("plus30");
        activity.findViewById(R.id.subscribe_plus).performClick();
        // The subscribe button is disabled as soon as the purchase starts.
        assertFalse(activity.findViewById(R.id.subscribe_plus).isEnabled());
        throughStorePurchaseScreen(activity);

        // the receipt goes to the server, which cannot verify it: plus stays off
        assertNotNull(PlayStore.ownedPurchase("plus30"));
        // No local signal marks the server's answer to the receipt, so twenty waits pass before
        // the server's Plus flag is read.
        for (int i = 0; i < 20; i++) AppStart.waitFor(() -> true);
        // Plus must stay off on the server, in the preference, and in the UI, where the purchase
        // section stays visible.
        JSONObject me = C2MApplication.getInstance().getApiRequests().fetchMeBioWithIdle().execute().body();
        assertFalse(me.getBoolean("plus"));
        assertFalse(SharedPrefUtils.getPlusAccount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscription_purchase).getVisibility());
        // The owned plus30 purchase is consumed at the end of the test.
        PlayStore.consume("plus30");
    }

    @Test
    public void aPlusMemberHidesThePlusBadge() throws Exception {
        main = AppStart.signedInMainTabs("promo");
        // the start's login sync stores the server's Plus flag; the member's is set once it has answered
        assertTrue(AppStart.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(main.get())
                .contains(SharedPrefUtils.PREF_KEY_PLUS_ACCOUNT)));
        SharedPrefUtils.setPlusAccount(true);
        C2MMainActivity activity = promoteTab();
        Switch plusIcon = activity.findViewById(R.id.plus_setting_show_icon);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscription_settings).getVisibility());
        // The switch reflects the badge settings only once they have loaded, so its checked state
        // is polled.
        assertTrue("the badge settings say shown", AppStart.waitFor(plusIcon::isChecked));

        // Unchecking the switch must set the plus badge setting to "0" on the server.
        plusIcon.performClick();
        assertTrue("the toggle reaches the server", AppStart.waitFor(() -> {
            try {
                return C2MApplication.getInstance().getApiRequests().fetchMeBioWithIdle().execute().body()
                        .getJSONObject("badge_settings").getString("plus").equals("0");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    @Test
    public void aPromoteCardInAChatShowsTheStorePriceAndItsFlowEndsUnpaid() throws Exception {
        main = AppStart.signedInMainTabs("card");
        C2MMainActivity activity = main.get();
        String me = SharedPrefUtils.getUserName();
        assertTrue("the chat connects", AppStart.waitFor(() -> activity.getService() != null
                && activity.getService().getConnectionStatus() == XmppService.ConnectionState.CONNECTED));
        String password = RestStandIn.unique("pw");
        // The sender's nick is derived from its password, as in the conversation tests.
        String sender = C2MHelper.anonymizeNick(password);
        try (ChatPeer peer = new ChatPeer(sender, password)) {
            // The extension carries "15"; the card must show $2.49 and start the shuffle15
            // product.
            peer.send(me, "promote yourself", new PromoteMessageExtension("15"));
        }
        assertTrue(AppStart.waitFor(() -> Conversation.findConversationFrom(sender).size() == 1));

        activity.findViewById(R.id.bottom_nav_conversations).performClick();
        // The result of this wait is not asserted; getChildAt below fails if no row appeared.
        AppStart.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.conversationList);
            if (list == null) return false;
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 1;
        });
        ((RecyclerView) activity.findViewById(R.id.conversationList)).getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The chat screen is built from the popped intent, so this test drives it directly.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ListView messages = chat.get().findViewById(R.id.chatlistView);
        // A one-element array lets the lambda hand back the card it finds; the last visible
        // promote card on each pass wins.
        View[] card = new View[1];
        assertTrue("the card shows the store's price", AppStart.waitFor(() -> {
            // Laid out by hand, like the conversation list, so the ListView creates its message
            // rows.
            messages.measure(0, 0);
            messages.layout(0, 0, 1080, 1920);
            for (int i = 0; i < messages.getChildCount(); i++) {
                View found = messages.getChildAt(i).findViewById(R.id.promote_product);
                if (found != null && found.getVisibility() == View.VISIBLE) card[0] = found;
            }
            return card[0] != null && "$2.49".equals(((TextView) card[0].findViewById(R.id.shufflePromotePrice)).getText().toString());
        }));

        // Tapping the card's root must start the same store purchase as the tab does.
        card[0].findViewById(R.id.root).performClick();
        assertTrue(SharedPrefUtils.getPurchaseInProgress());
        Intent store = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("shuffle15", store.getStringExtra(ProxyBillingActivity.EXTRA_PRODUCT_ID));
        chat.pause();
        // Unlike in throughStorePurchaseScreen, this test does not assert that the store screen is
        // finishing.
        Robolectric.buildActivity(ProxyBillingActivity.class, store).setup();
        chat.resume();
        assertTrue("the unpaid flow's end leaves no purchase in progress", AppStart.waitFor(() -> !SharedPrefUtils.getPurchaseInProgress()));
        // The chat controller belongs to this test, since the @After hook closes only main.
        chat.pause().stop().destroy();
    }

    @Test
    public void thePlusPagesAdvanceWithTheirDots() throws Exception {
        C2MMainActivity activity = openPromoteTab();
        ViewPager pager = activity.findViewById(R.id.promote_view_pager);
        LinearLayout dots = activity.findViewById(R.id.viewPagerCountDots);
        // One dot for each of five Plus pages.
        assertEquals(5, dots.getChildCount());
        for (int page = 1; page <= 2; page++) {
            int before = pager.getCurrentItem();
            // Each 2600 ms of idle main-looper time must move the pager forward by exactly one
            // page.
            ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
            assertEquals(before + 1, pager.getCurrentItem());
            for (int i = 0; i < 5; i++) {
                // Reads the drawable resource each dot was created from. Only the dot at the
                // current page modulo 5 may be plus_checked; every other dot must be
                // plus_unchecked.
                int shown = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
                assertEquals(i == pager.getCurrentItem() % 5 ? R.drawable.plus_checked : R.drawable.plus_unchecked, shown);
            }
        }
    }
}
