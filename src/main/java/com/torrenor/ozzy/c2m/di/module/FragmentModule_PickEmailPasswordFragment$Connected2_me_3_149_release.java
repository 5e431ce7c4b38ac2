/*
 * Lets PickEmailPasswordFragment receive injection: its class is mapped to a subcomponent factory,
 * and each injection request builds a new subcomponent around the fragment instance.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.pickemailpassword.PickEmailPasswordFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_PickEmailPasswordFragment$Connected2_me_3_149_release.PickEmailPasswordFragmentSubcomponent.class)
public abstract class FragmentModule_PickEmailPasswordFragment$Connected2_me_3_149_release {
  /**
   * No instance is ever needed, since every binding here is abstract.
   */
  private FragmentModule_PickEmailPasswordFragment$Connected2_me_3_149_release() {}

  /**
   * Map keys must be unique, so a second binding keyed by this class would fail the graph build.
   */
  @Binds
  @IntoMap
  @ClassKey(PickEmailPasswordFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PickEmailPasswordFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent
  public interface PickEmailPasswordFragmentSubcomponent extends AndroidInjector<PickEmailPasswordFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PickEmailPasswordFragment> {}
  }
}
