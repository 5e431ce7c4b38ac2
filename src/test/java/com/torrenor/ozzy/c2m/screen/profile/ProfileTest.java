package com.torrenor.ozzy.c2m.screen.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Profiles from the start: another user's profile from a shuffle row (follow, unfollow) and the
 * signed-in user's own profile from the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void anotherUsersProfileFromAShuffleRowFollowsAndUnfollows() throws Exception {
        ApiRequests api = RestStandIn.api();
        String star = RestStandIn.signUp(api, RestStandIn.unique("star"));
        api.updateBio("Knits on Sundays").execute();
        api.updateTags("[\"knit\",\"tea\"]").execute();

        C2MMainActivity main = AppStart.signedInMainTabs("fan").get();
        api.followUser(star).execute();
        main.findViewById(R.id.bottom_nav_shuffle).performClick();
        ListView list = main.findViewById(R.id.shuffle_list);
        View row = AppStart.rowWithText(list, R.id.shuffle_list_nick, star);
        assertNotNull("a shuffle row shows " + star, row);
        row.findViewById(R.id.shuffle_list_profile_picture_overlay).performClick();

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        TextView bio = profile.findViewById(R.id.profile_bio);
        assertTrue(AppStart.waitFor(() -> "Knits on Sundays".equals(bio.getText().toString())));
        assertEquals(star, ((TextView) profile.findViewById(R.id.profile_nick)).getText().toString());
        assertTrue(((TextView) profile.findViewById(R.id.register_date)).getText().toString().startsWith("Joined "));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.gift_frame_button).getVisibility());

        // the fan already follows the star: the profile asks and shows it
        TextView follow = profile.findViewById(R.id.profile_follow_button);
        assertTrue(AppStart.waitFor(() -> "Unfollow".equals(follow.getText().toString())));
        follow.performClick();
        assertEquals("Follow", follow.getText().toString());
        assertTrue(AppStart.waitFor(() -> followers(api, star) == 0));
        follow.performClick();
        assertEquals("Unfollow", follow.getText().toString());
        assertTrue(AppStart.waitFor(() -> followers(api, star) == 1));
    }

    @Test
    public void myOwnProfileFromTheMeTab() throws Exception {
        C2MMainActivity main = AppStart.signedInMainTabs("me").get();
        String me = SharedPrefUtils.getUserName();
        main.findViewById(R.id.bottom_nav_profile).performClick();
        AppStart.waitFor(() -> main.findViewById(R.id.me_nick_text_view) != null);
        main.findViewById(R.id.me_nick_text_view).performClick();

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        TextView date = profile.findViewById(R.id.register_date);
        assertTrue(AppStart.waitFor(() -> date.getText().toString().startsWith("Joined ")));
        assertEquals(me, ((TextView) profile.findViewById(R.id.profile_nick)).getText().toString());
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.profile_follow_button).getVisibility());
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.profile_chat_button).getVisibility());
    }

    private static int followers(ApiRequests api, String nick) {
        try {
            return api.fetchBioIdle(nick).execute().body().getInt("follower_count");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
