/*
 * Base activity that wires dependency injection into the video play activity. The constructor
 * registers a context-available listener, so inject() runs once the activity receives its context
 * rather than during construction. inject() asks componentManager() for the activity component,
 * which is created lazily under a lock, and passes this activity to that component's injector. The
 * default ViewModel factory is wrapped so ViewModels can draw on the same component.
 */
package com.torrenor.ozzy.c2m.screen.video;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_VideoPlayActivity extends SingleFragmentActivity implements
    GeneratedComponentManagerHolder {
  /**
   * Volatile so that the double-checked creation in componentManager() hands other threads a fully
   * built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject() so a repeated context-available callback does not inject the fields a second
   * time.
   */
  private boolean injected = false;

  Hilt_VideoPlayActivity() {
    super();
    _initHiltInternal();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager== null) {
    synchronized (componentManagerLock) {
      if (componentManager== null) {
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

  protected void inject() {
    if (!injected) {
      injected = true;
      ((VideoPlayActivity_GeneratedInjector) generatedComponent()).injectVideoPlayActivity(UnsafeCasts.<VideoPlayActivity>unsafeCast(this));
    }
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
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
