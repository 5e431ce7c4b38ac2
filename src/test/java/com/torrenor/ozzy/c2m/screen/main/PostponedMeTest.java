/*
 * Launches a fresh install twice, switches on the postpone flag between the two launches, and
 * builds the main activity from the second launch's result. It then checks that the start honoured
 * the override: Promote is hidden, and the Me tab shows the postponed fragment. That fragment's
 * two buttons must start the sign-up and login screens. The controller is kept in a field so the
 * @After hook can close the chat that the test bound.
 */
package com.torrenor.ozzy.c2m.screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.login.LoginActivity;
import com.torrenor.ozzy.c2m.screen.pickusername.PickUserNameActivity;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A new install with registration postponed: the main tabs without Promote, and a Me tab that
 * offers Sign up and Log in.
 */
@RunWith(RobolectricTestRunner.class)
public class PostponedMeTest {

    private ActivityController<C2MMainActivity> main;

    @After
    public void closeChat() throws Exception {
        AppStart.closeChat(main);
    }

    @Test
    public void thePostponedMeTabOffersSignUpAndLogIn() throws Exception {
        // The server does not postpone; the developer's feature editor saves its flags with the switch on.
        AppStart.launcherToMain();
        // Copies the features the start stored and turns on one flag, so the override keeps every
        // other flag as it was read.
        JSONObject features = new JSONObject(SharedPrefUtils.getFeatures());
        features.put("postpone_register_enabled", true);
        SharedPrefUtils.setOverriddenFeatures(features.toString());
        // The second launch, with the override in place, supplies the Intent the main activity is
        // built from.
        Intent next = AppStart.launcherToMain();
        AppStart.bindChatService();
        main = Robolectric.buildActivity(C2MMainActivity.class, next).setup();
        C2MMainActivity activity = main.get();
        // Asserting the preference first tells a start that ignored the override apart from a
        // layout that failed to hide Promote.
        assertTrue(SharedPrefUtils.getPostponeRegister());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_nav_promote).getVisibility());

        activity.findViewById(R.id.bottom_nav_profile).performClick();
        // The fragment switch can finish after the click returns, so the container is polled
        // instead of checked once.
        assertTrue(AppStart.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof C2MMainActivity.PostponedMeFragment));
        activity.findViewById(R.id.postponed_me_signup_button).performClick();
        // getNextStartedActivity removes the intent it returns, so the read after the login click
        // sees only the login screen's intent.
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        assertNotNull(signUp);
        assertEquals(PickUserNameActivity.class.getName(), signUp.getComponent().getClassName());
        activity.findViewById(R.id.postponed_me_login_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
