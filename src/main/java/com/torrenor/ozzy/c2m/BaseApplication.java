/*
 * Base application class that creates the root component through a Hilt component manager the
 * first time it is needed. It then injects the application's own fields in onCreate, before
 * SugarApp runs its startup.
 */
package com.torrenor.ozzy.c2m;

import androidx.annotation.CallSuper;

import com.orm.SugarApp;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.internal.UnsafeCasts;

// Use com.orm.SugarApp
abstract class BaseApplication extends SugarApp implements GeneratedComponentManagerHolder {
  /**
   * The supplier runs only when the manager first builds the component. It passes this application
   * as the context module, so context bindings resolve to the application itself.
   */
  private final ApplicationComponentManager hiltComponentManager =
      new ApplicationComponentManager(
          new ComponentSupplier() {
            @Override
            public Object get() {
              return DaggerApplicationComponent.builder()
                  .applicationContextModule(new ApplicationContextModule(BaseApplication.this))
                  .build();
            }
          });

  /**
   * Injection runs before super.onCreate(), so the injected fields are already set when SugarApp
   * starts. Subclasses that override this must still call it.
   */
  @CallSuper
  @Override
  public void onCreate() {
    ((C2MApplication_GeneratedInjector) generatedComponent()).injectC2MApplication(UnsafeCasts.<C2MApplication>unsafeCast(this));
    super.onCreate();
  }

  @Override
  public final ApplicationComponentManager componentManager() {
    return hiltComponentManager;
  }

  @Override
  public final Object generatedComponent() {
    // Delegates to the manager, which keeps the component it built and returns that same instance
    // on later calls.
    return componentManager().generatedComponent();
  }
}
