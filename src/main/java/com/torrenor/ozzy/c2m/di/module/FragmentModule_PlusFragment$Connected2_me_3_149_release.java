/*
 * Supplies the injector for PlusFragment: the fragment class keys a map entry whose factory builds
 * a new subcomponent for every fragment instance injected.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.plus.PlusFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_PlusFragment$Connected2_me_3_149_release.PlusFragmentSubcomponent.class)
public abstract class FragmentModule_PlusFragment$Connected2_me_3_149_release {
  /**
   * The module is never instantiated, because its bindings are abstract.
   */
  private FragmentModule_PlusFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(PlusFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PlusFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent
  public interface PlusFragmentSubcomponent extends AndroidInjector<PlusFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PlusFragment> {}
  }
}
