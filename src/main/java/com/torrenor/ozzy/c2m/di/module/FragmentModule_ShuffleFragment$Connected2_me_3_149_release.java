/*
 * Registers ShuffleFragment for injection: a map entry keyed by its class points to a factory
 * producing one fragment-scoped subcomponent per injected instance.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.main.shuffle.ShuffleFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ShuffleFragment$Connected2_me_3_149_release.ShuffleFragmentSubcomponent.class)
public abstract class FragmentModule_ShuffleFragment$Connected2_me_3_149_release {
  /**
   * Never instantiated, since the module's bindings are abstract.
   */
  private FragmentModule_ShuffleFragment$Connected2_me_3_149_release() {}

  /**
   * Runtime-class lookup means subclasses of ShuffleFragment are not matched by this entry.
   */
  @Binds
  @IntoMap
  @ClassKey(ShuffleFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ShuffleFragmentSubcomponent.Factory builder);

  /**
   * It is a child of the installing component.
   */
  @FragmentScope
  @Subcomponent
  public interface ShuffleFragmentSubcomponent extends AndroidInjector<ShuffleFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ShuffleFragment> {}
  }
}
