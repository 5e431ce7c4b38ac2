/*
 * Gives SoundRecordActivity its Hilt setup: construction registers a context-available listener
 * that injects members. The component manager that backs injection and the ViewModel factory is
 * built on first request and reused.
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

abstract class SoundRecordActivityBase extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the lock-free read in componentManager sees a manager only once it is fully
   * constructed.
   */
  private volatile ActivityComponentManager componentManagerInstance;

  private final Object componentManagerLock = new Object();

  /**
   * Raised before the injector call, so a second context-available callback finds it set and skips
   * injection.
   */
  private boolean injected = false;

  /**
   * Injects the activity as soon as a context is available.
   */
  SoundRecordActivityBase() {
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
      ((SoundRecordActivity_GeneratedInjector) generatedComponent()).injectSoundRecordActivity(UnsafeCasts.<SoundRecordActivity>unsafeCast(this));
     }
  }

  private void registerInjectionListener() {
    // androidx activities dispatch these listeners at the start of onCreate, so injected fields
    // are ready once super.onCreate returns in SoundRecordActivity.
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
    // The default factory is wrapped so that ViewModels created for this activity can receive Hilt
    // injections.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
