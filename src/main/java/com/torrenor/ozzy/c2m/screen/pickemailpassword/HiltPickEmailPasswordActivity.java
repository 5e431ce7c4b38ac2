/*
 * Base activity that injects dependencies into PickEmailPasswordActivity at most once per
 * instance. The constructor registers a listener that calls inject() when a context becomes
 * available. inject() gets the component from a lazily built ActivityComponentManager and casts it
 * to the activity injector interface. The default ViewModel factory is wrapped with the Hilt
 * activity factory.
 */
package com.torrenor.ozzy.c2m.screen.pickemailpassword;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltPickEmailPasswordActivity extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
  /**
   * volatile so the double-checked read in componentManager() sees a fully built manager.
   */
  private volatile ActivityComponentManager componentManager;
  private final Object componentLock = new Object();

  /**
   * Guards inject(), so a repeated context-available callback does not inject twice.
   */
  private boolean injected = false;

  HiltPickEmailPasswordActivity() {
    super();
    _initHiltInternal();
  }

  /**
   * Provides the ActivityComponentManager for this activity.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  // Lazily created with double-checked locking.
  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * The cast relies on the component implementing PickEmailPasswordActivity_GeneratedInjector; the
   * flag is set before the call, so a failed injection is not retried.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((PickEmailPasswordActivity_GeneratedInjector) generatedComponent())
          .injectPickEmailPasswordActivity(UnsafeCasts.unsafeCast(this));
    }
  }

  private void _initHiltInternal() {
    // Injects once a context is available.
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
