/*
 * Registers DeactivationSurveyActivity with dagger.android: the nested subcomponent's factory goes
 * into the injector-factory map under the DeactivationSurveyActivity class key. The dispatching
 * injector finds it there to inject the activity.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.ActivityScope;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationSurveyActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityModule_DeactivationSurveyActivity$Connected2_me_3_149_release.DeactivationSurveyActivitySubcomponent.class
)
public abstract class ActivityModule_DeactivationSurveyActivity$Connected2_me_3_149_release {
  private ActivityModule_DeactivationSurveyActivity$Connected2_me_3_149_release() {}

  /**
   * Binds the Dagger-supplied subcomponent factory as the map value, so the module needs no
   * provider method with a body.
   */
  @Binds
  @IntoMap
  @ClassKey(DeactivationSurveyActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      DeactivationSurveyActivitySubcomponent.Factory builder);

  @Subcomponent
  @ActivityScope
  public interface DeactivationSurveyActivitySubcomponent extends AndroidInjector<DeactivationSurveyActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DeactivationSurveyActivity> {}
  }
}
