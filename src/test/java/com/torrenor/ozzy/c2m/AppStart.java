package com.torrenor.ozzy.c2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.service.xmpp.C2MService;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;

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
        return launcherToMain(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** The same from the intent that opened the app: the launcher's, one with a link's data, a notification's. */
    public static Intent launcherToMain(Intent launcher) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(C2MApplication.class, context.getClass());
        // A device has an id (the chat login sends it); Robolectric's has none until it is set.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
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
        // Each start is a new process: close the chat an earlier start in this JVM left open, and its service with it.
        if (XmppService.instance != null) {
            XmppService.instance.disconnect();
            XmppService.instance = null;
        }
        C2MService service = Robolectric.buildService(C2MService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), C2MService.class), service.onBind(null));
        return service;
    }

    /** Robolectric runs no service the app starts: the host starts FileDownloader's download service from the app's intent, as Android does. */
    public static void startDownloadService() throws InterruptedException {
        Intent[] started = new Intent[1];
        assertTrue("the app starts the download service", waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && next.getComponent().getClassName().equals(FileDownloadService.SharedMainProcessService.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        }));
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started[0]).create().startCommand(0, 1);
    }

    /** Signs a new user up on the stand-in (stored as login stores it) and starts from the launcher to the main tabs. */
    public static ActivityController<C2MMainActivity> signedInMainTabs(String nickPrefix) throws Exception {
        RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique(nickPrefix));
        return mainTabs();
    }

    /** Starts from the launcher to the main tabs for the user already stored (RestStandIn.signUp). */
    public static ActivityController<C2MMainActivity> mainTabs() throws Exception {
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
