/*
 * Makes VideoCallIncomingFragment injectable by dagger.android. A class-keyed map entry points to
 * the factory of a subcomponent that has no modules of its own. Injecting the fragment creates one
 * such subcomponent per instance, and that subcomponent resolves the fragment's dependencies from
 * parent components.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallIncomingFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = FragmentModule_VideoCallIncomingFragment$Connected2_me_3_149_release.VideoCallIncomingFragmentSubcomponent.class
)
public abstract class FragmentModule_VideoCallIncomingFragment$Connected2_me_3_149_release {
  private FragmentModule_VideoCallIncomingFragment$Connected2_me_3_149_release() {}

  /**
   * The fragment class is the lookup key; a subclass would need its own entry.
   */
  @Binds
  @IntoMap
  @ClassKey(VideoCallIncomingFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VideoCallIncomingFragmentSubcomponent.Factory builder);

  /**
   * FragmentScope ties scoped objects to this subcomponent's lifetime, which is one injected
   * fragment.
   */
  @FragmentScope
  @Subcomponent
  public interface VideoCallIncomingFragmentSubcomponent extends AndroidInjector<VideoCallIncomingFragment> {
    @Subcomponent.Factory
    abstract interface Factory extends AndroidInjector.Factory<VideoCallIncomingFragment> {}
  }
}
