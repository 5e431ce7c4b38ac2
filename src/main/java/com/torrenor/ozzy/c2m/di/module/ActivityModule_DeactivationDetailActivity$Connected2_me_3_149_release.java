/*
 * Registers DeactivationDetailActivity with dagger.android by binding its subcomponent factory
 * into the class-keyed injector-factory map. The dispatching injector looks up
 * DeactivationDetailActivity there and builds a subcomponent that injects it.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.ActivityScope;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationDetailActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityModule_DeactivationDetailActivity$Connected2_me_3_149_release.DeactivationDetailActivitySubcomponent.class
)
public abstract class ActivityModule_DeactivationDetailActivity$Connected2_me_3_149_release {
  /**
   * The private constructor keeps this abstract module from being instantiated; Dagger uses only
   * its annotations and abstract binding.
   */
  private ActivityModule_DeactivationDetailActivity$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(DeactivationDetailActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      DeactivationDetailActivitySubcomponent.Factory builder);

  @Subcomponent
  @ActivityScope
  public interface DeactivationDetailActivitySubcomponent extends AndroidInjector<DeactivationDetailActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DeactivationDetailActivity> {}
  }
}
