/*
 * Checks the counts the Me tab shows and the screens it opens. The test first creates activity on
 * the server: a separately signed-up user follows the current one, and two chat peers each send
 * two messages. It then opens the tab and compares the badge texts. text returns null for a
 * missing view so it can be polled while the tab is still being built. next clicks a view and
 * returns the class of the activity that started. main is a field so the @After method can close
 * the chat for it.
 */
package com.torrenor.ozzy.c2m.screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.addframe.AddFrameActivity;
import com.torrenor.ozzy.c2m.screen.editprofile.EditProfileActivity;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.screen.settings.SettingsActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.service.xmpp.ChatPeer;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The Me tab from the start: the counts the server keeps (users one chatted with, followers,
 * likes, super messages) and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Returning null for a missing view lets waitFor poll before the tab exists without throwing.
     */
    private static String text(C2MMainActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * assertNotNull fails clearly when the click started nothing. Reading the intent removes it,
     * so each call sees only its own launch.
     */
    private static String next(C2MMainActivity activity, int clicked) {
        activity.findViewById(clicked).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent.getComponent().getClassName();
    }

    private ActivityController<C2MMainActivity> main;

    @After
    public void closeChat() throws Exception {
        AppStart.closeChat(main);
    }

    @Test
    public void theMeTabShowsTheServersCountsAndOpensItsScreens() throws Exception {
        // The follower is signed up before the main tabs start, and signUp's result is its nick.
        String follower = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("fan"));
        main = AppStart.signedInMainTabs("me");
        C2MMainActivity activity = main.get();
        String me = SharedPrefUtils.getUserName();
        // the follower follows from its own session
        SharedPrefUtils.setUserNameAndPassword(follower, "secret123");
        assertTrue(C2MApplication.getInstance().getApiRequests().followUser(me).execute().isSuccessful());
        SharedPrefUtils.setUserNameAndPassword(me, "secret123");
        // two users chat with me, one of them twice
        for (String password : new String[]{RestStandIn.unique("pw"), RestStandIn.unique("pw")}) {
            // try-with-resources closes each peer once its messages are sent.
            try (ChatPeer peer = new ChatPeer(C2MHelper.anonymizeNick(password), password)) {
                peer.send(me, "hi");
                peer.send(me, "hello again");
            }
        }

        activity.findViewById(R.id.bottom_nav_profile).performClick();
        assertTrue("the server's counts are shown", AppStart.waitFor(() ->
                "2".equals(text(activity, R.id.conversation_badge_count_text_view))));
        assertEquals("1", text(activity, R.id.follow_badge_count_text_view));
        assertEquals("0", text(activity, R.id.like_badge_count_text_view));
        assertEquals("0", text(activity, R.id.super_message_count_text_view));
        assertEquals(me, text(activity, R.id.me_nick_text_view));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.me_plus_badge_image_view).getVisibility());
        // These visibilities are as they are for this user, who has no frame yet.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_frame_text).getVisibility());

        assertEquals(EditProfileActivity.class.getName(), next(activity, R.id.me_edit_layout));
        assertEquals(SettingsActivity.class.getName(), next(activity, R.id.settings_profile));
        assertEquals(AddFrameActivity.class.getName(), next(activity, R.id.add_frame_button));
        // The nick text opens the profile screen.
        assertEquals(ProfileActivity.class.getName(), next(activity, R.id.me_nick_text_view));
    }
}
