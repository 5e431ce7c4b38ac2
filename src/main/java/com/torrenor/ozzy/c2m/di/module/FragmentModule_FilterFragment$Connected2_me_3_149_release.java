/*
 * Registers FilterFragment with Dagger Android: the nested subcomponent's factory enters the
 * injector map under FilterFragment.class, and each injection request creates one subcomponent
 * that injects that fragment.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.filter.FilterFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_FilterFragment$Connected2_me_3_149_release.FilterFragmentSubcomponent.class)
public abstract class FragmentModule_FilterFragment$Connected2_me_3_149_release {

  private FragmentModule_FilterFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(FilterFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      FilterFragmentSubcomponent.Factory builder);

  /**
   * With no modules listed, every dependency of FilterFragment must resolve from the parent
   * component's bindings.
   */
  @FragmentScope
  @Subcomponent()
  public interface FilterFragmentSubcomponent extends AndroidInjector<FilterFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FilterFragment> {}
  }
}
