/*
 * Registers AppLockActivity with dagger.android: the nested subcomponent's factory goes into the
 * multibound injector-factory map under the AppLockActivity class key. The dispatching injector
 * finds it there when that activity asks to be injected.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.ActivityScope;
import com.torrenor.ozzy.c2m.screen.applock.AppLockActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityModule_AppLockActivity$Connected2_me_3_149_release.AppLockActivitySubcomponent.class
)
public abstract class ActivityModule_AppLockActivity$Connected2_me_3_149_release {
  private ActivityModule_AppLockActivity$Connected2_me_3_149_release() {}

  /**
   * Binds the factory Dagger supplies for the subcomponent instead of providing one, so no method
   * body is needed.
   */
  @Binds
  @IntoMap
  @ClassKey(AppLockActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AppLockActivitySubcomponent.Factory builder);

  @Subcomponent
  @ActivityScope
  public interface AppLockActivitySubcomponent extends AndroidInjector<AppLockActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AppLockActivity> {}
  }
}
