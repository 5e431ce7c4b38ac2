/*
 * Base class for FilterActivity that connects it to Hilt. The constructor registers a
 * context-available listener, and that listener runs inject, which fills the activity's members
 * through FilterActivity_GeneratedInjector. The component manager is built lazily, at most once,
 * behind a lock, and generatedComponent reads through it. The default view model factory is
 * wrapped so that Hilt-bound view models such as FilterViewModel can be created.
 */
package com.torrenor.ozzy.c2m.screen.filter;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltFilterActivity extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager activityComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltFilterActivity() {
    // The listener is registered in the constructor so it is in place before the activity's
    // context becomes available.
    registerContextListener();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking on a volatile field: threads after the first skip the lock, and only
    // one manager is ever stored.
    if (activityComponentManager == null) {
      synchronized (componentManagerLock) {
        if (activityComponentManager == null) {
          activityComponentManager = createActivityComponentManager();
        }
      }
    }
    return activityComponentManager;
  }

  protected void inject() {
    // A repeated context-available event or a manual call does not inject twice.
    if (!injected) {
      injected = true;
      ((FilterActivity_GeneratedInjector) generatedComponent()).injectFilterActivity((FilterActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  protected ActivityComponentManager createActivityComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
