/*
 * Signs up two users, makes the signed-in user follow both through ApiRequests, and then opens the
 * Conversations tab, whose following row must show three items. following lays the row out and
 * keys its items by the nickname each shows. follows asks the server directly whether a nick is
 * followed. The test alternates row actions (tap, long press, menu buttons) with these server
 * checks. After each long press, menu finds the follower menu sheet among the activity's
 * fragments.
 */
package com.torrenor.ozzy.c2m.screen.main.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The following row of the Conversations tab from the start: the users one follows after "You";
 * a tap opens a profile, a long press opens the follower menu, whose unfollow takes the user off
 * the row and whose block reports, blocks and unfollows.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowingListTest {

    /** The following row's items once it shows count of them, by the nick each shows. */
    private static Map<String, View> following(C2MMainActivity activity, int count) throws Exception {
        Map<String, View> items = new HashMap<>();
        assertTrue("the following row shows " + count, AppStart.waitFor(() -> {
            RecyclerView row = activity.findViewById(R.id.conversationsFollowList);
            if (row == null) return false;
            row.measure(0, 0);
            // Laid out 4000 wide so that all three items can get child views, not only those
            // fitting a phone's width.
            row.layout(0, 0, 4000, 300);
            items.clear();
            for (int i = 0; i < row.getChildCount(); i++) {
                View item = row.getChildAt(i);
                // Keyed by the shown nickname, so the signed-in user's own item is found under the
                // R.string.you text.
                items.put(((TextView) item.findViewById(R.id.followingNicknameText)).getText().toString(), item);
            }
            return items.size() == count;
        }));
        return items;
    }

    /**
     * Failures are rethrown unchecked, so a poll using this fails outright instead of reading "not
     * following".
     */
    private static boolean follows(ApiRequests api, String nick) {
        try {
            return api.checkFollowing(nick).execute().body().getBoolean("is_following");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private ActivityController<C2MMainActivity> main;

    @After
    public void closeChat() throws Exception {
        AppStart.closeChat(main);
    }

    @Test
    public void followedUsersAreOpenedUnfollowedAndBlocked() throws Exception {
        String first = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("followed"));
        String second = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("followed"));
        main = AppStart.signedInMainTabs("follower");
        C2MMainActivity activity = main.get();
        ApiRequests api = C2MApplication.getInstance().getApiRequests();
        // The follows are made before the tab opens, so the row must show them when it is first
        // drawn.
        assertTrue(api.followUser(first).execute().isSuccessful());
        assertTrue(api.followUser(second).execute().isSuccessful());

        activity.findViewById(R.id.bottom_nav_conversations).performClick();
        // Three items: the two followed users and the signed-in user's own entry.
        Map<String, View> items = following(activity, 3);
        assertTrue(items.containsKey(activity.getString(R.string.you)));

        // The tap goes to the picture overlay, which must start ProfileActivity with the nick in
        // the username extra.
        items.get(first).findViewById(R.id.followingProfilePicOverlay).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertNotNull(profile);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(first, profile.getStringExtra("username"));

        // unfollow from the follower menu
        items.get(second).findViewById(R.id.followingProfilePicOverlay).performLongClick();
        // A pause so that the menu sheet is attached before menu searches the fragments.
        AppStart.waitFor(() -> true);
        menu(activity).findViewById(R.id.follow_menu_unfollow_button).performClick();
        assertEquals(activity.getString(R.string.unfollowed), ShadowToast.getTextOfLatestToast());
        // The toast is checked at once, but the server's unfollow is polled.
        assertTrue(AppStart.waitFor(() -> !follows(api, second)));
        // Re-read because the earlier item views no longer match the row after the unfollow.
        items = following(activity, 2);
        assertFalse(items.containsKey(second));

        // block from the follower menu: the report dialog, then blocked and unfollowed
        items.get(first).findViewById(R.id.followingProfilePicOverlay).performLongClick();
        AppStart.waitFor(() -> true);
        menu(activity).findViewById(R.id.follow_menu_block_button).performClick();
        AppStart.waitFor(() -> true);
        // As in the conversations report, the dialog belongs to a DialogFragment tagged with the
        // nick being blocked.
        androidx.appcompat.app.AlertDialog report = (androidx.appcompat.app.AlertDialog)
                ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(first)).getDialog();
        report.findViewById(R.id.report_bio).performClick();
        report.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The block goes through the report dialog. The server's unfollow is polled first, then
        // the local block state is checked.
        assertTrue("reported, then unfollowed", AppStart.waitFor(() -> !follows(api, first)));
        assertTrue(BlockHelper.isBlocked(first));
        // Only the own item may remain; the helper fails the test if the count never drops to 1.
        following(activity, 1);
    }

    /**
     * Returns the view of the first FollowersMenuSheet found. If none is attached, the test fails
     * with an AssertionError.
     */
    private static View menu(C2MMainActivity activity) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof app.conversations.list.FollowersMenuSheet) return fragment.requireView();
        }
        throw new AssertionError("no follower menu");
    }
}
