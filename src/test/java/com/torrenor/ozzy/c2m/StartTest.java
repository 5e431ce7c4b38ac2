package com.torrenor.ozzy.c2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start as Android makes it: the Application from the manifest, then the manifest's launcher
 * activity (the splash), which hands over to C2MMainActivity; that routes a new install to
 * onboarding and a stored logged-in user to the main tabs. Runs against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void aNewInstallStartsOnOnboarding() throws Exception {
        Intent main = AppStart.launcherToMain();
        // It finishes in onCreate, so Android never starts or resumes it: create only.
        C2MMainActivity activity = Robolectric.buildActivity(C2MMainActivity.class, main).create().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, onboarding.findViewById(R.id.onboarding_start_now).getVisibility());
    }

    @Test
    public void aStoredLoggedInUserStartsOnTheMainTabs() throws Exception {
        C2MMainActivity activity = AppStart.signedInMainTabs("start").get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertFalse(next != null && OnboardingActivity.class.getName().equals(next.getComponent().getClassName()));
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_nav_shuffle).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_nav_profile).getVisibility());
    }
}
