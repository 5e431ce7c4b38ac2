/*
 * Exercises the my-songs screen opened from edit profile across three separate launches, checking
 * both the list on screen and the track ids the server reports. open taps the edit-songs button
 * and builds MySongsActivity from the captured intent. search types into the SearchView and
 * advances the main looper's clock. row lays the list out before taking a holder, and names reads
 * every row's title through it. drag synthesises a touch gesture on a row's handle. tracks reads
 * the spotify_id values from the bio. Each launch builds a new activity instance.
 */
package com.torrenor.ozzy.c2m.screen.editprofile.mysongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.editprofile.EditProfileActivity;
import com.torrenor.ozzy.c2m.screen.editprofile.EditProfileTest;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Profile songs from edit profile: search (and a search that finds nothing), add two; opened
 * again, drag the second above the first and save the order; opened again, delete one. Read on
 * screen and from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MySongsTest {

    @Test
    public void songsAreSearchedAddedOrderedAndDeleted() throws Exception {
        EditProfileActivity edit = EditProfileTest.openEditProfile(AppStart.signedInMainTabsWithBirthday("singer").get());
        String me = SharedPrefUtils.getUserName();
        ApiRequests api = RestStandIn.api();
        // The songs section must be visible on edit profile before its button is tapped.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.songs_wrapper_layout).getVisibility());
        MySongsActivity songsScreen = open(edit);
        RecyclerView list = songsScreen.findViewById(R.id.mySongsListView);
        TextView emptyTitle = songsScreen.findViewById(R.id.mySongsEmptyViewTitle);
        // A user with no songs sees this empty-state title.
        assertTrue(AppStart.waitFor(() -> "Add songs".equals(emptyTitle.getText().toString())));

        // A query with no matches switches the same empty view to its no-result title.
        search(songsScreen, "nothing like this");
        assertTrue(AppStart.waitFor(() -> "No result found".equals(emptyTitle.getText().toString())));

        search(songsScreen, "harbor");
        // This query returns two rows, in the order asserted next.
        assertTrue(AppStart.waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertEquals(List.of("Morning Tide", "Copper Sky"), names(list));
        // On a search row, the action button adds the song. The row's remove button turning
        // visible is the sign that the add was taken.
        row(list, 0).findViewById(R.id.listItemSongsActionButton).performClick();
        // the app has taken the first add before the second is tapped, so my songs keep the tapped order
        assertTrue(AppStart.waitFor(() -> row(list, 0).findViewById(R.id.listItemSongsRemoveButton).getVisibility() == View.VISIBLE));
        row(list, 1).findViewById(R.id.listItemSongsActionButton).performClick();
        assertTrue(AppStart.waitFor(() -> row(list, 1).findViewById(R.id.listItemSongsRemoveButton).getVisibility() == View.VISIBLE));
        // The server holds both tracks in the order they were tapped: row 0 first, then row 1.
        assertEquals(List.of("c2mtrack01", "c2mtrack04"), tracks(api, me));

        // the search cleared: my two songs
        search(songsScreen, "");
        assertTrue(AppStart.waitFor(() -> names(list).equals(List.of("Morning Tide", "Copper Sky"))));
        // clickMenuItem returns true only when the activity handled the Up item, and handling it
        // finishes the screen.
        assertTrue(shadowOf(songsScreen).clickMenuItem(android.R.id.home));
        assertTrue(songsScreen.isFinishing());

        // opened again: the second dragged above the first, then saved
        MySongsActivity ordering = open(edit);
        RecyclerView mine = ordering.findViewById(R.id.mySongsListView);
        assertTrue(AppStart.waitFor(() -> names(mine).equals(List.of("Morning Tide", "Copper Sky"))));
        // The dragged row moves above row 0, and the list shows the new order at once, with no
        // waiting.
        drag(mine, 1, 0);
        assertEquals(List.of("Copper Sky", "Morning Tide"), names(mine));
        // The save item must be visible to be clicked.
        assertTrue(shadowOf(ordering).getOptionsMenu().findItem(R.id.my_songs_order_save).isVisible());
        assertTrue(shadowOf(ordering).clickMenuItem(R.id.my_songs_order_save));
        // The screen finishes only after the save completes, so the wait polls for it.
        assertTrue(AppStart.waitFor(ordering::isFinishing));
        assertEquals("the saved order stays shown", List.of("Copper Sky", "Morning Tide"), names(mine));
        // The server now holds the swapped order.
        assertEquals(List.of("c2mtrack04", "c2mtrack01"), tracks(api, me));

        // opened again: delete one
        RecyclerView last = open(edit).findViewById(R.id.mySongsListView);
        assertTrue(AppStart.waitFor(() -> names(last).equals(List.of("Copper Sky", "Morning Tide"))));
        // With no search, the action button on a row of the user's own songs removes it. Row 0 is
        // Copper Sky, so only Morning Tide, c2mtrack01, remains.
        row(last, 0).findViewById(R.id.listItemSongsActionButton).performClick();
        assertTrue(AppStart.waitFor(() -> names(last).equals(List.of("Morning Tide"))));
        assertEquals(List.of("c2mtrack01"), tracks(api, me));
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call sees only the launch it
     * just caused.
     */
    private static MySongsActivity open(EditProfileActivity edit) {
        edit.findViewById(R.id.edit_songs_button_text).performClick();
        Intent open = shadowOf(edit).getNextStartedActivity();
        assertEquals(MySongsActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MySongsActivity.class, open).setup().get();
    }

    /**
     * Passing false changes the text without submitting it. Idling 600 ms advances the clock so
     * that search work delayed by up to that long runs.
     */
    private static void search(MySongsActivity screen, String text) {
        ((SearchView) screen.findViewById(R.id.mySongsSearchView)).setQuery(text, false);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /**
     * The list is laid out on every call, because a position that has not been laid out has no
     * holder and the lookup would return null.
     */
    private static View row(RecyclerView list, int position) {
        AppStart.layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.listItemSongsName)).getText().toString());
        }
        return names;
    }

    /** A finger on the row's handle, moved over the target row and lifted. */
    private static void drag(RecyclerView list, int from, int to) {
        // The gesture starts on the handle, not elsewhere on the row.
        View handle = row(list, from).findViewById(R.id.listItemSongsHandle);
        android.graphics.Rect at = new android.graphics.Rect();
        handle.getDrawingRect(at);
        // Touch events are dispatched to the list, so the handle's rect is converted from the
        // handle's coordinates into the list's.
        list.offsetDescendantRectToMyCoords(handle, at);
        float x = at.exactCenterX();
        float y = at.exactCenterY();
        // The target y goes a quarter further than the gap between the two rows' tops. Example:
        // tops 100 px apart, from 1 to 0, gives toY = y - 125.
        float toY = y - (row(list, from).getTop() - row(list, to).getTop()) * 1.25f;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, each covering a tenth of the path. The list is laid out before
        // each one so the rows' positions are current.
        for (int step = 1; step <= 10; step++) {
            AppStart.layOut(list);
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE, x, y + (toY - y) * step / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 300, MotionEvent.ACTION_UP, x, toY, 0));
        // Idling 500 ms lets the work posted after the lift run before the order is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static List<String> tracks(ApiRequests api, String nick) {
        try {
            // Any failure, including a missing body or field, is rethrown as an AssertionError so
            // the helper works inside assertions without checked exceptions.
            JSONArray tracks = api.fetchBioIdle(nick).execute().body().getJSONArray("spotify_tracks");
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < tracks.length(); i++) ids.add(tracks.getJSONObject(i).getString("spotify_id"));
            return ids;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
