/*
 * Base class that lets Hilt inject StoryUploadService, an IntentService, through the service
 * component. onCreate injects before calling the superclass, so the fields are ready before the
 * IntentService starts its work. One component manager, created lazily under a lock, serves both
 * injection and generatedComponent().
 */
package com.torrenor.ozzy.c2m.screen.story.service;

import android.app.IntentService;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_StoryUploadService extends IntentService implements GeneratedComponentManagerHolder {
    private final Object componentLock = new Object();
    /**
     * Set before injecting, so this instance is injected at most once even if injectIfNeeded() is
     * called again.
     */
    private boolean injected = false;
    private volatile ServiceComponentManager serviceComponentManager;

    Hilt_StoryUploadService(String str) {
        // IntentService uses this name for its worker thread.
        super(str);
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final ServiceComponentManager componentManager() {
        // Double-checked locking: the volatile field lets the lock be skipped once the manager
        // exists.
        if (this.serviceComponentManager == null) {
            synchronized (this.componentLock) {
                if (this.serviceComponentManager == null) {
                    this.serviceComponentManager = createComponentManager();
                }
            }
        }
        return this.serviceComponentManager;
    }

    protected void injectIfNeeded() {
        if (!this.injected) {
            this.injected = true;
            ((StoryUploadService_GeneratedInjector) generatedComponent()).injectStoryUploadService((StoryUploadService) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    @CallSuper
    public void onCreate() {
        injectIfNeeded();
        super.onCreate();
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}
