/*
 * Gives the send-feedback activity its Hilt injection. A context-available listener, registered in
 * the constructor, injects the activity once through the component of a lazily created
 * ActivityComponentManager. That manager also backs generatedComponent(). The default ViewModel
 * factory is wrapped by Hilt's activity factory so injected ViewModels work in this activity.
 */
package com.torrenor.ozzy.c2m.screen.settings.sendfeedback;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

abstract class SendFeedBackActivityBase extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the double-checked locking in componentManager() never exposes a half-built
   * manager to another thread.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  SendFeedBackActivityBase() {
    super();
    // Listener must be in place before onCreate makes the context available, which is why it is
    // registered in the constructor.
    registerContextListener();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void injectActivity() {
    if (!injected) {
      // Set before injecting, so repeated context-available callbacks leave the existing injection
      // untouched.
      injected = true;
      ((SendFeedBackActivity_GeneratedInjector) generatedComponent()).injectSendFeedBackActivity((SendFeedBackActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
}
