/*
 * Registers C2MMainActivity with dagger.android by binding its subcomponent factory into the
 * class-keyed injector-factory map. The dispatching injector uses that factory to build a
 * subcomponent that injects the activity.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.ActivityScope;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityModule_C2mMainActivity$Connected2_me_3_149_release.C2MMainActivitySubcomponent.class
)
public abstract class ActivityModule_C2mMainActivity$Connected2_me_3_149_release {
  private ActivityModule_C2mMainActivity$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(C2MMainActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      C2MMainActivitySubcomponent.Factory builder);

  /**
   * ActivityScope bindings live in one subcomponent instance, so each injected C2MMainActivity
   * gets its own scoped objects.
   */
  @Subcomponent
  @ActivityScope
  public interface C2MMainActivitySubcomponent extends AndroidInjector<C2MMainActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<C2MMainActivity> {}
  }
}
