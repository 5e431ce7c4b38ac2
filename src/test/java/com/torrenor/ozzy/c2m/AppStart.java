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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.screen.C2MActivity;
import com.torrenor.ozzy.c2m.service.xmpp.C2MService;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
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
        // Each start is a new process: its in-process broadcasts reach no receiver of an earlier start.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Nor the registration flags an earlier start in this JVM set.
        C2MHelper.hasRegistered = false;
        C2MHelper.hasSynced = false;
        // Nor are its download service and FileDownloader's hand-overs to the main thread (Robolectric dropped the messages
        // they waited on): FileDownloader keeps both in statics, and this start asks for its own service.
        Object downloads = FileDownloadServiceProxy.getConnectionListener();
        Field downloadService = downloads.getClass().getDeclaredField("handler");
        downloadService.setAccessible(true);
        downloadService.set(downloads, null);
        for (String handOvers : new String[] {"waitingQueue", "disposingList"}) {
            Field queue = FileDownloadMessageStation.class.getDeclaredField(handOvers);
            queue.setAccessible(true);
            ((java.util.Collection<?>) queue.get(FileDownloadMessageStation.getImpl())).clear();
        }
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

    /** Runs the next start of this service the app asked for (others it started on the way are passed), as Android would. */
    public static void runService(Class<? extends android.app.Service> expected) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(expected.getSimpleName() + " started", intent);
        } while (!expected.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildService(expected, intent).create().startCommand(0, 1);
    }

    /** WorkManager's initializer from the manifest, as Android creates the provider at the start of the app's (default) process. */
    public static void startWorkManager() {
        String packageName = C2MApplication.getInstance().getPackageName();
        org.robolectric.shadows.ShadowApplication.setProcessName(packageName);
        C2MApplication.getInstance().getApplicationInfo().processName = packageName;
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.torrenor.ozzy.c2m.androidx-startup");
    }

    /** A list laid out on a 480x800 screen, as a frame would. */
    public static void layOut(androidx.recyclerview.widget.RecyclerView list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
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

    /** As signedInMainTabs, for a user who gave a birthday and a gender at sign-up, so the start asks for neither. */
    public static ActivityController<C2MMainActivity> signedInMainTabsWithBirthday(String nickPrefix) throws Exception {
        app.api.ApiRequests api = RestStandIn.api();
        RestStandIn.signUp(api, RestStandIn.unique(nickPrefix));
        api.updateBirthdayAndGender("1990-5-6", "f", null, null).execute();
        return mainTabs();
    }

    /**
     * The chat connection is one per process: once the start's connect has ended (a connect still
     * running would be cut off and leave the next start waiting on it), it is closed so the next
     * start makes its own; then the screen is closed, so its receivers hear no later test.
     */
    public static void closeChat(ActivityController<? extends C2MActivity> screen) throws InterruptedException {
        if (screen == null) return;
        C2MActivity activity = screen.get();
        if (activity.getService() != null && C2MService.connectionManager != null) {
            waitFor(() -> activity.getService().getConnectionStatus() != XmppService.ConnectionState.CONNECTING);
            activity.getService().disconnect();
        }
        screen.pause().stop().destroy();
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

    /** Scrolls the list row by row until a shown row's text view holds the text (waiting for the list's answers); that row, or null. */
    public static android.view.View rowWithText(android.widget.AbsListView list, int textId, String text) throws InterruptedException {
        android.view.View[] row = new android.view.View[1];
        waitFor(() -> {
            for (int position = 0; position < list.getCount() && row[0] == null; position++) {
                list.setSelection(position);
                list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                        android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                for (int i = 0; i < list.getChildCount(); i++) {
                    android.view.View shown = list.getChildAt(i).findViewById(textId);
                    if (shown instanceof android.widget.TextView && text.equals(((android.widget.TextView) shown).getText().toString())) {
                        row[0] = list.getChildAt(i);
                    }
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** A finger's tap (down, up) on the item at that adapter position, laid out in 480x800; for lists that read touches. */
    public static void tapItem(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        android.view.View item = list.findViewHolderForAdapterPosition(position).itemView;
        float x = (item.getLeft() + item.getRight()) / 2f;
        float y = (item.getTop() + item.getBottom()) / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
