/*
 * Registers ChangeEmailActivity with dagger.android by contributing its subcomponent factory to
 * the class-keyed injector-factory map. The dispatching injector looks up ChangeEmailActivity
 * there and builds a subcomponent to inject it.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.ActivityScope;
import com.torrenor.ozzy.c2m.screen.settings.changeemail.ChangeEmailActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityModule_ChangeEmailActivity$Connected2_me_3_149_release.ChangeEmailActivitySubcomponent.class
)
public abstract class ActivityModule_ChangeEmailActivity$Connected2_me_3_149_release {
  private ActivityModule_ChangeEmailActivity$Connected2_me_3_149_release() {}

  /**
   * Binds the factory Dagger supplies for the subcomponent into the map, so the module needs no
   * provider method with a body.
   */
  @Binds
  @IntoMap
  @ClassKey(ChangeEmailActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ChangeEmailActivitySubcomponent.Factory builder);

  @Subcomponent
  @ActivityScope
  public interface ChangeEmailActivitySubcomponent extends AndroidInjector<ChangeEmailActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ChangeEmailActivity> {}
  }
}
