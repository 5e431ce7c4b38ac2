/*
 * Gives the gift-frame activity a lazily built dependency component and injects the activity into
 * it once. A listener registered in the constructor calls injectActivity when a context becomes
 * available. componentManager builds the manager on first access under a lock, and
 * generatedComponent delegates to it. ViewModels come from a factory that wraps the default one
 * with this component.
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

abstract class GiftFrameActivityBase extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that the double-checked read outside the lock never sees a half-built manager.
   */
  private volatile ActivityComponentManager activityComponentManager;
  private final Object componentLock = new Object();

  /**
   * Checked and set before injecting, which makes a second context callback a no-op.
   */
  private boolean injected = false;

  GiftFrameActivityBase() {
    super();
    registerInjectListener();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Unlocked check for speed once set; the locked recheck keeps creation to a single manager.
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
      ((GiftFrameActivity_GeneratedInjector) generatedComponent()).injectGiftFrameActivity((GiftFrameActivity) UnsafeCasts.unsafeCast(this));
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
