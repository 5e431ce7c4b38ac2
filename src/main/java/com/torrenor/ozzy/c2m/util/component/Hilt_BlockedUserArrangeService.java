/*
 * Injects BlockedUserArrangeService's members from a lazily built ServiceComponentManager.
 * onCreate calls injectMembers, which fetches the service component through generatedComponent()
 * and componentManager(), casts it to the generated injector and injects this instance. The
 * manager field and the injected flag are the shared state; the manager is built at most once
 * under a lock, and the flag limits injection to a single pass.
 */
package com.torrenor.ozzy.c2m.util.component;

import android.app.IntentService;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.internal.UnsafeCasts;

/**
 * IntentService base that injects BlockedUserArrangeService members when the service is created.
 */
public abstract class Hilt_BlockedUserArrangeService extends IntentService
    implements GeneratedComponentManagerHolder {

  /**
   * The cached {@link ServiceComponentManager}.
   */
  private volatile ServiceComponentManager componentManager;
  private final Object componentLock = new Object();
  /**
   * Set to true before the injector is called, so any repeat call to injectMembers does nothing.
   */
  private boolean injected = false;

  Hilt_BlockedUserArrangeService(String name) {
    super(name);
  }

  /**
   * The cached {@link ServiceComponentManager}.
   */
  @Override
  public final ServiceComponentManager componentManager() {
    // Double-checked locking: once the volatile field is set, reads skip the lock, and the second
    // check inside the lock stops two threads from each creating a manager.
    if (componentManager == null) {
      synchronized(componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void injectMembers() {
    if (!injected) {
      injected = true;
      ((BlockedUserArrangeService_GeneratedInjector) generatedComponent())
        .injectBlockedUserArrangeService((BlockedUserArrangeService) UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * Create the {@link ServiceComponentManager}.
   *
   * <p>Note that the {@link ServiceComponentManager} will be retrieved only once.
   */
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  @CallSuper
  public void onCreate() {
    // Injection comes before super.onCreate(), so the injected fields are already set when
    // IntentService's own setup runs and when later intents are handled.
    injectMembers();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
