/*
 * Hilt base class for GalleryVideoPreviewActivity on top of C2MActivity. A listener registered in
 * the constructor injects fields when the activity's context becomes available, using the injector
 * that the lazily built activity component provides. The component manager is created once under a
 * lock, and the ViewModel factory is wrapped by Hilt's activity factory.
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

abstract class Hilt_GalleryVideoPreviewActivity extends C2MActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that after the manager is published, readers skip the lock and still see it fully
   * built.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guard that makes injectActivity inject fields at most once per instance.
   */
  private boolean injected = false;

  Hilt_GalleryVideoPreviewActivity() {
    super();

    // Register the OnContextAvailableListener to inject the activity.
    _registerContextListener();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked: the inner null test under componentManagerLock stops a second manager from
    // being created by a concurrent caller.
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
      GalleryVideoPreviewActivity_GeneratedInjector injector =
          (GalleryVideoPreviewActivity_GeneratedInjector) generatedComponent();
      // The cast requires this instance to be a GalleryVideoPreviewActivity, matching the
      // injector's parameter.
      injector.injectGalleryVideoPreviewActivity((GalleryVideoPreviewActivity) UnsafeCasts.unsafeCast(this));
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
