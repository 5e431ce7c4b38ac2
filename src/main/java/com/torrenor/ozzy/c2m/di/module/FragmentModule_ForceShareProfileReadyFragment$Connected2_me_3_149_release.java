/*
 * Registers ForceShareProfileReadyFragment with Dagger Android by placing its subcomponent factory
 * in the class-keyed injector map; a dispatching injector uses that entry to build a subcomponent
 * and inject the fragment.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.forceshare.ForceShareProfileReadyFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ForceShareProfileReadyFragment$Connected2_me_3_149_release.ForceShareProfileReadyFragmentSubcomponent.class)
public abstract class FragmentModule_ForceShareProfileReadyFragment$Connected2_me_3_149_release {

  private FragmentModule_ForceShareProfileReadyFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(ForceShareProfileReadyFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ForceShareProfileReadyFragmentSubcomponent.Factory builder);

  /**
   * FragmentScope ties scoped bindings to this subcomponent's lifetime, and because each injection
   * creates a new one, they are not shared between fragment instances.
   */
  @FragmentScope
  @Subcomponent()
  public interface ForceShareProfileReadyFragmentSubcomponent extends AndroidInjector<ForceShareProfileReadyFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ForceShareProfileReadyFragment> {}
  }
}
