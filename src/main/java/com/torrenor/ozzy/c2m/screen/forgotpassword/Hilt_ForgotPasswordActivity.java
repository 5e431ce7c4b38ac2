/*
 * Gives ForgotPasswordActivity its dependency injection. The constructor registers a
 * context-available listener. When the context arrives, the listener fetches the activity
 * component through a lazily built ActivityComponentManager, casts it to
 * ForgotPasswordActivity_GeneratedInjector and fills the activity's fields. The same manager backs
 * generatedComponent(). The default ViewModel factory is wrapped by Hilt's activity factory.
 */
package com.torrenor.ozzy.c2m.screen.forgotpassword;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that injects ForgotPasswordActivity once, from the context-available callback registered in
 * the constructor.
 */
abstract class Hilt_ForgotPasswordActivity extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
  /**
   * Built on first use by componentManager(). It is volatile, so a thread that reads it as
   * non-null also sees the finished manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_ForgotPasswordActivity() {
    _initHiltInternal();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The outer check lets later calls skip the lock once the manager exists. The inner check,
    // made under the lock, keeps two threads that both saw null from each creating a manager.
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

  protected void _hiltInternalInject() {
    // The flag makes any repeated context callback a no-op, so the injector runs at most once for
    // this instance.
    if (!injected) {
      injected = true;
      ((ForgotPasswordActivity_GeneratedInjector) generatedComponent()).injectForgotPasswordActivity(UnsafeCasts.<ForgotPasswordActivity>unsafeCast(this));
    }
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context context) {
          _hiltInternalInject();
        }
      });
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
