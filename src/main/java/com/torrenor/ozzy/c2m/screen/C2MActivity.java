package com.torrenor.ozzy.c2m.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.ApiRequests;
import app.api.EmptyCallback;

import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.applock.AppLockActivity;
import com.torrenor.ozzy.c2m.service.xmpp.C2MService;
import com.torrenor.ozzy.c2m.service.xmpp.LocalBinder;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.AppLockUtil;

import javax.inject.Inject;

import timber.log.Timber;

public abstract class C2MActivity extends AppCompatActivity {

    @Inject
    protected ApiRequests apiService;

    @Inject
    protected AppUser activeUser;

    private C2MService service;

    /**
     * Rebroadcasts the current connection state on every bind, so receivers get it without waiting
     * for a change.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName className, final IBinder binder) {
            service = (C2MService) ((LocalBinder) binder).getService();
            XmppService.ConnectionState connectionStatus = service.getConnectionStatus();
            Timber.d(connectionStatus + " (onServiceConnected)");

            Intent intent = new Intent("connection_status_broadcast");
            intent.putExtra(XmppService.EXTRA_CONNECTION_STATUS, connectionStatus);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            // getService returns null from here until the next bind.
            service = null;
        }
    };

    // Closes the activity when it runs under any other package name.
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!getPackageName().equals("com.torrenor.ozzy.c2m")) {
            finish();
            // The return keeps the rest of onCreate from running on a finished activity.
            return;
        }
        C2MHelper.restoreAnimatorDurationScale(this);
    }

    private static boolean isSessionExpired() {
        long lastActivityTime = XmppService.getLastActivityTime();
        long sessionTimeout = XmppService.getSessionTimeout();
        return lastActivityTime > sessionTimeout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = this.getIntent();
        if (intent.hasExtra("notification_open_id")) {
            String notificationId = intent.getStringExtra("notification_open_id");
            if (notificationId != null && !notificationId.isEmpty()) apiService.openNotification(notificationId).enqueue(new EmptyCallback<>());
            // Removed so later resumes with the same intent do not report the notification again.
            intent.removeExtra("notification_open_id");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While locked, the lock screen opens and the service is not bound for this start.
        if (AppLockUtil.getIsLocked()) {
            Intent intent = new Intent(this, AppLockActivity.class);
            startActivity(intent);
        } else {
            bindToService();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isSessionExpired()) AppLockUtil.setIsLocked(true);
        unbindFromService();
    }

    private void bindToService() {
        Intent intent = new Intent(this, C2MService.class);
        this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindFromService() {
        // unbindService throws IllegalArgumentException when not bound, for example after a locked
        // onStart skipped binding.
        try {
            unbindService(serviceConnection);
        } catch (IllegalArgumentException ignored) {}
    }

    public C2MService getService() {
        return service;
    }
}
