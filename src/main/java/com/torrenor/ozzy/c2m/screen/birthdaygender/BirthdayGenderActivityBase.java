/*
 * Package-private Hilt base for BirthdayGenderActivity that holds one lazily built
 * ActivityComponentManager. A listener added in the constructor injects the activity through
 * BirthdayGenderActivity_GeneratedInjector once its context is available. The same manager backs
 * generatedComponent, and the ViewModel factory is wrapped by DefaultViewModelFactories.
 */
package com.torrenor.ozzy.c2m.screen.birthdaygender;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

abstract class BirthdayGenderActivityBase extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
  /**
   * Read without the lock in componentManager, so volatile is needed for a safely published value.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Stays true after the first injection, so a second dispatch does nothing.
   */
  private boolean injected = false;

  BirthdayGenderActivityBase() {
    super();
    // Adding the listener here, before onCreate, ensures injection is not missed.
    _internalInitHiltOnCreate();
  }

  /**
   * Provides the ActivityComponentManager which is used to create the ActivityComponent.
   */
  @Override
  public final ActivityComponentManager componentManager() {
    // Checked before and inside the lock, so at most one manager is ever created per instance.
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
        // Runs inside ComponentActivity's onCreate, before subclass code that follows
        // super.onCreate.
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
      // The component is created on first access and cast to the entry point for this activity
      // type.
      BirthdayGenderActivity_GeneratedInjector hiltInternalInjector = (BirthdayGenderActivity_GeneratedInjector) this.generatedComponent();
      BirthdayGenderActivity birthdayGenderActivity = (BirthdayGenderActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      hiltInternalInjector.injectBirthdayGenderActivity(birthdayGenderActivity);
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // DefaultViewModelFactories.getActivityFactory receives the superclass factory and returns the
    // one this activity uses by default.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
