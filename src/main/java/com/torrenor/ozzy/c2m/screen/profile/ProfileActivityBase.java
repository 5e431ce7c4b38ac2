/*
 * Gives ProfileActivity its Hilt setup: the constructor registers a listener that injects members
 * once a context is available. The component manager behind injection and the ViewModel factory is
 * created lazily and only once.
 */
package com.torrenor.ozzy.c2m.screen.profile;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class ProfileActivityBase extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so threads passing the unlocked check in componentManager see a fully built manager.
   */
  private volatile ActivityComponentManager componentManagerInstance;

  private final Object componentManagerLock = new Object();

  /**
   * Set before the inject call, so later context-available callbacks do not inject again.
   */
  private boolean injected = false;

  /**
   * Injects the activity as soon as a context is available.
   */
  ProfileActivityBase() {
    super();
    registerInjectionListener();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  // Injects the activity's dependencies only once.
  protected void injectMembers() {
     if (!injected) {
      injected = true;
      ((ProfileActivity_GeneratedInjector) generatedComponent()).injectProfileActivity(UnsafeCasts.<ProfileActivity>unsafeCast(this));
     }
  }

  private void registerInjectionListener() {
    // androidx activities dispatch these listeners at the start of onCreate, so injected fields
    // are ready once super.onCreate returns in ProfileActivity.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectMembers();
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
    // Wraps the default factory so that ViewModels for this activity can be supplied by Hilt.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
