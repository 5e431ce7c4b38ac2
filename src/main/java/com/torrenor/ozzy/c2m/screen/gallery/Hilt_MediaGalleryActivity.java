/*
 * Public Hilt base class for MediaGalleryActivity, extending C2MActivity. Its constructor
 * registers a context-available listener that injects the subclass once through the
 * MediaGalleryActivity injector taken from the activity component. That component comes from a
 * component manager created lazily under a lock, and the default ViewModel factory is replaced by
 * Hilt's wrapped activity factory.
 */
package com.torrenor.ozzy.c2m.screen.gallery;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.C2MActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MediaGalleryActivity extends C2MActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that the first, unlocked check in componentManager is safe to read across threads.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Ensures injection happens at most once, however many times the context listener runs.
   */
  private boolean injected = false;

  Hilt_MediaGalleryActivity() {
    super();

    // Register the OnContextAvailableListener to inject the activity.
    _registerContextListener();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The null check is repeated inside the lock so concurrent first calls still produce a single
    // manager.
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
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void injectActivity() {
    if (!injected) {
      injected = true;
      MediaGalleryActivity_GeneratedInjector injector =
          (MediaGalleryActivity_GeneratedInjector) generatedComponent();
      // This instance must be a MediaGalleryActivity, the type the injector method takes.
      injector.injectMediaGalleryActivity((MediaGalleryActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  private void _registerContextListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectActivity();
          }
        });
  }
}
