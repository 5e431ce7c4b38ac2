package com.torrenor.ozzy.c2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.service.xmpp.C2MService;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start as Android makes it: the Application from the manifest, then the manifest's launcher
 * activity (the splash), which hands over to C2MMainActivity; that routes a new install to
 * onboarding and a stored logged-in user to the main tabs. Runs against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Splash from the launcher intent; returns the intent it hands on once the flags are in (or the 4 s timeout). */
    private Intent startFromLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(C2MApplication.class, context.getClass());
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launcher);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> splash =
                (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(splash, launcher).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            next = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertNotNull("the splash hands on", next);
        assertEquals(C2MMainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void pointAtStandIns() {
        SharedPrefUtils.setOverriddenFeatures("{\"xmpp\": \"localhost\", \"api\": \"" + RestStandIn.SERVER + "\"}");
    }

    @Test
    public void aNewInstallStartsOnOnboarding() throws Exception {
        pointAtStandIns();
        Intent main = startFromLauncher();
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
        RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("start"));
        pointAtStandIns();
        Intent main = startFromLauncher();
        // Robolectric starts no service on bindService: the host creates C2MService and hands on its binder, as Android does.
        C2MService service = Robolectric.buildService(C2MService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), C2MService.class), service.onBind(null));
        C2MMainActivity activity = Robolectric.buildActivity(C2MMainActivity.class, main).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertFalse(next != null && OnboardingActivity.class.getName().equals(next.getComponent().getClassName()));
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_nav_shuffle).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_nav_profile).getVisibility());
    }
}
