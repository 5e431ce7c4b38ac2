package com.torrenor.ozzy.c2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.service.xmpp.C2MService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The program's start for the tests, as Android makes it: the manifest's launcher (the splash) hands on
 * to C2MMainActivity once the flags are in; a stored signed-up user lands on the main tabs.
 */
public final class AppStart {

    private AppStart() {
    }

    /** The splash from the launcher intent; returns the intent it hands on once the flags are in (or its 4 s timeout). */
    public static Intent launcherToMain() throws Exception {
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

    /** Robolectric starts no service on bindService: the host creates C2MService and hands on its binder, as Android does. */
    public static C2MService bindChatService() {
        C2MService service = Robolectric.buildService(C2MService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), C2MService.class), service.onBind(null));
        return service;
    }

    /** Signs a new user up on the stand-in (stored as login stores it) and starts from the launcher to the main tabs. */
    public static ActivityController<C2MMainActivity> signedInMainTabs(String nickPrefix) throws Exception {
        RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique(nickPrefix));
        Intent main = launcherToMain();
        bindChatService();
        return Robolectric.buildActivity(C2MMainActivity.class, main).setup();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most about 10 s. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
