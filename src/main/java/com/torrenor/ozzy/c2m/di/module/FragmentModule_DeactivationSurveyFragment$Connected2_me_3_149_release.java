/*
 * Lets a class-keyed dispatching injector handle DeactivationSurveyFragment by binding this file's
 * generated subcomponent factory into the injector map under that fragment class.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationSurveyFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_DeactivationSurveyFragment$Connected2_me_3_149_release.DeactivationSurveyFragmentSubcomponent.class)
public abstract class FragmentModule_DeactivationSurveyFragment$Connected2_me_3_149_release {

  /**
   * Never instantiated: Dagger reads only the annotations and the abstract binding below, so no
   * module instance is needed.
   */
  private FragmentModule_DeactivationSurveyFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(DeactivationSurveyFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      DeactivationSurveyFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent()
  public interface DeactivationSurveyFragmentSubcomponent extends AndroidInjector<DeactivationSurveyFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DeactivationSurveyFragment> {}
  }
}
