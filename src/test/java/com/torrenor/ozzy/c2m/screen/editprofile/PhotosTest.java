/*
 * Drives the edit-profile photo grid under Robolectric and checks each step against the photo list
 * the server returns. The one test calls addPhoto three times, then uses openPhoto with
 * sheetButton to press buttons in a photo's bottom sheet. dialogView finds that sheet by walking
 * the fragment managers. After each action, photos fetches the user's bio again, and urls/url
 * reduce it to hi_res strings so that order can be compared. The helpers expect the grid to hold
 * one item more than there are photos, the extra one being the add tile.
 */
package com.torrenor.ozzy.c2m.screen.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.gallery.MediaGalleryActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import vn.soltarix.mediapicker.activities.MediaPickerActivity;

/**
 * Profile photos in edit profile: each added through the gallery picker and the crop screen and
 * uploaded; one made the profile photo; removal refused at two photos, asked and done at three;
 * a photo shown in the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    @Test
    public void photosAreAddedOrderedRemovedAndShown() throws Exception {
        // Both storage permissions are granted up front so that no runtime permission request sits
        // between the taps and the media picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditProfileActivity edit = EditProfileTest.openEditProfile(AppStart.signedInMainTabsWithBirthday("photos").get());
        String me = SharedPrefUtils.getUserName();
        // This client reads the server's own record of the photos, separate from what the grid
        // shows.
        ApiRequests api = RestStandIn.api();
        // Positions in this grid are used both for photos and for the add tile that follows them.
        RecyclerView grid = edit.findViewById(R.id.multi_photos_recycler_view);

        // photosBefore is the photo count before the add, which is also the add tile's position: 0
        // for the first add, 1 for the second.
        addPhoto(edit, grid, "red", 0);
        addPhoto(edit, grid, "blue", 1);
        JSONArray two = photos(api, me);
        assertEquals(2, two.length());

        // two photos are the least: delete asks nothing and removes nothing
        openPhoto(edit, grid, 1);
        sheetButton(edit, R.id.photo_edit_delete_button).performClick();
        // Idling runs anything the delete click posted, so the count read next reflects it.
        ShadowLooper.idleMainLooper();
        assertEquals(2, photos(api, me).length());

        addPhoto(edit, grid, "green", 2);
        // This snapshot is in upload order (red, blue, green), and later expectations are written
        // as indices into it.
        JSONArray three = photos(api, me);

        // the third becomes the profile photo
        openPhoto(edit, grid, 2);
        sheetButton(edit, R.id.photo_edit_make_pp_button).performClick();
        // The picked photo moves to the front and the others keep their order, giving indices 2,
        // 0, 1 of the snapshot. waitFor polls because the server update finishes asynchronously.
        assertTrue(AppStart.waitFor(() -> urls(photos(api, me)).equals(
                List.of(url(three, 2), url(three, 0), url(three, 1)))));

        // removing the first asks, then removes it
        openPhoto(edit, grid, 0);
        sheetButton(edit, R.id.photo_edit_delete_button).performClick();
        // With three photos the delete button opens a confirmation, and nothing is removed until
        // it is answered, as the next assertion checks.
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, photos(api, me).length());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Grid position 0 now holds snapshot index 2 (green), so removing it leaves snapshot
        // indices 0 and 1 on the server.
        assertTrue(AppStart.waitFor(() -> urls(photos(api, me)).equals(List.of(url(three, 0), url(three, 1)))));
        // Two photos plus the add tile make three items.
        assertTrue(AppStart.waitFor(() -> grid.getAdapter().getItemCount() == 3));

        // show: the gallery opens at that photo
        openPhoto(edit, grid, 1);
        sheetButton(edit, R.id.photo_edit_display_button).performClick();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The start index matches grid position 1. The default of -1 makes a missing extra fail
        // the assertion.
        assertEquals(1, gallery.getIntExtra("media_gallery_start_index_extra", -1));
        // Building the gallery from the captured intent checks that it can start with those extras
        // without throwing.
        Robolectric.buildActivity(MediaGalleryActivity.class, gallery).setup();
    }

    /** The grid's add tile, Gallery, a photo picked in the system picker, the crop screen's Done. */
    private static void addPhoto(EditProfileActivity edit, RecyclerView grid, String color, int photosBefore) throws Exception {
        // The adapter is attached asynchronously, so the wait requires it to exist and to show the
        // add tile at position photosBefore.
        assertTrue(AppStart.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == photosBefore + 1));
        // findViewHolderForAdapterPosition returns null for positions that have not been laid out,
        // so the grid is laid out first.
        AppStart.layOut(grid);
        grid.findViewHolderForAdapterPosition(photosBefore).itemView.findViewById(R.id.photo_edit_footer_container).performClick();
        // Idling lets the media options dialog be shown before dialogView looks for it.
        ShadowLooper.idleMainLooper();
        dialogView(edit).findViewById(R.id.mediaOptionsGalleryButton).performClick();
        Intent open = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaPickerActivity.class.getName(), open.getComponent().getClassName());

        // setup() takes the picker through create, start and resume, and during these it launches
        // the ACTION_GET_CONTENT request checked next.
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, open).setup().get();
        Intent getContent = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        // Naming the file after the colour keeps the three photos as separate files.
        File photo = new File(picker.getCacheDir(), color + ".jpg");
        // ffmpeg's lavfi colour source renders one 120x80 frame of solid colour into the JPEG.
        // ffmpeg must be on the PATH, and inheritIO sends its errors to the test output.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + color + ":s=120x80",
                "-frames:v", "1", photo.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        // The file URI is delivered as the result of the GET_CONTENT request, in place of the
        // system picker's answer.
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowLooper.idleMainLooper();
        picker.findViewById(R.id.photo_crop_done).performClick();
        // A finishing picker means the crop was accepted and a result was set.
        assertTrue(picker.isFinishing());

        // The picker's result intent is returned to edit profile as the answer to its original
        // launch. The grid gains the photo from this.
        shadowOf(edit).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The new photo plus the add tile make photosBefore + 2 items.
        assertTrue(AppStart.waitFor(() -> grid.getAdapter().getItemCount() == photosBefore + 2));
    }

    /**
     * The item container, rather than the add tile's footer, opens the photo's bottom sheet.
     * Idling lets the sheet be shown before the caller looks for its buttons.
     */
    private static void openPhoto(EditProfileActivity edit, RecyclerView grid, int position) {
        AppStart.layOut(grid);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.photo_edit_item_container).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View sheetButton(EditProfileActivity edit, int id) {
        return dialogView(edit).findViewById(id);
    }

    /**
     * For each top-level fragment, the child fragments are checked before the fragment itself, and
     * the first DialogFragment that has a view wins. When none is found, the AssertionError fails
     * the test with a plain message.
     */
    private static View dialogView(EditProfileActivity edit) {
        for (Fragment fragment : edit.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof DialogFragment && child.getView() != null) return child.getView();
            }
            if (fragment instanceof DialogFragment && fragment.getView() != null) return fragment.getView();
        }
        throw new AssertionError("no dialog shown");
    }

    /**
     * The bio is fetched synchronously. Any failure, including a missing body, is rethrown as an
     * AssertionError, so this can be called inside waitFor lambdas, which cannot throw checked
     * exceptions.
     */
    private static JSONArray photos(ApiRequests api, String nick) {
        try {
            return api.fetchBioIdle(nick).execute().body().getJSONArray("user_photos");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String url(JSONArray photos, int index) {
        return photos.optJSONObject(index).optString("hi_res");
    }

    /**
     * The URLs keep the server's order, so comparing them with List.equals also checks the order.
     */
    private static List<String> urls(JSONArray photos) {
        List<String> urls = new java.util.ArrayList<>();
        for (int i = 0; i < photos.length(); i++) urls.add(url(photos, i));
        return urls;
    }
}
