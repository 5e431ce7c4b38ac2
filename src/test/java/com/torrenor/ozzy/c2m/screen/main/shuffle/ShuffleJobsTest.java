/*
 * Runs the shuffle screen end to end under Robolectric. Each test first signs up users through one
 * shared ApiRequests client and gives them bios, tags, genders or stories. Only then does it start
 * the main tabs through AppStart and read the shuffle ListView. The last user signed up is the one
 * the app runs as, so the other users are the ones expected in the feed. Small helpers find a
 * nick's row by building each adapter view, find header views, submit searches, lay out the
 * history list so its rows exist, and send accelerometer events. Answers arrive asynchronously, so
 * assertions poll with AppStart.waitFor instead of reading once.
 */
package com.torrenor.ozzy.c2m.screen.main.shuffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.storydiscover.DiscoverableStory;
import com.google.android.material.tabs.TabLayout;
import com.torrenor.ozzy.c2m.screen.OverrideCountryPopupFragment;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.filter.FilterActivity;
import com.torrenor.ozzy.c2m.screen.filter.FilterNewDialogFragment;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The shuffle tab from the start: a stored signed-up user lands on it and sees the other users the
 * stand-in knows, with their bios and tags; a row opens the chat, a picture the profile, a picture
 * with an unseen story the story viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ShuffleJobsTest {

    /**
     * One client serves the whole class. The helpers call updateBio, updateTags and the story
     * upload right after signUp, so each of those acts on the user just signed up.
     */
    private final ApiRequests api = RestStandIn.api();

    /** A user signed up through the app's client, with a bio and tags. */
    private String user(String prefix, String bio, String... tags) throws Exception {
        // Everyone made by user is female; only the filter test, which needs male users, calls
        // userOfGender directly.
        return userOfGender(prefix, "f", bio, tags);
    }

    private String userOfGender(String prefix, String gender, String bio, String... tags) throws Exception {
        // The returned nick is the value that later rows, intent extras and server replies are
        // compared against.
        String nick = RestStandIn.signUp(api, RestStandIn.unique(prefix));
        api.updateBio(bio).execute();
        api.updateTags(new JSONArray(Arrays.asList(tags)).toString()).execute();
        // Birthday and gender are sent in one call; the gender here is what the filter test later
        // narrows the feed by.
        api.updateBirthdayAndGender("1999-5-17", gender, null, null).execute();
        return nick;
    }

    /** Posts a photo story for the signed-in user the way StoryUploadService does: presigned upload, then the story. */
    private void postPhotoStory() throws Exception {
        // A 64 by 64 all-black JPEG written to a temp file is enough to pass as a photo.
        File photo = File.createTempFile("story", ".jpg");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The reply's fields object carries both the presigned_url part, which holds the upload
        // URL and its form fields, and the file_name that the story later refers to.
        JSONObject fields = api.fetchPresignedUrl(".jpg").execute().body().getJSONObject("fields");
        JSONObject presigned = fields.getJSONObject("presigned_url");
        api.uploadFileToS3(presigned.getString("url"), presigned.getJSONObject("fields"),
                ServerUtils.getMultipartBody(photo.getPath()), photo.getPath()).execute();
        Map<String, String> story = new HashMap<>();
        story.put("type", "photo");
        // "c" is the same code the filter sheet stores for its first (Instant) source tab.
        story.put("source", "c");
        // Only the status field of the reply is checked, so a story rejected by the server fails
        // here instead of later in the feed.
        assertEquals("OK", api.prepareAndSendStory(story, fields.getString("file_name"), null, null).execute().body().getString("status"));
    }

    private static ListView feed(C2MMainActivity main) throws Exception {
        ListView list = main.findViewById(R.id.shuffle_list);
        // Requires more adapter items than header views, so a feed with headers but no user rows
        // does not count as filled.
        assertTrue("the feed fills", AppStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()));
        return list;
    }

    /** The list position of the nick's row, or -1. */
    private static int rowOf(ListView list, String nick) {
        // Each position gets a freshly built view. Positions whose view lacks the nick TextView
        // are skipped, so header positions are passed over.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView shown = list.getAdapter().getView(i, null, list).findViewById(R.id.shuffle_list_nick);
            if (shown != null && nick.equals(shown.getText().toString())) return i;
        }
        // Returning -1 lets callers assert that a user is absent, as the first test does for the
        // signed-in user.
        return -1;
    }

    @Test
    public void theFeedShowsOtherUsersAndOpensTheirChatProfileAndStory() throws Exception {
        // The hiker posts the story right after signing up, while still the signed-in user, so the
        // story is the hiker's.
        String hiker = user("hiker", "Out on the trails", "hiking", "maps");
        postPhotoStory();
        String cook = user("cook", "Soup all day", "cooking");
        // Created last, so the app runs as this user; it shares only the cooking tag with the
        // cook.
        String me = user("shuffler", "Here to meet people", "cooking", "chess");
        C2MMainActivity main = AppStart.mainTabs().get();
        ListView list = feed(main);

        assertEquals(-1, rowOf(list, me));
        View cookRow = list.getAdapter().getView(rowOf(list, cook), null, list);
        assertEquals("Soup all day", ((TextView) cookRow.findViewById(R.id.shuffle_list_bio)).getText().toString());
        // the tag both have is shown
        assertEquals("#cooking", ((TextView) cookRow.findViewById(R.id.tag_common_text_view)).getText().toString());

        // the row opens the chat with the user
        int cookAt = rowOf(list, cook);
        // Passes the row's own position and id, matching what a real tap on that row would
        // deliver.
        list.performItemClick(cookRow, cookAt, list.getAdapter().getItemId(cookAt));
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // activities started after this one.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(cook, chat.getStringExtra("chat_nick_key"));

        // a picture without a story opens the profile
        cookRow.findViewById(R.id.shuffle_list_profile_picture_overlay).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(cook, profile.getStringExtra("username"));

        // a picture with an unseen story opens the story viewer on that user's stories
        View hikerRow = list.getAdapter().getView(rowOf(list, hiker), null, list);
        hikerRow.findViewById(R.id.shuffle_list_profile_picture_overlay).performClick();
        Intent[] story = new Intent[1];
        // The array holds the intent because the lambda cannot assign a local variable; each poll
        // pops the next started activity until one appears.
        assertTrue("the story viewer starts once the photo is fetched",
                AppStart.waitFor(() -> (story[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(StoryDisplayActivity.class.getName(), story[0].getComponent().getClassName());
        // story_list is a parcelable list; its first entry must be the hiker's story.
        assertEquals(hiker, ((DiscoverableStory) story[0].getParcelableArrayListExtra("story_list").get(0)).getNick());
    }

    @Test
    public void reportingFromTheOptionsPopupBlocksTheUser() throws Exception {
        String spammer = user("spammer", "Buy now", "deals");
        String me = user("reporter", "Just browsing", "deals");
        ActivityController<C2MMainActivity> tabs = AppStart.mainTabs();
        C2MMainActivity main = tabs.get();
        ListView list = feed(main);
        View row = list.getAdapter().getView(rowOf(list, spammer), null, list);

        // The long press opens the options popup before the activity is recreated.
        row.findViewById(R.id.shuffle_list_profile_picture_overlay).performLongClick();
        ShadowLooper.idleMainLooper();
        // the device turns with the popup open; the report opens on the new screen
        main = tabs.recreate().get();
        ShadowLooper.idleMainLooper();
        // Looked up again by tag after recreation, because the popup shown on the old activity
        // belongs to a destroyed instance.
        DialogFragment options = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ShuffleLongPressPopup");
        options.getDialog().findViewById(R.id.optionsReport).performClick();
        ShadowLooper.idleMainLooper();
        // The report dialog fragment is tagged with the reported nick, so its lookup depends on
        // that nick.
        AlertDialog report = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(spammer)).getDialog();
        Button ok = report.getButton(AlertDialog.BUTTON_POSITIVE);
        // The positive button stays disabled until a reason radio button is checked.
        assertFalse("no reason, no report", ok.isEnabled());
        ((RadioButton) report.findViewById(R.id.report_bio)).setChecked(true);
        assertTrue(ok.isEnabled());
        ok.performClick();

        assertTrue(AppStart.waitFor(() -> "Reported. The user is blocked.".equals(ShadowToast.getTextOfLatestToast())));
        // the server blocked the user for me: the next feed leaves them out
        JSONArray users = api.requestShuffle(new HashMap<>()).execute().body().getJSONArray("online_users");
        for (int i = 0; i < users.length(); i++) assertNotEquals(spammer, users.getJSONObject(i).getString("nick"));
        // Confirms the calls above ran as the reporter, so the block belongs to that account.
        assertEquals(me, SharedPrefUtils.getUserName());
    }

    private static FilterNewDialogFragment openFilter(C2MMainActivity main) {
        main.findViewById(R.id.filter_layout).performClick();
        // Idling commits the show transaction so the sheet can be found by its tag.
        ShadowLooper.idleMainLooper();
        Fragment shuffle = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The sheet is shown from the shuffle fragment's child fragment manager, not the
        // activity's, so the lookup goes through the container fragment.
        return (FilterNewDialogFragment) shuffle.getChildFragmentManager().findFragmentByTag("FilterNewDialogFragment");
    }

    @Test
    public void theFilterIsForPlusAndNarrowsTheFeed() throws Exception {
        String anna = userOfGender("anna", "f", "Painter");
        String bert = userOfGender("bert", "m", "Drummer");
        // The signed-in user is male; without a filter both Anna and Bert appear, as the next line
        // checks.
        userOfGender("picky", "m", "Looking around");
        C2MMainActivity main = AppStart.mainTabs().get();
        ListView list = feed(main);
        assertTrue(rowOf(list, anna) >= 0 && rowOf(list, bert) >= 0);

        // without plus, applying sends the user to the plus page and stores nothing
        openFilter(main).getView().findViewById(R.id.applyFilterButton).performClick();
        // applyFilter checks the plus flag first and starts FilterActivity without saving or
        // broadcasting.
        assertEquals(FilterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(SharedPrefUtils.getFilter());

        // with plus (set by this test): the countries load, a country's regions load, women only narrows the feed
        SharedPrefUtils.setPlusAccount(true);
        View sheet = openFilter(main).getView();
        // countryWrapper is disabled while countries load and re-enabled on success or error, so
        // enabled means an answer arrived.
        assertTrue("countries load", AppStart.waitFor(() -> sheet.findViewById(R.id.countryWrapper).isEnabled()));
        sheet.findViewById(R.id.countryWrapper).performClick();
        // The country picker is an appcompat AlertDialog, unlike the framework AlertDialog the
        // report and history dialogs use.
        androidx.appcompat.app.AlertDialog countries = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView countryList = countries.getListView();
        int turkey = -1;
        // Searches by display name; if Turkey is missing, turkey stays -1 and the click below
        // fails.
        for (int i = 0; i < countryList.getAdapter().getCount(); i++) if ("Turkey".equals(countryList.getAdapter().getItem(i).toString())) turkey = i;
        // Picking a real country enables the city picker and starts the region load for its code.
        shadowOf(countryList).performItemClick(turkey);
        assertEquals("Turkey", ((TextView) sheet.findViewById(R.id.selectedCountryText)).getText().toString());
        assertTrue("regions load", AppStart.waitFor(() -> sheet.findViewById(R.id.cityWrapper).isEnabled()));
        ((TabLayout) sheet.findViewById(R.id.genderTabs)).getTabAt(1).select();
        sheet.findViewById(R.id.applyFilterButton).performClick();
        assertNotNull(SharedPrefUtils.getFilter());
        // The feed reloads with the saved filter: male Bert drops out and female Anna stays.
        assertTrue("the filtered feed comes", AppStart.waitFor(() -> rowOf(list, bert) < 0 && rowOf(list, anna) >= 0));

        // the story filter's summary names the Instant source, also when reopened and applied again
        for (int open = 0; open < 2; open++) {
            // fromWhere 1 selects story mode, so the source tabs are shown and the result goes to
            // the story filter preference.
            FilterNewDialogFragment.newInstance(1).show(main.getSupportFragmentManager(), "storyFilter");
            ShadowLooper.idleMainLooper();
            View stories = main.getSupportFragmentManager().findFragmentByTag("storyFilter").getView();
            // Only the first pass picks Instant; the second relies on the stored source "c"
            // selecting that tab again when the sheet reopens.
            if (open == 0) ((TabLayout) stories.findViewById(R.id.sourceTabs)).getTabAt(0).select();
            // With source "c" the story filter differs from the defaults, so it is saved with a
            // summary instead of removed.
            stories.findViewById(R.id.applyFilterButton).performClick();
            ShadowLooper.idleMainLooper();
            // filter_text is the summary built from the sheet's views when applying.
            String summary = new JSONObject(SharedPrefUtils.getStoryFilter()).getString("filter_text");
            assertTrue(open + ": " + summary, summary.contains("Instant"));
        }
    }

    /** The list header holding the view, or null. */
    private static View header(ListView list, int id) {
        // Header views occupy the first adapter positions, so only those positions are searched.
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }

    private static void search(C2MMainActivity main, String text) {
        EditText field = main.findViewById(R.id.shuffle_search_editText);
        field.setText(text);
        // Sending IME_ACTION_SEARCH submits the text as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The search history rows as shown. */
    private static List<TextView> history(C2MMainActivity main) {
        RecyclerView rows = main.findViewById(R.id.search_history_list);
        List<TextView> shown = new ArrayList<>();
        // A RecyclerView creates child views only after being measured and laid out; rows beyond
        // the 1600 px height would not be returned.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        for (int i = 0; i < rows.getChildCount(); i++) shown.add(rows.getChildAt(i).findViewById(R.id.searchHistoryText));
        return shown;
    }

    @Test
    public void searchingATagFindsItsUsersAndJoinsItAndTheHistoryRepeatsSearches() throws Exception {
        // A unique tag means only this run's paddler has it, so the search result is predictable.
        String tag = RestStandIn.unique("kayak");
        String paddler = user("paddler", "On the water", tag);
        String walker = user("walker", "On foot", "hiking");
        user("seeker", "Curious", "hiking");
        C2MMainActivity main = AppStart.mainTabs().get();
        ListView list = feed(main);

        search(main, "#" + tag);
        assertTrue("the tag's users", AppStart.waitFor(() -> rowOf(list, walker) < 0 && rowOf(list, paddler) >= 0));
        assertEquals("#" + tag, ((TextView) header(list, R.id.shuffle_header_tag)).getText().toString());
        header(list, R.id.shuffle_header_tag_join).performClick();
        // The join icon becomes visible once joining succeeds; the test polls because the join
        // request is asynchronous.
        assertTrue("joined", AppStart.waitFor(() -> header(list, R.id.shuffle_header_tag_join_icon).getVisibility() == View.VISIBLE));
        JSONArray found = api.searchByQuery("#" + tag).execute().body().getJSONArray("online_users");
        assertEquals("only the other user; I joined the tag but the feed leaves me out", 1, found.length());

        // A plain nick search replaces the tag results with that user.
        search(main, walker);
        assertTrue(AppStart.waitFor(() -> rowOf(list, walker) >= 0 && rowOf(list, paddler) < 0));

        // newest first; "#" keeps the tag searches; a row searches again
        EditText field = main.findViewById(R.id.shuffle_search_editText);
        field.setText("");
        // Clicking the empty field shows the full search history.
        field.performClick();
        List<TextView> all = history(main);
        assertEquals(walker, all.get(0).getText().toString());
        assertEquals("#" + tag, all.get(1).getText().toString());
        // Typing "#" narrows the history to tag searches, leaving only the earlier tag search.
        field.setText("#");
        List<TextView> tags = history(main);
        assertEquals(1, tags.size());
        // Clicking a history row runs that search again.
        tags.get(0).performClick();
        assertTrue(AppStart.waitFor(() -> rowOf(list, paddler) >= 0 && rowOf(list, walker) < 0));

        // Clear asks, then empties the history
        main.findViewById(R.id.clear_search_history_label).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so clearing the history finishes before the list is shown again.
        ShadowLooper.idleMainLooper();
        field.setText("");
        field.performClick();
        assertTrue(history(main).isEmpty());
    }

    /** Picks the spinner's entry of that text. */
    private static void choose(Spinner spinner, String text) {
        // Items are compared to the text with equals; when nothing matches, the selection is left
        // unchanged.
        for (int i = 0; i < spinner.getCount(); i++) if (text.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        // Idles so the spinner's selection listener runs before the caller's next step, such as
        // filling the region spinner.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aModeratorShakesTheShuffleToViewItAsAnotherCountry() throws Exception {
        user("local", "Here", "music");
        RestStandIn.makeModerator(user("moderator", "Watching", "music"));
        ActivityController<C2MMainActivity> tabs = AppStart.mainTabs();
        C2MMainActivity main = tabs.get();
        feed(main);
        // the stand-in answers is_moderator to the chat login's mobile_info; the shuffle listens for shakes on resume
        for (int i = 0; i < 4 && !C2MHelper.isModerator; i++) AppStart.waitFor(() -> C2MHelper.isModerator);
        assertTrue(C2MHelper.isModerator);
        ShadowSensorManager sensors = shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // The sensor is added first; pausing and resuming makes the shuffle register its shake
        // listener with it.
        tabs.pause().resume();
        DialogFragment popup = shake(main, sensors, accelerometer);
        // The root view gives access to both spinners and the button of the popup.
        View view = popup.getDialog().findViewById(R.id.override_country_shuffle).getRootView();

        // the United States needs a region
        choose(view.findViewById(R.id.override_country_countries), "United States");
        view.findViewById(R.id.override_country_shuffle).performClick();
        assertEquals("Please select region", ShadowToast.getTextOfLatestToast());
        // A United States pick without a region keeps the popup open.
        assertTrue(popup.getDialog().isShowing());

        // another country: the shuffle is asked for again as seen from there
        choose(view.findViewById(R.id.override_country_countries), "Turkey");
        view.findViewById(R.id.override_country_shuffle).performClick();
        ShadowLooper.idleMainLooper();
        // Turkey is stored as its code TR in a static field that outlives the popup.
        assertEquals("TR", OverrideCountryPopupFragment.selectedCountry);
        assertTrue(popup.getDialog() == null || !popup.getDialog().isShowing());

        // a US region is asked for as its code, which the popup reopened and closed by back keeps
        view = shake(main, sensors, accelerometer).getDialog().getWindow().getDecorView();
        choose(view.findViewById(R.id.override_country_countries), "United States");
        choose(view.findViewById(R.id.override_country_regions), "Texas");
        view.findViewById(R.id.override_country_shuffle).performClick();
        // A US region is stored as the country code joined to the region code.
        assertEquals("US_TX", OverrideCountryPopupFragment.selectedCountry);
        // The third popup is closed by back without a pick; the stored code must not change.
        shake(main, sensors, accelerometer).getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("US_TX", OverrideCountryPopupFragment.selectedCountry);
    }

    /** Shakes the phone (the detector counts shakes half a second apart) and returns the popup it opens. */
    private static DialogFragment shake(C2MMainActivity main, ShadowSensorManager sensors, Sensor accelerometer) throws InterruptedException {
        // Waits 600 ms so this shake falls more than half a second after any earlier one.
        Thread.sleep(600);
        // A reading of 40 on the x axis alone is strong enough to count as a shake.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {40f, 0f, 0f}).build());
        ShadowLooper.idleMainLooper();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("OverrideCountry");
    }

    @Test
    public void aProfilesTagChipSearchesTheShuffleForTheTag() throws Exception {
        String tag = RestStandIn.unique("jazz");
        String player = user("player", "Sax", tag);
        String other = user("other", "Drums", "rock");
        user("listener", "Ears", "rock");
        C2MMainActivity main = AppStart.mainTabs().get();
        ListView list = feed(main);
        // The player has no story, so the picture opens the profile.
        list.getAdapter().getView(rowOf(list, player), null, list).findViewById(R.id.shuffle_list_profile_picture_overlay).performClick();
        // Builds the profile activity from the intent the main screen started, so it receives the
        // same extras.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        RecyclerView tags = profile.findViewById(R.id.recycler_view_tags);
        assertTrue("the profile's tags", AppStart.waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() > 0));
        // Lays out the tag list so its chip views exist before clicking one.
        tags.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tags.layout(0, 0, 480, 200);
        // The player has a single tag, so the first chip is that tag.
        tags.getChildAt(0).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the search-tag item, as choosing it from the
        // menu would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.popup_menu_search_tag));

        Intent search = shadowOf(profile).getNextStartedActivity();
        assertEquals(C2MMainActivity.class.getName(), search.getComponent().getClassName());
        // A new main activity built from that intent must run the tag search on its own startup.
        C2MMainActivity searched = Robolectric.buildActivity(C2MMainActivity.class, search).setup().get();
        ListView results = searched.findViewById(R.id.shuffle_list);
        assertTrue("the tag's users", AppStart.waitFor(() -> results.getAdapter() != null
                && rowOf(results, player) >= 0 && rowOf(results, other) < 0));
        assertEquals("#" + tag, ((TextView) header(results, R.id.shuffle_header_tag)).getText().toString());
    }
}
