/*
 * Drives the My tags screen end to end against the server reached through RestStandIn. Two
 * throwaway users first store tags sharing a unique prefix, so the suggestion rows and their
 * counts are predictable. The signed-in user then stores one tag before edit profile opens, so the
 * tags screen starts with exactly one item. The test captures the intent that edit profile starts
 * and builds the tags screen from it. It then checks the input filter, Add enablement,
 * suggestions, adding, and saving while the screen is stopped, and hands the screen's result back
 * to edit profile.
 */
package com.torrenor.ozzy.c2m.screen.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.editprofile.EditProfileActivity;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * My tags from edit profile: the input filter, Add disabled on empty input, suggestions with their
 * counts from the other users' tags, Add and Save, read back from the stand-in and on edit profile.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTagsTest {

    @Test
    public void aSuggestedTagIsAddedAndSaved() throws Exception {
        // The spinner stores yarn and yarnx and the weaver stores only yarn, so yarn belongs to
        // two users and yarnx to one; the "2 people" check below depends on this.
        ApiRequests api = RestStandIn.api();
        String yarn = RestStandIn.unique("yarn");
        RestStandIn.signUp(api, RestStandIn.unique("spinner"));
        api.updateTags("[\"" + yarn + "\",\"" + yarn + "x\"]").execute();
        RestStandIn.signUp(api, RestStandIn.unique("weaver"));
        api.updateTags("[\"" + yarn + "\"]").execute();

        C2MMainActivity main = AppStart.signedInMainTabsWithBirthday("tagger").get();
        String me = SharedPrefUtils.getUserName();
        // This runs with the signed-in user's stored credentials, and it must happen before edit
        // profile loads so the list starts with the single "tea" item.
        api.updateTags("[\"tea\"]").execute();
        EditProfileActivity edit = com.torrenor.ozzy.c2m.screen.editprofile.EditProfileTest.openEditProfile(main);
        // Waits until edit profile's tags list has an adapter, so its tags have loaded before the
        // tags screen is opened.
        AppStart.waitFor(() -> ((RecyclerView) edit.findViewById(R.id.recycler_view_tags)).getAdapter() != null);
        edit.findViewById(R.id.tag_layout).performClick();
        // The started intent is captured, not run; it builds the tags screen with its extras and
        // later serves as the request in receiveResult.
        Intent open = shadowOf(edit).getNextStartedActivity();
        assertEquals(MyTagsActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MyTagsActivity> controller = Robolectric.buildActivity(MyTagsActivity.class, open).setup();
        MyTagsActivity tagsScreen = controller.get();
        RecyclerView myTags = tagsScreen.findViewById(R.id.my_tags_list);
        assertEquals(1, myTags.getAdapter().getItemCount());

        EditText input = tagsScreen.findViewById(R.id.my_tags_add_tag);
        android.view.View add = tagsScreen.findViewById(R.id.my_tags_add_tag_button);
        assertFalse(add.isEnabled());
        // Every character of "#!? " is filtered out, so the field stays empty and Add stays
        // disabled.
        input.setText("#!? ");
        assertEquals("", input.getText().toString());
        assertFalse(add.isEnabled());

        // A '#' in the middle is dropped, e.g. "ya#rn123" reads back as "yarn123", and the
        // non-empty text enables Add.
        input.setText(yarn.substring(0, 2) + "#" + yarn.substring(2));
        assertEquals(yarn, input.getText().toString());
        assertTrue(add.isEnabled());
        // Advances the main looper so delayed work posted by the text change can run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        RecyclerView suggestions = tagsScreen.findViewById(R.id.my_tags_suggestions);
        assertTrue(AppStart.waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() == 2));
        // Lets the list lay out its rows, so getChildAt returns them.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("#" + yarn, ((TextView) suggestions.getChildAt(0).findViewById(R.id.list_item_tag_suggestions_tag)).getText().toString());
        assertEquals("2 people", ((TextView) suggestions.getChildAt(0).findViewById(R.id.list_item_tag_suggestions_count)).getText().toString());
        assertEquals("#" + yarn + "x", ((TextView) suggestions.getChildAt(1).findViewById(R.id.list_item_tag_suggestions_tag)).getText().toString());

        // Tapping the second row copies its tag into the input without the '#'.
        suggestions.getChildAt(1).performClick();
        AppStart.waitFor(() -> input.getText().toString().equals(yarn + "x"));
        add.performClick();
        // Two items: "tea", which was already there, plus the added yarnx.
        assertEquals(2, myTags.getAdapter().getItemCount());
        assertTrue(shadowOf(tagsScreen).clickMenuItem(R.id.my_tags_save));
        // the user leaves while the save is on its way and comes back once it is stored
        controller.pause().stop();
        // The server holding two tags while the screen is stopped shows that the save kept running
        // after the user left.
        assertTrue(AppStart.waitFor(() -> stored(api, me).length() == 2));
        // Gives the response callback time to be posted, then runs it on the main looper while the
        // screen is still stopped.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        controller.start().resume();
        assertTrue("the save result reaches the screen", AppStart.waitFor(tagsScreen::isFinishing));
        // The stored array is compared as exact JSON text, so the order of the tags matters too.
        assertEquals("[\"" + yarn + "x\",\"tea\"]", stored(api, me).toString());

        // edit profile shows the saved tags
        shadowOf(edit).receiveResult(open, Activity.RESULT_OK, shadowOf(tagsScreen).getResultIntent());
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.recycler_view_tags)).getAdapter().getItemCount());
    }

    /**
     * Reads the nick's "tags" array from its bio. Any exception is rethrown as an unchecked
     * AssertionError, so waitFor conditions can call this without handling it.
     */
    private static JSONArray stored(ApiRequests api, String nick) {
        try {
            return api.fetchBioIdle(nick).execute().body().getJSONArray("tags");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
