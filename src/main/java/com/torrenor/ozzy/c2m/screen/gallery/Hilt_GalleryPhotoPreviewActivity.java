/*
 * Hilt base class placed between SingleFragmentActivity and GalleryPhotoPreviewActivity.
 * Registering a context-available listener in the constructor means fields are injected as soon as
 * the activity has a context, through the GalleryPhotoPreviewActivity injector that the activity
 * component provides. The component manager is created lazily and cached, and ViewModels get a
 * factory wrapped by Hilt.
 */
package com.torrenor.ozzy.c2m.screen.gallery;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_GalleryPhotoPreviewActivity extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the double-checked read in componentManager needs no lock once the manager exists.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before injecting so that any later call to injectActivity does nothing.
   */
  private boolean injected = false;

  Hilt_GalleryPhotoPreviewActivity() {
    super();

    // Register the OnContextAvailableListener to inject the activity.
    _registerContextListener();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Checked again inside the synchronized block so only the first of several concurrent callers
    // creates the manager.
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
      GalleryPhotoPreviewActivity_GeneratedInjector injector =
          (GalleryPhotoPreviewActivity_GeneratedInjector) generatedComponent();
      // The cast holds only when this object is a GalleryPhotoPreviewActivity, the type the
      // injector takes.
      injector.injectGalleryPhotoPreviewActivity((GalleryPhotoPreviewActivity) UnsafeCasts.unsafeCast(this));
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
