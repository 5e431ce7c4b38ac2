/*
 * A MediatorLiveData that hands each set value to an observer once: setValue raises a shared
 * pending flag, and the wrapped observer delivers only if it can clear that flag, so
 * re-subscribing does not replay an old value.
 */
package com.torrenor.ozzy.c2m.util;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleMediatorLiveEvent<T> extends MediatorLiveData<T> {

    private static final String TAG = "SingleMediatorLiveEvent";

    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @Override
    @MainThread
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {

        // With several observers, whichever runs first clears the flag and the others get nothing.
        if (hasActiveObservers())
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");

        super.observe(owner, value -> {
            // Deliver each value set only once
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
        });
    }

    @Override
    @MainThread
    public void setValue(@Nullable T t) {
        mPending.set(true);
        super.setValue(t);
    }

    @MainThread
    public void call() {
        setValue(null);
    }
}
