/*
 * Exercises what a posted story can go through afterwards: another user reports it from the grid,
 * its poster sees view and like counts and deletes stories, and a promote purchase runs against
 * the fake store. Each test posts through StoriesTest and then reads the server's copy with
 * storiesOf and storyField. Local helpers find views and dialogs: grid tiles, dialog fragments
 * nested in child managers, and the laid-out rows of my stories. promotesStarted drains
 * Robolectric's queue of started services, so each call reports only services started since the
 * one before. The chat connection is closed after every test.
 */
package com.torrenor.ozzy.c2m.screen.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.app.Dialog;
import android.content.res.Resources;
import android.content.Intent;
import android.graphics.Color;
import com.android.billingclient.api.ProxyBillingActivity;
import com.torrenor.ozzy.c2m.service.StoryPromoteForegroundService;
import org.json.JSONObject;
import store.PlayStore;
import java.math.BigDecimal;
import android.widget.ListView;
import android.widget.TextView;
import com.torrenor.ozzy.c2m.screen.mystory.MyStoryActivity;
import com.torrenor.ozzy.c2m.screen.newcamera.NewCameraActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import org.json.JSONArray;
import org.robolectric.shadows.ShadowDialog;
import java.util.ArrayList;
import java.util.List;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockItemHandler;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The stories jobs around a posted story: report, my stories, promote. Helpers are StoriesTest's. */
@RunWith(RobolectricTestRunner.class)
public class StoryJobsTest {

    @After
    public void closeChat() {
        // Runs after every test, so a connection opened by one test is not left open for the next.
        StoriesTest.disconnectChat();
    }

