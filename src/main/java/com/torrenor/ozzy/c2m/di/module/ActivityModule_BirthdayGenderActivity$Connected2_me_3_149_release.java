/*
 * Registers BirthdayGenderActivity with dagger.android: its subcomponent factory is bound into the
 * injector-factory map under the BirthdayGenderActivity class key. The dispatching injector uses
 * that factory to create a subcomponent and inject the activity's fields.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.ActivityScope;
import com.torrenor.ozzy.c2m.screen.birthdaygender.BirthdayGenderActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityModule_BirthdayGenderActivity$Connected2_me_3_149_release.BirthdayGenderActivitySubcomponent.class
)
public abstract class ActivityModule_BirthdayGenderActivity$Connected2_me_3_149_release {
  /**
   * The private constructor keeps this abstract module from being instantiated; Dagger works from
   * its annotations and abstract binding method.
   */
  private ActivityModule_BirthdayGenderActivity$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(BirthdayGenderActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      BirthdayGenderActivitySubcomponent.Factory builder);

  @Subcomponent
  @ActivityScope
  public interface BirthdayGenderActivitySubcomponent extends AndroidInjector<BirthdayGenderActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<BirthdayGenderActivity> {}
  }
}
