/*
 * Contributes SetPasscodeFragment's subcomponent factory to the injector map, so that injecting
 * the fragment goes through a dedicated, fragment-scoped subcomponent.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.settings.setpasscode.SetPasscodeFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_SetPasscodeFragment$Connected2_me_3_149_release.SetPasscodeFragmentSubcomponent.class)
public abstract class FragmentModule_SetPasscodeFragment$Connected2_me_3_149_release {
  /**
   * Bindings here are abstract, so no module instance is ever created.
   */
  private FragmentModule_SetPasscodeFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(SetPasscodeFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SetPasscodeFragmentSubcomponent.Factory builder);

  /**
   * Scoped objects are created once per subcomponent, that is, once per injected
   * SetPasscodeFragment.
   */
  @FragmentScope
  @Subcomponent
  public interface SetPasscodeFragmentSubcomponent extends AndroidInjector<SetPasscodeFragment> {
    /**
     * The factory receives the fragment instance to inject.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SetPasscodeFragment> {}
  }
}
