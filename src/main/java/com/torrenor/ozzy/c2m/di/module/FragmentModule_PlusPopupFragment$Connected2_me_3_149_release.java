/*
 * Makes PlusPopupFragment injectable by adding its subcomponent factory to the class-keyed
 * injector map under the PlusPopupFragment key.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.plus.PlusPopupFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_PlusPopupFragment$Connected2_me_3_149_release.PlusPopupFragmentSubcomponent.class)
public abstract class FragmentModule_PlusPopupFragment$Connected2_me_3_149_release {
  private FragmentModule_PlusPopupFragment$Connected2_me_3_149_release() {}

  /**
   * Dagger rejects duplicate map keys, so no other module in the same graph may bind
   * PlusPopupFragment.class.
   */
  @Binds
  @IntoMap
  @ClassKey(PlusPopupFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PlusPopupFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent
  public interface PlusPopupFragmentSubcomponent extends AndroidInjector<PlusPopupFragment> {
    /**
     * The factory's create() takes the popup fragment and returns the injector that fills its
     * fields.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PlusPopupFragment> {}
  }
}
