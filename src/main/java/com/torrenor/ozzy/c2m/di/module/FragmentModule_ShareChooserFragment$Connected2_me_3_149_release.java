/*
 * Registers ShareChooserFragment with a subcomponent of its own and places that subcomponent's
 * factory in the injector map under ShareChooserFragment.class.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.share.ShareChooserFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ShareChooserFragment$Connected2_me_3_149_release.ShareChooserFragmentSubcomponent.class)
public abstract class FragmentModule_ShareChooserFragment$Connected2_me_3_149_release {
  /**
   * The module cannot be instantiated, and its bindings are abstract.
   */
  private FragmentModule_ShareChooserFragment$Connected2_me_3_149_release() {}

  /**
   * Dagger would reject the same class key bound in another module of this graph.
   */
  @Binds
  @IntoMap
  @ClassKey(ShareChooserFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ShareChooserFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent
  public interface ShareChooserFragmentSubcomponent extends AndroidInjector<ShareChooserFragment> {
    /**
     * Each create() call wraps one ShareChooserFragment instance in a new subcomponent.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ShareChooserFragment> {}
  }
}
