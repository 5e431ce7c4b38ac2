/*
 * Provides the injection entry for SearchFragment by mapping SearchFragment.class to the factory
 * of a subcomponent created once per injected fragment.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.search.SearchFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_SearchFragment$Connected2_me_3_149_release.SearchFragmentSubcomponent.class)
public abstract class FragmentModule_SearchFragment$Connected2_me_3_149_release {
  /**
   * Because all bindings are abstract, the module needs no instance.
   */
  private FragmentModule_SearchFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(SearchFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SearchFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent
  public interface SearchFragmentSubcomponent extends AndroidInjector<SearchFragment> {
    /**
     * The factory receives the fragment to inject.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SearchFragment> {}
  }
}
