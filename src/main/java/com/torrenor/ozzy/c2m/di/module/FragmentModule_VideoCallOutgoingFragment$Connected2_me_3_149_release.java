/*
 * Registers VideoCallOutgoingFragment with dagger.android. The bound factory builds a
 * fragment-scoped subcomponent around each instance it receives. The dispatching injector reaches
 * that factory through the map entry keyed by the fragment's class, then calls inject on the
 * result.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallOutgoingFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = FragmentModule_VideoCallOutgoingFragment$Connected2_me_3_149_release.VideoCallOutgoingFragmentSubcomponent.class
)
public abstract class FragmentModule_VideoCallOutgoingFragment$Connected2_me_3_149_release {
  private FragmentModule_VideoCallOutgoingFragment$Connected2_me_3_149_release() {}

  /**
   * Without this entry, injecting this fragment fails at runtime because no factory is found for
   * its class.
   */
  @Binds
  @IntoMap
  @ClassKey(VideoCallOutgoingFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VideoCallOutgoingFragmentSubcomponent.Factory builder);

  /**
   * With no modules of its own, the subcomponent sees only parent bindings and the bound fragment
   * instance.
   */
  @FragmentScope
  @Subcomponent
  public interface VideoCallOutgoingFragmentSubcomponent extends AndroidInjector<VideoCallOutgoingFragment> {
    @Subcomponent.Factory
    abstract interface Factory extends AndroidInjector.Factory<VideoCallOutgoingFragment> {}
  }
}
