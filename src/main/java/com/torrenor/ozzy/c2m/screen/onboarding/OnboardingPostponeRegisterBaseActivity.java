/*
 * Connects OnboardingPostponeRegisterActivity to Hilt injection. The constructor adds a
 * context-available listener. When that listener fires, inject() gets the component from a lazily
 * created ActivityComponentManager and injects the activity through
 * OnboardingPostponeRegisterActivity_GeneratedInjector. The subclass's fields are therefore filled
 * once the context is available, before its onCreate body runs. The default view-model factory is
 * wrapped so Hilt can supply view models.
 */
package com.torrenor.ozzy.c2m.screen.onboarding;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

abstract class OnboardingPostponeRegisterBaseActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Created on demand by componentManager(). It is volatile so the double-checked creation is
   * visible to all threads.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Internal use only!
   */
  private boolean injected = false;

  OnboardingPostponeRegisterBaseActivity() {
    super();
    this.registerContextListener();
  }

  /** Inject the Activity. */
  protected void inject() {
    // The flag is set before injection, so a second context callback injects nothing.
    if (!injected) {
      injected = true;

      OnboardingPostponeRegisterActivity_GeneratedInjector injector = (OnboardingPostponeRegisterActivity_GeneratedInjector) generatedComponent();

      OnboardingPostponeRegisterActivity activity = (OnboardingPostponeRegisterActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);

      injector.injectOnboardingPostponeRegisterActivity(activity);
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The unlocked check skips synchronization after creation. The locked re-check stops two
    // threads from each building a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  private void registerContextListener() {
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  /**
   * Override this method to return a custom ActivityComponentManager into OnboardingPostponeRegisterActivity that
   * doesn't have all the default functionality or uses custom functionality.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt handles its own view models and falls back to the AppCompat default factory for the
    // rest.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
