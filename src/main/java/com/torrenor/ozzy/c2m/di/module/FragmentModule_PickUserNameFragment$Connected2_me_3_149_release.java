/*
 * Binds PickUserNameFragment to its own subcomponent, so the injector map, looked up by the
 * fragment's runtime class, can create one injector per fragment.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.pickusername.PickUserNameFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_PickUserNameFragment$Connected2_me_3_149_release.PickUserNameFragmentSubcomponent.class)
public abstract class FragmentModule_PickUserNameFragment$Connected2_me_3_149_release {
  private FragmentModule_PickUserNameFragment$Connected2_me_3_149_release() {}

  /**
   * The key is the exact class, so a subclass of PickUserNameFragment would find no entry.
   */
  @Binds
  @IntoMap
  @ClassKey(PickUserNameFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PickUserNameFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent
  public interface PickUserNameFragmentSubcomponent extends AndroidInjector<PickUserNameFragment> {
    /**
     * create() receives the fragment to inject and makes it injectable within the new
     * subcomponent.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PickUserNameFragment> {}
  }
}
