/*
 * Supplies Hilt injection for MediaPickerActivity. The constructor registers a context-available
 * listener. When the activity's context becomes available, that listener calls injectActivity,
 * which casts the activity component to MediaPickerActivity_GeneratedInjector and injects the
 * activity. componentManager() builds the ActivityComponentManager on first use, and
 * generatedComponent() reads the component through it. The default ViewModel factory is replaced
 * by Hilt's activity factory, which wraps the superclass factory.
 */
package vn.soltarix.mediapicker.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.C2MActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for MediaPickerActivity. It creates the activity component lazily and injects fields
 * on context availability.
 */
abstract class Hilt_MediaPickerActivity extends C2MActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Flipped before injecting, so a second context-available callback skips injection.
   */
  private boolean injected = false;

  Hilt_MediaPickerActivity() {
    super();

    // Register the OnContextAvailableListener to inject the activity.
    _registerContextListener();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The volatile read avoids locking after the first call, and the inner check under the lock
    // keeps a race from creating two managers.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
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
    // The superclass factory is handed in as the delegate that Hilt's activity factory wraps.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void injectActivity() {
    if (!injected) {
      injected = true;
      MediaPickerActivity_GeneratedInjector injector =
          (MediaPickerActivity_GeneratedInjector) generatedComponent();
      injector.injectMediaPickerActivity((MediaPickerActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  private void _registerContextListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            // Fires when the context becomes available, which is after construction, so fields are
            // not injected while the constructor runs.
            injectActivity();
          }
        });
  }
}
