/*
 * Base service that injects dependencies into the story promote foreground service. It registers
 * no listener: onCreate() calls inject() before the superclass onCreate, and inject() takes the
 * service component from the lazily created componentManager() and passes this service to its
 * injector.
 */
package com.torrenor.ozzy.c2m.service;

import android.app.Service;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_StoryPromoteForegroundService extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Keeps injection to a single pass even if inject() is called again.
   */
  private boolean injected = false;

  Hilt_StoryPromoteForegroundService() {}

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager== null) {
      synchronized (componentManagerLock) {
        if (componentManager== null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((StoryPromoteForegroundService_GeneratedInjector) generatedComponent()).injectStoryPromoteForegroundService(UnsafeCasts.<StoryPromoteForegroundService>unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Runs before super.onCreate(), so injected fields are already set when a subclass's onCreate
    // continues past its super call.
    inject();
    super.onCreate();
  }
}
