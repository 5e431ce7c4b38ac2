/*
 * Base activity for DeleteConversationsActivity that builds its Hilt activity component on first
 * request and injects the subclass's fields once. Its constructor adds a context-available
 * listener that calls injectActivity, which casts the generated component to
 * DeleteConversationsActivity_GeneratedInjector and hands it this activity. View models come from
 * Hilt's activity factory, which wraps the superclass default factory.
 */
package com.torrenor.ozzy.c2m.screen.settings.deleteconversation;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

abstract class HiltDeleteConversationsActivity extends SingleFragmentActivity implements
    GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager activityComponentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  HiltDeleteConversationsActivity() {
    super();
    registerInjectionListener();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (activityComponentManager == null) {
      synchronized (componentLock) {
        // The volatile field with a second check under componentLock makes sure only one component
        // manager is ever created, even if two threads call this at once.
        if (activityComponentManager == null) {
          activityComponentManager = createComponentManager();
        }
      }
    }
    return activityComponentManager;
  }

  /**
   * Creates the component manager for this Activity.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Injects the Activity once.
   */
  protected void injectActivity() {
    if (!injected) {
      // Setting the flag first makes every later listener call a no-op, so fields are injected
      // once.
      injected = true;
      ((DeleteConversationsActivity_GeneratedInjector) generatedComponent())
          .injectDeleteConversationsActivity((DeleteConversationsActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  private void registerInjectionListener() {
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