    /** The grid's tile of this poster. */
    private static View tile(C2MMainActivity main, String nick) {
        // Only children currently attached to the grid are searched, so a poster whose tile is not
        // laid out gives null.
        RecyclerView grid = main.findViewById(R.id.storiesList);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View name = grid.getChildAt(i).findViewById(R.id.story_owner_name);
            if (name != null && nick.equals(((android.widget.TextView) name).getText().toString())) return grid.getChildAt(i);
        }
        return null;
    }

    /** The shown dialog fragment with this tag, in any of the activity's fragment managers. */
    private static DialogFragment dialog(C2MMainActivity main, String tag) {
        // The activity's own manager is tried first, then each top-level fragment's child manager.
        // Once a fragment is found, later ones are not looked at, because the search only runs
        // while found is null.
        Fragment found = main.getSupportFragmentManager().findFragmentByTag(tag);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (found == null) found = fragment.getChildFragmentManager().findFragmentByTag(tag);
        }
        return (DialogFragment) found;
    }

    @Test
    public void aStoryIsReportedFromTheGrid() throws Exception {
        // The story's poster is whoever is logged in after posting, read right away before
        // storiesTab signs in the reporter.
        StoriesTest.postPhotoStory("storyreported", Color.BLUE);
        String poster = SharedPrefUtils.getUserName();
        long storyId = StoriesTest.storyField(poster, "story_id");

        C2MMainActivity main = StoriesTest.storiesTab("storyreporter");
        assertTrue(AppStart.waitFor(() -> StoriesTest.posters(main).contains(poster)));
        // a second tap on a tile at once is the grid's report
        View tile = tile(main, poster);
        // Two immediate clicks on one tile make the grid's double tap, which opens the options
        // rather than the viewer.
        tile.performClick();
        tile.performClick();
        assertTrue(AppStart.waitFor(() -> dialog(main, "StoryDiscover") != null));
        dialog(main, "StoryDiscover").requireView().findViewById(R.id.optionsReport).performClick();
        // The report dialog is tagged with the story's id, so the lookup uses the id read from the
        // server.
        assertTrue(AppStart.waitFor(() -> dialog(main, String.valueOf(storyId)) != null));
        androidx.appcompat.app.AlertDialog report = (androidx.appcompat.app.AlertDialog) dialog(main, String.valueOf(storyId)).getDialog();
        // The confirm button stays disabled until a reason is checked.
        assertFalse("no reason picked yet", report.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((RadioButton) report.findViewById(R.id.report_spam)).setChecked(true);
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the server took the report, and the poster is blocked and gone from the grid
        assertTrue(AppStart.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.block_after_report)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(BlockItemHandler.isBlockedNick(poster));
        assertFalse(StoriesTest.posters(main).contains(poster));
    }

    /** The rows of my stories, laid out, each with its views and likes text. */
    private static List<View> myStoryRows(MyStoryActivity mine) {
        ListView list = mine.findViewById(android.R.id.list);
        // ListView makes no rows until it is measured and laid out. The 4000 px height leaves room
        // for both stories' rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children holding the views text count as story rows; any other child of the
            // list is skipped.
            if (list.getChildAt(i).findViewById(R.id.my_story_views) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** How many stories the server keeps for the user, -1 when it can't be read. */
    private static int storyCount(String nick) {
        try {
            // The -1 from failed reads lets the waits below keep polling instead of throwing.
            return StoriesTest.storiesOf(nick).length();
        } catch (Exception e) {
            return -1;
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myStoriesShowViewsAndLikesAndOneIsDeletedAfterAsking() throws Exception {
        C2MMainActivity main = StoriesTest.postPhotoStory("storymine", Color.CYAN);
        String me = SharedPrefUtils.getUserName();
        String password = SharedPrefUtils.getPassword();
        NewCameraActivity camera = StoriesTest.openCamera(main);
        StoriesTest.sendStory(main, camera, StoriesTest.takePhoto(camera, Color.MAGENTA));
        // The second story is posted from the same tab; both must be on the server before the
        // first one's id is read.
        assertTrue(AppStart.waitFor(() -> storyCount(me) == 2));
        JSONArray posted = StoriesTest.storiesOf(me);
        String first = String.valueOf(posted.getJSONObject(0).getLong("story_id"));

        // another user watches and likes the first story
        RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("storyfan"));
        RestStandIn.api().likeStoryById(first).execute();
        RestStandIn.api().incrementStoryViews(Long.parseLong(first)).execute();
        // Puts the poster's credentials back, so the screens below run as the poster.
        SharedPrefUtils.setUserNameAndPassword(me, password);

        main.findViewById(R.id.myStoryEditButton).performClick();
        MyStoryActivity mine = StoriesTest.next(main, MyStoryActivity.class).get();
        assertTrue(AppStart.waitFor(() -> myStoryRows(mine).size() == 2));
        Resources res = mine.getResources();
        List<String> counts = new ArrayList<>();
        // Each row becomes one "views, likes" string, and the checks below use contains because
        // the row order is not fixed.
        for (View row : myStoryRows(mine)) counts.add(text(row, R.id.my_story_views) + ", " + text(row, R.id.my_story_like));
        // The liked and viewed story shows one view and one like, and the other shows zero of
        // each, in the app's plural strings.
        assertTrue(counts.toString(), counts.contains(res.getQuantityString(R.plurals.views, 1, 1) + ", "
                + res.getQuantityString(R.plurals.n_likes, 1, 1)));
        assertTrue(counts.toString(), counts.contains(res.getQuantityString(R.plurals.views, 0, 0) + ", "
                + res.getQuantityString(R.plurals.n_likes, 0, 0)));

        myStoryRows(mine).get(0).findViewById(R.id.my_story_delete_button).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("asks first", ask.isShowing());
        // Still two stories on the server while the confirmation is open, so nothing is deleted
        // before it is accepted.
        assertEquals(2, StoriesTest.storiesOf(me).length());
        ((androidx.appcompat.app.AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("gone on the server", AppStart.waitFor(() -> storyCount(me) == 1));

        // the other one was deleted meanwhile elsewhere: the server refuses, and the screen is not left blocked
        assertTrue(AppStart.waitFor(() -> myStoryRows(mine).size() == 1));
        // The remaining story is deleted straight through the API, so the screen's own delete then
        // meets a server refusal.
        RestStandIn.api().deleteStoryById(StoriesTest.storiesOf(me).getJSONObject(0).getInt("story_id")).execute();
        myStoryRows(mine).get(0).findViewById(R.id.my_story_delete_button).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failed delete must still hide the progress overlay, or the screen would stay
        // covered.
        assertTrue("the progress overlay goes", AppStart.waitFor(() -> mine.findViewById(R.id.my_story_progress).getVisibility() == View.GONE));
    }

    /** A promote package's price as the store's catalogue lists it. */
    private static String catalogued(String productId) throws Exception {
        JSONObject product = PlayStore.product(productId);
        // Micros are divided as a double and printed by BigDecimal.valueOf, which uses
        // Double.toString. For example, 1990000 micros in USD gives "1.99 USD", and 1000000 gives
        // "1.0 USD".
        return BigDecimal.valueOf(product.getLong("price_amount_micros") / 1000000.0) + " " + product.getString("price_currency_code");
    }

    @Test
    public void aStoryPromoteShowsTheStorePricesEndsUnpaidAndRestoresWhatTheStoreHolds() throws Exception {
        C2MMainActivity main = StoriesTest.postPhotoStory("storypromo", Color.YELLOW);
        String me = SharedPrefUtils.getUserName();
        // the header's promote answers once the tab has my story
        Intent[] opened = new Intent[1];
        // Tapping promote is retried, because it only answers once the tab has loaded the user's
        // story. The queue of started activities is drained each time, keeping any MyStoryActivity
        // intent found.
        assertTrue(AppStart.waitFor(() -> {
            main.findViewById(R.id.myStoryPromoteButton).performClick();
            Intent next;
            while ((next = shadowOf(main).getNextStartedActivity()) != null) {
                if (MyStoryActivity.class.getName().equals(next.getComponent().getClassName())) opened[0] = next;
            }
            return opened[0] != null;
        }));
        // The screen is built from the intent the header sent, so it gets the extras the header
        // put in.
        MyStoryActivity mine = Robolectric.buildActivity(MyStoryActivity.class, opened[0]).setup().get();
        // The catalogued format is "amount currency", so a space in the highest price shows the
        // store's prices have filled in.
        assertTrue(AppStart.waitFor(() -> myStoryRows(mine).size() == 1
                && text(myStoryRows(mine).get(0), R.id.storyPromoteHighPriceText).contains(" ")));
        View row = myStoryRows(mine).get(0);
        assertEquals(catalogued("story_promote_0"), text(row, R.id.storyPromoteMainPriceText));
        assertEquals(catalogued("story_promote_1"), text(row, R.id.storyPromoteMiddlePriceText));
        assertEquals(catalogued("story_promote_2"), text(row, R.id.storyPromoteHighPriceText));

        // the store's purchase screen ends with nothing paid, and restoring finds nothing: no promote starts
        row.findViewById(R.id.storyPromoteMainButton).performClick();
        // The billing library's proxy activity is the store's purchase screen, and it is moved
        // along with nothing approved.
        StoriesTest.next(mine, ProxyBillingActivity.class);
        // The condition never holds, so this only lets the wait's whole span pass for the unpaid
        // flow to end. Its result is ignored.
        AppStart.waitFor(() -> false);
        mine.findViewById(R.id.my_story_restore_purchases).performClick();
        // Neither the unpaid flow's end nor the restore started a promote.
        assertEquals(List.of(), promotesStarted());
        assertTrue(PlayStore.ownedProducts().isEmpty());
        assertEquals(0, StoriesTest.storyField(me, "promoted_views_remaining"));

        // paid by the test: the flow's end starts the promote with the store's purchase, and restoring starts it again
        PlayStore.approvePurchase("story_promote_1");
        row.findViewById(R.id.storyPromoteMiddleButton).performClick();
        StoriesTest.next(mine, ProxyBillingActivity.class);
        // The token is read from the store's owned purchase, so the started service must carry
        // that same token.
        List<String> token = List.of(PlayStore.ownedPurchase("story_promote_1").getString("purchaseToken"));
        assertEquals(token, promotesStarted());
        mine.findViewById(R.id.my_story_restore_purchases).performClick();
        // Because promotesStarted drains the queue, this list holds only the restore's start, and
        // that start repeats the token.
        assertEquals(token, promotesStarted());
        // Consumes the purchase at the end of the test.
        PlayStore.consume("story_promote_1");
    }

    /** The purchase tokens of the story promotes started since the last look. */
    private static List<String> promotesStarted() {
        List<String> tokens = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so the loop ends once every start
        // since the last call has been read.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (StoryPromoteForegroundService.class.getName().equals(started.getComponent().getClassName())) {
                tokens.add(started.getStringExtra("EXTRA_TRANSACTION_TOKEN"));
            }
        }
        return tokens;
    }
}
