/*
 * Makes ShareFragment injectable by binding its subcomponent factory into the injector map keyed
 * by the fragment's class.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.share.ShareFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ShareFragment$Connected2_me_3_149_release.ShareFragmentSubcomponent.class)
public abstract class FragmentModule_ShareFragment$Connected2_me_3_149_release {
  private FragmentModule_ShareFragment$Connected2_me_3_149_release() {}

  /**
   * The key is ShareFragment exactly, while ShareChooserFragment has a separate entry and a
   * separate subcomponent.
   */
  @Binds
  @IntoMap
  @ClassKey(ShareFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ShareFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent
  public interface ShareFragmentSubcomponent extends AndroidInjector<ShareFragment> {
    /**
     * create() takes the fragment to inject.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ShareFragment> {}
  }
}
