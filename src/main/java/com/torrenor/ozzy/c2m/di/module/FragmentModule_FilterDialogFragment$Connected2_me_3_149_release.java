/*
 * Binds the injector factory for FilterDialogFragment into Dagger Android's class-keyed map,
 * letting a dispatching injector find and build the matching subcomponent when that dialog is
 * injected.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.filter.FilterDialogFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_FilterDialogFragment$Connected2_me_3_149_release.FilterDialogFragmentSubcomponent.class)
public abstract class FragmentModule_FilterDialogFragment$Connected2_me_3_149_release {

  private FragmentModule_FilterDialogFragment$Connected2_me_3_149_release() {}

  /**
   * The key is FilterDialogFragment alone; FilterFragment has its own module, so the two screens
   * get separate injectors.
   */
  @Binds
  @IntoMap
  @ClassKey(FilterDialogFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      FilterDialogFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent()
  public interface FilterDialogFragmentSubcomponent extends AndroidInjector<FilterDialogFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FilterDialogFragment> {}
  }
}
