/*
 * Maps the VideoPlayFragment class to the factory of its fragment-scoped subcomponent, so that
 * dagger.android can inject the fragment. Each injection builds a fresh subcomponent from parent
 * bindings plus the fragment instance, then fills the fragment's fields.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.video.VideoPlayFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = FragmentModule_VideoPlayFragment$Connected2_me_3_149_release.VideoPlayFragmentSubcomponent.class
)
public abstract class FragmentModule_VideoPlayFragment$Connected2_me_3_149_release {
  private FragmentModule_VideoPlayFragment$Connected2_me_3_149_release() {}

  /**
   * Lookup uses the fragment's exact runtime class as the key.
   */
  @Binds
  @IntoMap
  @ClassKey(VideoPlayFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VideoPlayFragmentSubcomponent.Factory builder);

  /**
   * Has no modules of its own; its dependencies come from parent components.
   */
  @FragmentScope
  @Subcomponent
  public interface VideoPlayFragmentSubcomponent extends AndroidInjector<VideoPlayFragment> {
    @Subcomponent.Factory
    abstract interface Factory extends AndroidInjector.Factory<VideoPlayFragment> {}
  }
}
