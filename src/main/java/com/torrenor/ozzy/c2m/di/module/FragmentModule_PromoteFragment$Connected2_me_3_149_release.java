/*
 * Registers the injector for PromoteFragment: the binding below places its subcomponent factory in
 * the injector map, and each subcomponent injects one fragment instance.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.main.PromoteFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_PromoteFragment$Connected2_me_3_149_release.PromoteFragmentSubcomponent.class)
public abstract class FragmentModule_PromoteFragment$Connected2_me_3_149_release {
  private FragmentModule_PromoteFragment$Connected2_me_3_149_release() {}

  /**
   * Lookup is by the exact runtime class, so a PromoteFragment subclass would need a binding of
   * its own.
   */
  @Binds
  @IntoMap
  @ClassKey(PromoteFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PromoteFragmentSubcomponent.Factory builder);

  /**
   * This is a subcomponent of whichever component installs this module.
   */
  @FragmentScope
  @Subcomponent
  public interface PromoteFragmentSubcomponent extends AndroidInjector<PromoteFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PromoteFragment> {}
  }
}
