/*
 * Connects ProfileFragment to dependency injection through a dedicated subcomponent, whose factory
 * is looked up in a map keyed by the fragment's class.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.profile.ProfileFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ProfileFragment$Connected2_me_3_149_release.ProfileFragmentSubcomponent.class)
public abstract class FragmentModule_ProfileFragment$Connected2_me_3_149_release {
  /**
   * Private because the module only declares abstract bindings.
   */
  private FragmentModule_ProfileFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(ProfileFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ProfileFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent
  public interface ProfileFragmentSubcomponent extends AndroidInjector<ProfileFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ProfileFragment> {}
  }
}
