/*
 * Sets up Hilt injection for SuperMessageActivity. The constructor registers a context-available
 * listener, and that listener injects the activity through the activity component. The component
 * comes from an ActivityComponentManager built on first use under a lock. The injected flag
 * ensures injection happens only once. ViewModels go through a Hilt factory that wraps the default
 * one.
 */
package com.torrenor.ozzy.c2m.screen.chat.superMessage;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class SuperMessageActivityBase extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
  SuperMessageActivityBase() {
    super();
    // The listener has to be registered before the activity gets its context, so that it is called
    // when the context arrives.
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
    // Wraps the default factory so ViewModels requested by this activity can be built from the
    // Hilt graph.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private final Object componentLock = new Object();

  // Created lazily under componentLock (double-checked locking).
  private volatile ActivityComponentManager cachedComponentManager;

  @Override
  public final ActivityComponentManager componentManager() {
    // Once the manager exists, the fast path skips the lock. The volatile field publishes the
    // manager that was built inside the lock.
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
      // Setting the flag before injecting makes any later or re-entrant call a no-op.
      injected = true;
      ((SuperMessageActivity_GeneratedInjector) generatedComponent()).injectSuperMessageActivity(UnsafeCasts.<SuperMessageActivity>unsafeCast(this));
    }
  }
}
