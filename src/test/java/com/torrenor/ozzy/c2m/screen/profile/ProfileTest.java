/*
 * Drives ProfileActivity from the main tabs in Robolectric against RestStandIn, with users and
 * their content set up first through ApiRequests and results read off the screen or back from the
 * API. upload makes a media file with an external ffmpeg process and sends it through the
 * presigned-URL flow. It returns the stored file name, which the profile-audio, user-picture and
 * story calls are then given. signUp and followers are small helpers over the same ApiRequests.
 * Robolectric only records the intents of started screens, so each test takes the next recorded
 * intent and builds that screen itself.
 */
package com.torrenor.ozzy.c2m.screen.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.multiphoto.MultiPhotoViewerActivity;
import com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Profiles from the start: another user's profile from a shuffle row (bio, join date, voice intro
 * length, the shared tag first, follow and unfollow) and the signed-in user's own profile from the
 * Me tab (photo pages and the photo viewer, the story ring and the story viewer).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The ApiRequests calls act for whichever user signed up last: the bio, both tags and the
     * voice intro go to the star, then the single tag and the follow go to the fan.
     */
    @Test
    public void anotherUsersProfileFromAShuffleRowFollowsAndUnfollows() throws Exception {
        ApiRequests api = RestStandIn.api();
        String star = RestStandIn.signUp(api, RestStandIn.unique("star"));
        api.updateBio("Knits on Sundays").execute();
        api.updateTags("[\"knit\",\"tea\"]").execute();
        // 12 is the length sent with the stored audio name, not the length of the generated tone;
        // the profile shows this sent value as 00:12 below.
        api.presignedSetProfileAudio(12, upload(api, "voice.m4a")).execute();

        // a fan with the tag "tea", who follows the star
        signUp(api, "fan");
        api.updateTags("[\"tea\"]").execute();
        // The follow is made before any screen opens, so the profile has to load the existing
        // state and start with Unfollow rather than Follow.
        api.followUser(star).execute();
        C2MMainActivity main = AppStart.mainTabs().get();
        main.findViewById(R.id.bottom_nav_shuffle).performClick();
        // The shuffle list view is added only after the tab switch has run, so its lookup is
        // polled rather than read at once.
        assertTrue(AppStart.waitFor(() -> main.findViewById(R.id.shuffle_list) != null));
        ListView list = main.findViewById(R.id.shuffle_list);
        // rowWithText searches the list for the row whose nick field shows the star; a null result
        // fails the next assertion with the nick in its message.
        View row = AppStart.rowWithText(list, R.id.shuffle_list_nick, star);
        assertNotNull("a shuffle row shows " + star, row);
        row.findViewById(R.id.shuffle_list_profile_picture_overlay).performClick();

        // The row click is only recorded as an intent, and the profile is built from that same
        // intent so it carries whatever extras the row put on it.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        TextView bio = profile.findViewById(R.id.profile_bio);
        // The bio comes from a load that ends after setup, so it is polled; once it shows, the
        // nick, join date and voice length are read without waiting.
        assertTrue(AppStart.waitFor(() -> "Knits on Sundays".equals(bio.getText().toString())));
        assertEquals(star, ((TextView) profile.findViewById(R.id.profile_nick)).getText().toString());
        assertTrue(((TextView) profile.findViewById(R.id.register_date)).getText().toString().startsWith("Joined "));
        // The 12 seconds sent with the audio are formatted as two-digit minutes and seconds.
        assertEquals("00:12", ((TextView) profile.findViewById(R.id.profile_sound_player_duration)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.gift_frame_button).getVisibility());
        RecyclerView tags = profile.findViewById(R.id.recycler_view_tags);
        // A RecyclerView makes no children until it is measured and laid out: exactly 480 px wide,
        // height spec 0 (UNSPECIFIED), then a 480 by 200 layout.
        tags.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        tags.layout(0, 0, 480, 200);
        // The first tag chip's first child holds the text. The fan shares only tea with the star,
        // so tea is shown first, ahead of knit, with a # prefix.
        assertEquals("#tea", ((TextView) ((ViewGroup) tags.getChildAt(0)).getChildAt(0)).getText().toString());

        // the fan already follows the star: the profile asks and shows it
        TextView follow = profile.findViewById(R.id.profile_follow_button);
        assertTrue(AppStart.waitFor(() -> "Unfollow".equals(follow.getText().toString())));
        // The label flips at once on the click, while the server call runs behind it; the follower
        // count is then polled until the unfollow has reached the server.
        follow.performClick();
        assertEquals("Follow", follow.getText().toString());
        assertTrue(AppStart.waitFor(() -> followers(api, star) == 0));
        // The second click follows again, and the count goes back to one, the fan.
        follow.performClick();
        assertEquals("Unfollow", follow.getText().toString());
        assertTrue(AppStart.waitFor(() -> followers(api, star) == 1));
    }

    /** A file of that name made by Debian's ffmpeg (a tone or a solid picture), uploaded as the app uploads: its stored name. */
    private static String upload(ApiRequests api, String name) throws Exception {
        // The file goes in the app's cache dir under the given name, and its extension sets both
        // the ffmpeg output format and the presigned request.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // An .m4a name gets a 2-second sine tone. Any other name gets a 64x64 solid picture whose
        // colour is the name without .jpg, with story mapped to green: red.jpg gives color=c=red
        // and story.jpg gives color=c=green.
        String input = name.endsWith(".m4a") ? "sine=duration=2" : "color=c=" + name.replace(".jpg", "").replace("story", "green") + ":s=64x64";
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", input, "-frames:v", "1",
                file.getPath()).inheritIO().start();
        // Exit code 0 means ffmpeg wrote the file; a missing tool or a bad filter fails the test
        // here.
        assertEquals(0, ffmpeg.waitFor());
        // The extension from the last dot, such as .m4a or .jpg, is sent; a name with no dot would
        // make substring(-1) throw.
        JSONObject fields = api.fetchPresignedUrl(name.substring(name.lastIndexOf('.'))).execute().body().getJSONObject("fields");
        // The reply nests the real upload target, a url with its own form fields, inside
        // presigned_url, next to the file_name the server will keep.
        JSONObject target = fields.getJSONObject("presigned_url");
        // The local file is sent as a multipart part named file with a generic binary type.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        api.uploadFileToS3(target.getString("url"), target.getJSONObject("fields"), body, file.getPath()).execute();
        // The server-side file_name, not the local path, is what the later profile, picture and
        // story calls refer to.
        return fields.getString("file_name");
    }

    @Test
    public void myOwnProfileFromTheMeTabShowsMyPhotosAndStory() throws Exception {
        ApiRequests api = RestStandIn.api();
        String me = signUp(api, "me");
        for (String color : new String[]{"red", "blue"}) {
            // Each picture is uploaded and then registered as a user picture, so the profile pager
            // gets two pages.
            api.presignedUploadUserPicture(upload(api, color + ".jpg")).execute();
        }
        // The map is copied into a HashMap so that what is passed on is mutable; Map.of on its own
        // rejects any put.
        Map<String, String> story = new HashMap<>(Map.of("type", "photo", "source", "g", "hasEditing", "0"));
        // An OK status confirms the story is stored before the profile loads, so the story ring
        // can appear.
        assertEquals("OK", api.prepareAndSendStory(story, upload(api, "story.jpg"), null, null).execute().body().getString("status"));
        C2MMainActivity main = AppStart.mainTabs().get();
        main.findViewById(R.id.bottom_nav_profile).performClick();
        AppStart.waitFor(() -> main.findViewById(R.id.me_nick_text_view) != null);
        // On the Me tab, tapping one's own nick opens ProfileActivity for the signed-in user.
        main.findViewById(R.id.me_nick_text_view).performClick();

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        TextView date = profile.findViewById(R.id.register_date);
        // The join date is polled because it shows only once the profile load has finished.
        assertTrue(AppStart.waitFor(() -> date.getText().toString().startsWith("Joined ")));
        assertEquals(me, ((TextView) profile.findViewById(R.id.profile_nick)).getText().toString());
        // On one's own profile, follow and chat are INVISIBLE rather than GONE, so they still take
        // up their layout space.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.profile_follow_button).getVisibility());
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.profile_chat_button).getVisibility());

        // two photo pages; a photo opens the photo viewer
        ViewPager photos = profile.findViewById(R.id.profile_photos_pager);
        assertEquals(2, photos.getAdapter().getCount());
        // findViewById on the pager finds the first page's picture, and its click records the
        // viewer intent.
        photos.findViewById(R.id.multi_profile_picture).performClick();
        Intent viewer = shadowOf(profile).getNextStartedActivity();
        assertEquals(MultiPhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());

        // the story ring opens the story viewer
        assertTrue(AppStart.waitFor(() -> profile.findViewById(R.id.profile_story_layout).getVisibility() == View.VISIBLE));
        profile.findViewById(R.id.profile_story_thumb).performClick();
        assertEquals(StoryDisplayActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // the photo viewer opened again once I am logged out closes and sends me to the start
        SharedPrefUtils.removeUser();
        // isFinishing right after setup means finish() ran during creation.
        assertTrue(Robolectric.buildActivity(MultiPhotoViewerActivity.class, viewer).setup().get().isFinishing());
    }

    @Test
    public void aChatsHeaderOpensTheProfile() throws Exception {
        ApiRequests api = RestStandIn.api();
        // pal gets a bio; talker, signed up last, is the user the screens run as.
        String pal = RestStandIn.signUp(api, RestStandIn.unique("pal"));
        api.updateBio("Says hello first").execute();
        signUp(api, "talker");
        C2MMainActivity main = AppStart.mainTabs().get();
        main.findViewById(R.id.bottom_nav_shuffle).performClick();
        assertTrue(AppStart.waitFor(() -> main.findViewById(R.id.shuffle_list) != null));
        // rowWithText returns null when pal has no row, and this chained call would then throw
        // instead of asserting.
        AppStart.rowWithText((ListView) main.findViewById(R.id.shuffle_list), R.id.shuffle_list_nick, pal)
                .findViewById(R.id.shuffle_list_profile_picture_overlay).performClick();
        // The profile is built from the intent the row click recorded.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView bio = profile.findViewById(R.id.profile_bio);
        assertTrue(AppStart.waitFor(() -> "Says hello first".equals(bio.getText().toString())));
        // The chat button is tapped only after the bio shows, so the profile has loaded the user
        // it opens a chat with.
        profile.findViewById(R.id.profile_chat_button).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

        ActivityController<ChatActivity> chatController = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        ChatActivity chatScreen = chatController.get();
        // The action bar's custom view is the chat header, and clicking it starts the profile of
        // the other side.
        chatScreen.getSupportActionBar().getCustomView().performClick();
        // Running the posted main-thread work makes sure the profile start has been recorded
        // before it is read.
        ShadowLooper.idleMainLooper();
        Intent again = shadowOf(chatScreen).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), again.getComponent().getClassName());
        // The chat passes the profile's user in the username extra, which must be pal.
        assertEquals(pal, again.getStringExtra("username"));
        ProfileActivity fromChat = Robolectric.buildActivity(ProfileActivity.class, again).setup().get();
        TextView bioFromChat = fromChat.findViewById(R.id.profile_bio);
        assertTrue(AppStart.waitFor(() -> "Says hello first".equals(bioFromChat.getText().toString())));
        // back from the profile, the chat is closed
        chatController.pause().stop().destroy();
    }

    /** A user who signed up with a birthday and a gender (so the start asks for neither), stored as login stores it. */
    private static String signUp(ApiRequests api, String prefix) throws Exception {
        // The nick returned here is what the tests compare screen text with.
        String nick = RestStandIn.signUp(api, RestStandIn.unique(prefix));
        // These are sent as the user just signed up, before mainTabs starts as that user.
        api.updateBirthdayAndGender("1990-5-6", "f", null, null).execute();
        return nick;
    }

    /**
     * Failures are rethrown as an unchecked AssertionError so this can be called inside the
     * waitFor lambdas, and a failed request fails the test.
     */
    private static int followers(ApiRequests api, String nick) {
        try {
            // fetchBioIdle reads the public profile JSON of the given nick, whose follower_count
            // is compared with 0 or 1.
            return api.fetchBioIdle(nick).execute().body().getInt("follower_count");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
