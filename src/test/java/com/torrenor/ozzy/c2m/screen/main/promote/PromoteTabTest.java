package com.torrenor.ozzy.c2m.screen.main.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.android.billingclient.api.ProxyBillingActivity;
import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import store.PlayStore;

/**
 * The Promote tab from the start: the store's prices, a promotion bought in the store's purchase
 * screen (which ends unpaid), Plus bought with a test's own payment (the stand-in refuses the
 * receipt), and a Plus member's badge toggle.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoteTabTest {

    private ActivityController<C2MMainActivity> main;

    private C2MMainActivity openPromoteTab() throws Exception {
        main = AppStart.signedInMainTabs("promo");
        C2MMainActivity activity = main.get();
        activity.findViewById(R.id.bottom_nav_promote).performClick();
        assertTrue("the store lists the promote prices", AppStart.waitFor(() ->
                "$2.49".equals(text(activity, R.id.purchase_shuffle_option_2_price))));
        return activity;
    }

    private static String text(C2MMainActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The store's purchase screen that the flow opened, shown over the tabs and closed. */
    private Intent throughStorePurchaseScreen(C2MMainActivity activity) {
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(ProxyBillingActivity.class.getName(), store.getComponent().getClassName());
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
        assertTrue(SharedPrefUtils.getPurchaseInProgress());
        Intent store = throughStorePurchaseScreen(activity);
        assertEquals("shuffle15", store.getStringExtra(ProxyBillingActivity.EXTRA_PRODUCT_ID));

        assertTrue("the unpaid flow's end unlocks the tab", AppStart.waitFor(() ->
                !SharedPrefUtils.getPurchaseInProgress()
                        && activity.findViewById(R.id.promote_options_layout_overlay).getVisibility() == View.INVISIBLE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.promote_options_layout).getVisibility());
        assertEquals("n", C2MApplication.getInstance().getApiRequests()
                .promoteWithPassword(SharedPrefUtils.getPassword()).execute().body().getString("remaining"));
    }

    @Test
    public void plusPaidInTheStoreIsRefusedByTheServer() throws Exception {
        C2MMainActivity activity = openPromoteTab();
        PlayStore.approvePurchase("plus30");
        activity.findViewById(R.id.subscribe_plus).performClick();
        assertFalse(activity.findViewById(R.id.subscribe_plus).isEnabled());
        throughStorePurchaseScreen(activity);

        // the receipt goes to the server, which cannot verify it: plus stays off
        assertNotNull(PlayStore.ownedPurchase("plus30"));
        for (int i = 0; i < 20; i++) AppStart.waitFor(() -> true);
        JSONObject me = C2MApplication.getInstance().getApiRequests().fetchMeBioWithIdle().execute().body();
        assertFalse(me.getBoolean("plus"));
        assertFalse(SharedPrefUtils.getPlusAccount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscription_purchase).getVisibility());
        PlayStore.consume("plus30");
    }

    @Test
    public void aPlusMemberHidesThePlusBadge() throws Exception {
        SharedPrefUtils.setPlusAccount(true);
        C2MMainActivity activity = openPromoteTab();
        Switch plusIcon = activity.findViewById(R.id.plus_setting_show_icon);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscription_settings).getVisibility());
        assertTrue("the badge settings say shown", AppStart.waitFor(plusIcon::isChecked));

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
}
