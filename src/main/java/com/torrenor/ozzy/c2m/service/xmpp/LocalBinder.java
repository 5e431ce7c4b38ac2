/*
 * Binder that gives in-process clients the bound service of type S through a weak reference, so
 * getService returns null once the service has been collected.
 */
package com.torrenor.ozzy.c2m.service.xmpp;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class LocalBinder<S> extends Binder {
    private final WeakReference<S> mService;

    public LocalBinder(S service) {
        mService = new WeakReference<>(service);
    }

    public S getService() {
        return mService.get();
    }
}
