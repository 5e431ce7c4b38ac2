/*
 * Package-private base for PickUserNameActivity that hooks Hilt member injection into the activity
 * lifecycle. The constructor adds a context-available listener whose callback runs injectActivity.
 * That method casts the component from componentManager to PickUserNameActivity_GeneratedInjector
 * and injects this instance. The component manager is created lazily and only once, and view
 * models are obtained through a Hilt factory that wraps the superclass factory.
 */
package com.torrenor.ozzy.c2m.screen.pickusername;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

abstract class Hilt_PickUserNameActivity extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that the lock-free null check in componentManager never observes a partly
   * constructed manager from another thread.
   */
  private volatile ActivityComponentManager activityComponentManager;

  private final Object componentLock = new Object();

  /**
   * Set before injecting, so that any later context-available callback skips injection instead of
   * repeating it.
   */
  private boolean injected = false;

  Hilt_PickUserNameActivity() {
    _initHiltInternal();
  }

  @Override
  public final ActivityComponentManager componentManager() {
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
      ((PickUserNameActivity_GeneratedInjector) generatedComponent()).injectPickUserNameActivity((PickUserNameActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  private void _initHiltInternal() {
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
