/*
 * Wires DeactivationDetailFragment into Dagger Android member injection: the factory below is
 * contributed to the class-keyed map, and each lookup builds one subcomponent that injects a
 * single fragment.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationDetailFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_DeactivationDetailFragment$Connected2_me_3_149_release.DeactivationDetailFragmentSubcomponent.class)
public abstract class FragmentModule_DeactivationDetailFragment$Connected2_me_3_149_release {

  private FragmentModule_DeactivationDetailFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(DeactivationDetailFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      DeactivationDetailFragmentSubcomponent.Factory builder);

  /**
   * This subcomponent has no modules of its own, so injected members must come from the parent
   * component or from the fragment instance that the factory binds.
   */
  @FragmentScope
  @Subcomponent()
  public interface DeactivationDetailFragmentSubcomponent extends AndroidInjector<DeactivationDetailFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DeactivationDetailFragment> {}
  }
}
