/*
 * Drives the frame store from its two entry points, the Me tab's add-frame button and a friend's
 * profile's gift button, and checks the listed names and prices. Each test then buys twice: first
 * the purchase screen closes unpaid, then PlayStore.approvePurchase lets the store record the
 * purchase while the server still refuses it. Both tests finish by asserting through the REST API
 * that no frame is owned or set, and by consuming the approved product. The helpers lay out the
 * store list at a fixed size so its rows exist, and walk each purchase through
 * ProxyBillingActivity.
 */
package com.torrenor.ozzy.c2m.screen.addframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;

import com.android.billingclient.api.ProxyBillingActivity;
import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import store.PlayStore;

/**
 * Frames from the start: bought from the Me tab and gifted from another user's profile, at the
 * store's prices. The store's purchase screen ends unpaid; a purchase a test paid for is refused
 * by the server, which cannot check the store's token, so no frame is owned or set.
 */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    @Test
    public void aFrameBoughtFromTheMeTabIsNotOwnedUnpaid() throws Exception {
        C2MMainActivity main = AppStart.signedInMainTabsWithBirthday("framer").get();
        ApiRequests api = RestStandIn.api();
        main.findViewById(R.id.bottom_nav_profile).performClick();
        // The Me tab's content is built after the tab click, so the button may not exist yet and
        // is waited for before it is clicked.
        AppStart.waitFor(() -> main.findViewById(R.id.add_frame_button) != null);
        main.findViewById(R.id.add_frame_button).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AddFrameActivity.class.getName(), open.getComponent().getClassName());
        AddFrameActivity frames = Robolectric.buildActivity(AddFrameActivity.class, open).setup().get();

        RecyclerView store = frames.findViewById(R.id.get_frame_list);
        // The frames arrive from the store asynchronously; waiting for exactly 3 items also fixes
        // the positions used below, 0 for Gold and 2 for Stars.
        assertTrue(AppStart.waitFor(() -> store.getAdapter() != null && store.getAdapter().getItemCount() == 3));
        assertEquals(View.VISIBLE, frames.findViewById(R.id.get_frames_container).getVisibility());
        assertPrice(store, 0, "Gold", "1.99 USD");
        assertPrice(store, 2, "Stars", "2.99 USD");

        // unpaid: nothing bought, the purchase is over
        AppStart.tapItem(store, 2);
        // List position 2 leads to product id profile_frame_3, one above the position; the
        // purchase screen it opens finishes without payment.
        assertEquals("profile_frame_3", throughStore(frames).getStringExtra(ProxyBillingActivity.EXTRA_PRODUCT_ID));
        // The purchase-in-progress flag has to clear before the server is asked, or an empty frame
        // list could only mean the purchase was still running.
        assertTrue(AppStart.waitFor(() -> !SharedPrefUtils.getPurchaseInProgress()));
        assertEquals(0, api.fetchAllProfileFrames().execute().body().getJSONArray("user_frames").length());

        // paid by the test: the receipt is refused, no frame is owned and none can be set
        PlayStore.approvePurchase("profile_frame_1");
        AppStart.tapItem(store, 0);
        throughStore(frames);
        // The store owns the approved purchase even though the server will refuse its receipt.
        assertTrue(AppStart.waitFor(() -> PlayStore.ownedPurchase("profile_frame_1") != null));
        // Nothing signals the server's refusal, so ten rounds of waitFor give the app's follow-up
        // work its turns before the checks that nothing changed.
        for (int i = 0; i < 10; i++) AppStart.waitFor(() -> true);
        assertFalse(frames.isFinishing());
        assertEquals(0, api.fetchAllProfileFrames().execute().body().getJSONArray("user_frames").length());
        // The server answers from its own record of ownership, so setting frame 1 fails with
        // err_frame_not_owned although the store owns it.
        assertEquals("err_frame_not_owned", api.updateProfileFrame("1").execute().body().getString("status"));
        // The approved product is consumed so it is no longer recorded as owned in PlayStore.
        PlayStore.consume("profile_frame_1");
    }

    @Test
    public void aFrameGiftedFromAProfileIsNotSentUnpaid() throws Exception {
        ApiRequests api = RestStandIn.api();
        // The friend is signed up before the giver starts, so the giver's Shuffle list has a row
        // with the friend's nick.
        String friend = RestStandIn.signUp(api, RestStandIn.unique("friend"));
        C2MMainActivity main = AppStart.signedInMainTabsWithBirthday("giver").get();
        main.findViewById(R.id.bottom_nav_shuffle).performClick();
        View row = AppStart.rowWithText((ListView) main.findViewById(R.id.shuffle_list), R.id.shuffle_list_nick, friend);
        // The profile-picture overlay on the row, not the row itself, opens the friend's
        // ProfileActivity.
        row.findViewById(R.id.shuffle_list_profile_picture_overlay).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.gift_frame_button).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(GiftFrameActivity.class.getName(), open.getComponent().getClassName());
        GiftFrameActivity gift = Robolectric.buildActivity(GiftFrameActivity.class, open).setup().get();

        // The gift screen shows the recipient's nick, carried over from the profile it was opened
        // from.
        assertEquals(friend, ((TextView) gift.findViewById(R.id.fragment_add_frame_nick)).getText().toString());
        RecyclerView store = gift.findViewById(R.id.get_frame_list);
        assertTrue(AppStart.waitFor(() -> store.getAdapter() != null && store.getAdapter().getItemCount() == 3));
        assertPrice(store, 1, "Hearts", "1.99 USD");

        // unpaid: nothing bought
        AppStart.tapItem(store, 1);
        // Position 1 leads to product id profile_frame_2; the purchase screen again finishes
        // unpaid.
        assertEquals("profile_frame_2", throughStore(gift).getStringExtra(ProxyBillingActivity.EXTRA_PRODUCT_ID));
        // Nothing is owned for profile_frame_2 after the unpaid run.
        assertEquals(null, PlayStore.ownedPurchase("profile_frame_2"));

        // paid by the test: the server refuses the receipt, so no gift is sent and the screen stays
        PlayStore.approvePurchase("profile_frame_2");
        AppStart.tapItem(store, 1);
        throughStore(gift);
        assertNotNull(PlayStore.ownedPurchase("profile_frame_2"));
        // As in the Me tab test, ten rounds of waitFor stand in for a signal of the refusal before
        // the checks that nothing happened.
        for (int i = 0; i < 10; i++) AppStart.waitFor(() -> true);
        assertFalse(gift.isFinishing());
        // After the refusal the screen neither finishes nor hides its progress container.
        assertEquals(View.VISIBLE, gift.findViewById(R.id.gift_frame_progress_container).getVisibility());
        // getString gives the text null when the friend's profile_frame is JSON null, so no gift
        // was applied.
        assertEquals("null", api.fetchUserProfileFrame(friend).execute().body().getString("profile_frame"));
        PlayStore.consume("profile_frame_2");
    }

    private static void assertPrice(RecyclerView store, int position, String name, String price) {
        // An explicit 480 by 800 measure and layout makes the RecyclerView bind view holders
        // before one is looked up by adapter position.
        store.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        store.layout(0, 0, 480, 800);
        View item = store.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) item.findViewById(R.id.frame_name)).getText().toString());
        assertEquals(price, ((TextView) item.findViewById(R.id.frame_custom_text)).getText().toString());
    }

    /** The store's purchase screen the tap opened, shown and closed. */
    private static Intent throughStore(Activity from) {
        // The billing library starts ProxyBillingActivity from the screen that was tapped, so it
        // is read from that screen's started activities.
        Intent store = shadowOf(from).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(ProxyBillingActivity.class.getName(), store.getComponent().getClassName());
        // Setting up the purchase screen runs it through; it must already be finishing, meaning
        // the store answered and closed it.
        assertTrue(Robolectric.buildActivity(ProxyBillingActivity.class, store).setup().get().isFinishing());
        return store;
    }
}
