/*
 * Wires FollowingFragment into Dagger Android member injection through a subcomponent whose
 * factory is stored in the class-keyed injector map, with one subcomponent per fragment instance
 * injected.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.main.FollowingFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_FollowingFragment$Connected2_me_3_149_release.FollowingFragmentSubcomponent.class)
public abstract class FragmentModule_FollowingFragment$Connected2_me_3_149_release {

  private FragmentModule_FollowingFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(FollowingFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      FollowingFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent()
  public interface FollowingFragmentSubcomponent extends AndroidInjector<FollowingFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FollowingFragment> {}
  }
}
