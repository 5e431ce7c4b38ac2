/*
 * Contributes the Dagger Android injector factory for ForceShareFragment, so injecting that
 * fragment creates a ForceShareFragmentSubcomponent that receives the fragment instance and fills
 * its injected members.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.forceshare.ForceShareFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ForceShareFragment$Connected2_me_3_149_release.ForceShareFragmentSubcomponent.class)
public abstract class FragmentModule_ForceShareFragment$Connected2_me_3_149_release {

  private FragmentModule_ForceShareFragment$Connected2_me_3_149_release() {}

  /**
   * The factory goes into the component's map of injector factories; registering the same class
   * key twice in one component is a compile-time Dagger error.
   */
  @Binds
  @IntoMap
  @ClassKey(ForceShareFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ForceShareFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent()
  public interface ForceShareFragmentSubcomponent extends AndroidInjector<ForceShareFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ForceShareFragment> {}
  }
}
