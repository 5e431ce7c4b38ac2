/*
 * Registers AppealActivity with dagger.android by adding its subcomponent factory to the
 * class-keyed injector-factory map. The dispatching injector looks up AppealActivity there and
 * uses the factory to build a subcomponent that injects the activity.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.ActivityScope;
import com.torrenor.ozzy.c2m.screen.appeal.AppealActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityModule_AppealActivity$Connected2_me_3_149_release.AppealActivitySubcomponent.class
)
public abstract class ActivityModule_AppealActivity$Connected2_me_3_149_release {
  private ActivityModule_AppealActivity$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(AppealActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AppealActivitySubcomponent.Factory builder);

  /**
   * Each subcomponent instance holds its own ActivityScope bindings, so scoped objects are shared
   * within one injected activity.
   */
  @Subcomponent
  @ActivityScope
  public interface AppealActivitySubcomponent extends AndroidInjector<AppealActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AppealActivity> {}
  }
}
