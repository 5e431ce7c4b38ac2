/*
 * Drives the edit profile screen end to end under Robolectric: the signed-in main activity opens
 * it through the Me tab, then the test edits the bio, birthday, badge visibility and tags,
 * checking each change on screen and by reading it back through the same ApiRequests client.
 * Values are seeded through the API before the screen opens, so its first load shows them.
 */
package com.torrenor.ozzy.c2m.screen.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.tags.MyTagsActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Edit profile from the Me tab: the bio (Save only while it differs), the birthday picker, a badge
 * hidden and shown again, and the tags row, read back on screen and from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /** Me tab, then its edit row: the edit profile screen as the app starts it. */
    public static EditProfileActivity openEditProfile(C2MMainActivity main) throws Exception {
        main.findViewById(R.id.bottom_nav_profile).performClick();
        AppStart.waitFor(() -> main.findViewById(R.id.me_edit_layout) != null);
        main.findViewById(R.id.me_edit_layout).performClick();
        // The click only records the start intent; building the activity from that intent below is
        // what runs the screen with whatever extras the main tab put on it.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(EditProfileActivity.class, open).setup().get();
    }

    private static String badgeSetting(ApiRequests api, String key) {
        try {
            // Fetches anew on each call so waitFor polls see the latest stored value; any failure
            // is rethrown as an AssertionError, which can leave a lambda where a checked exception
            // cannot.
            return api.fetchMeBioWithIdle().execute().body().getJSONObject("badge_settings").getString(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void bioBirthdayBadgesAndTagsAreEditedAndStored() throws Exception {
        C2MMainActivity main = AppStart.signedInMainTabsWithBirthday("editor").get();
        String me = SharedPrefUtils.getUserName();
        ApiRequests api = RestStandIn.api();
        // Seeded before opening the screen; the stored "1995-3-4" is shown as "March 4, 1995",
        // with an unpadded month and day.
        api.updateBirthday("1995-3-4").execute();
        api.updateTags("[\"knit\",\"tea\"]").execute();
        api.updateBio("Old bio").execute();

        EditProfileActivity edit = openEditProfile(main);
        EditText bio = edit.findViewById(R.id.edit_profile_bio);
        TextView birthday = edit.findViewById(R.id.edit_profile_birthday);
        assertTrue(AppStart.waitFor(() -> "Old bio".equals(bio.getText().toString()) && birthday.getText().length() > 0));
        assertEquals("March 4, 1995", birthday.getText().toString());

        // Save shows only while the text differs from the stored bio
        Menu menu = shadowOf(edit).getOptionsMenu();
        assertFalse(menu.findItem(R.id.edit_profile_save).isVisible());
        bio.setText("Tea and knitting");
        assertTrue(menu.findItem(R.id.edit_profile_save).isVisible());
        // "Tea and knitting" is 16 characters, so the counter reads its length against a limit of
        // 300.
        assertEquals("16/300", ((TextView) edit.findViewById(R.id.edit_profile_bio_counter)).getText().toString());
        // Restoring the old text hides Save again, so visibility follows a comparison with the
        // stored bio.
        bio.setText("Old bio");
        assertFalse(menu.findItem(R.id.edit_profile_save).isVisible());
        bio.setText("Tea and knitting");
        assertTrue(shadowOf(edit).clickMenuItem(R.id.edit_profile_save));
        assertTrue(AppStart.waitFor(() -> "Your profile has been updated".equals(ShadowToast.getTextOfLatestToast())));
        // After a successful save the new text is the stored bio, so Save hides again.
        assertFalse(menu.findItem(R.id.edit_profile_save).isVisible());
        assertEquals("Tea and knitting", api.fetchBioIdle(me).execute().body().getString("bio"));

        // the birthday picker
        birthday.performClick();
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 6 is July; the stored form below uses a one-based
        // month: "1990-7-5".
        picker.updateDate(1990, 6, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppStart.waitFor(() -> "July 5, 1990".equals(birthday.getText().toString())));
        assertEquals("1990-7-5", api.fetchBirthday().execute().body().getString("birthday"));

        // a tap on the followers badge hides it, a second shows it again
        RecyclerView badges = edit.findViewById(R.id.edit_profile_badges);
        assertEquals(4, badges.getAdapter().getItemCount());
        // Position 3 is the followers badge; each tap flips its follower_count setting between "1"
        // and "0".
        AppStart.tapItem(badges, 3);
        assertTrue(AppStart.waitFor(() -> "0".equals(badgeSetting(api, "follower_count"))));
        // Laying out the list creates the view holders that findViewHolderForAdapterPosition
        // needs; the hidden badge is drawn at an alpha of about 0.26.
        badges.layout(0, 0, 480, 800);
        assertEquals(0.26f, badges.findViewHolderForAdapterPosition(3).itemView.getAlpha(), 0.01f);
        AppStart.tapItem(badges, 3);
        assertTrue(AppStart.waitFor(() -> "1".equals(badgeSetting(api, "follower_count"))));
        // Checks that toggling the followers badge leaves the other badge settings as they were.
        assertEquals("1", badgeSetting(api, "story_like_count"));

        // the tags row shows the stored tags and opens the tag editor
        RecyclerView tags = edit.findViewById(R.id.recycler_view_tags);
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals(2, tags.getAdapter().getItemCount());
        // Measuring and laying out make the list create child views; without this, getChildAt(0)
        // has no child to click.
        tags.measure(0, 0);
        tags.layout(0, 0, 480, 200);
        tags.getChildAt(0).performClick();
        Intent tagEditor = shadowOf(edit).getNextStartedActivity();
        assertEquals(MyTagsActivity.class.getName(), tagEditor.getComponent().getClassName());
    }
}
