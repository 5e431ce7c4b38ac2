/*
 * Base for MyStoryActivity that wires it into Hilt. It lazily creates one activity component
 * manager and injects the activity's dependencies once, when the activity's context becomes
 * available. It also wraps the default view model factory so that view models can be supplied from
 * Hilt's graph.
 */
package com.torrenor.ozzy.c2m.screen.mystory;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class MyStoryActivityBase extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManagerField;

  private final Object componentLock = new Object();

  private boolean injected = false;

  MyStoryActivityBase() {
    // Registered in the constructor so the listener is in place before the context becomes
    // available.
    registerContextListener();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking on a volatile field creates the manager once even if several threads
    // ask at the same time.
    if (componentManagerField == null) {
      synchronized (componentLock) {
        if (componentManagerField == null) {
          componentManagerField = createComponentManager();
        }
      }
    }
    return componentManagerField;
  }

  protected void injectActivity() {
    // The flag keeps injection to a single run even if the context listener fires again.
    if (!injected) {
      injected = true;
      ((MyStoryActivity_GeneratedInjector) generatedComponent()).injectMyStoryActivity((MyStoryActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
