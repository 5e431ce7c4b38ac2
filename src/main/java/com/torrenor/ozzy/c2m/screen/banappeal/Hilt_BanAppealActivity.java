/*
 * Base of BanAppealActivity that builds an ActivityComponentManager on first use and injects the
 * activity through BanAppealActivity_GeneratedInjector. The constructor registers a
 * context-available listener, so injection runs during onCreate without subclass code calling it.
 * generatedComponent, injectActivity and the ViewModel factory all go through the one shared
 * manager.
 */
package com.torrenor.ozzy.c2m.screen.banappeal;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_BanAppealActivity extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
  /**
   * volatile so a thread that skips the lock still sees the manager fully constructed.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_BanAppealActivity() {
    super();
    // Registered in the constructor so the listener is in place before onCreate dispatches context
    // availability.
    _internalInitHiltOnCreate();
  }

  /**
   * Provides the ActivityComponentManager which is used to create the ActivityComponent.
   */
  @Override
  public final ActivityComponentManager componentManager() {
    // The first null check skips locking once the manager exists, and the second stops two racing
    // threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Used to construct the ActivityComponentManager, which is used to create ActivityComponents.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private void _internalInitHiltOnCreate() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        // ComponentActivity dispatches this during onCreate, so injected fields are set before
        // code after super.onCreate reads them.
        injectActivity();
      }
    });
  }

  /**
   * Sets the injected flag and injects this activity, only once.
   */
  protected void injectActivity() {
    if (!injected) {
      injected = true;
      // Calling generatedComponent creates the activity component if needed, and the cast picks
      // this activity's entry point.
      BanAppealActivity_GeneratedInjector hiltInternalInjector = (BanAppealActivity_GeneratedInjector) this.generatedComponent();
      BanAppealActivity banAppealActivity = (BanAppealActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      hiltInternalInjector.injectBanAppealActivity(banAppealActivity);
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed to DefaultViewModelFactories.getActivityFactory, which
    // returns the factory this activity uses by default.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
