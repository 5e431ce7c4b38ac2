/*
 * Builds a dependency component for the add-frame activity on first use and injects the activity
 * into it once. The constructor registers a context-available listener, so injection runs as soon
 * as the activity gets its context. componentManager creates the manager lazily under a lock, and
 * generatedComponent reads through it. The default ViewModel factory is wrapped so that ViewModels
 * are built from the same component.
 */
package com.torrenor.ozzy.c2m.screen.addframe;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.internal.UnsafeCasts;

abstract class AddFrameActivityBase extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the unlocked read in componentManager sees a fully built manager created on
   * another thread.
   */
  private volatile ActivityComponentManager activityComponentManager;
  private final Object componentLock = new Object();

  /**
   * Set before the injector call, so a repeated context callback returns at once instead of
   * injecting twice.
   */
  private boolean injected = false;

  AddFrameActivityBase() {
    super();
    registerInjectListener();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the outer check skips the lock once the manager exists, and the
    // inner check stops two threads from both creating one.
    if (activityComponentManager == null) {
      synchronized (componentLock) {
        if (activityComponentManager == null) {
          activityComponentManager = createComponentManager();
        }
      }
    }
    return activityComponentManager;
  }

  protected void injectActivity() {
    if (!injected) {
      injected = true;
      ((AddFrameActivity_GeneratedInjector) generatedComponent()).injectAddFrameActivity((AddFrameActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  private void registerInjectListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  protected ActivityComponentManager createComponentManager() {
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
