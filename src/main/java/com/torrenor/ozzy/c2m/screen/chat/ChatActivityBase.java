/*
 * Sets up Hilt injection for ChatActivity. The constructor registers a listener, so the activity
 * is injected once its context becomes available. Injection uses the activity component held by a
 * lazily built ActivityComponentManager and runs at most once per instance, guarded by the
 * injected flag. ViewModels are created through a Hilt factory that wraps the default one.
 */
package com.torrenor.ozzy.c2m.screen.chat;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class ChatActivityBase extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
  ChatActivityBase() {
    super();
    // Registering in the constructor puts the listener in place before the activity receives its
    // context, so injection cannot be missed.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectIfNeeded();
      }
    });
  }

  private boolean injected = false;


  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private final Object componentLock = new Object();

  // Created lazily under componentLock (double-checked locking).
  private volatile ActivityComponentManager cachedComponentManager;

  @Override
  public final ActivityComponentManager componentManager() {
    // The unlocked read avoids synchronizing after the first call. The second check inside the
    // lock stops two racing threads from each building a manager.
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void injectIfNeeded() {
    if (!injected) {
      // Setting the flag first means that a second context-available callback, or a re-entrant
      // call, skips injection.
      injected = true;
      ((ChatActivity_GeneratedInjector) generatedComponent()).injectChatActivity(UnsafeCasts.<ChatActivity>unsafeCast(this));
    }
  }
}
