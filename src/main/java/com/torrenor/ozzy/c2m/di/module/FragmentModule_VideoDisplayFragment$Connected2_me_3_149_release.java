/*
 * Adds VideoDisplayFragment to dagger.android's map of injector factories. Injection creates a new
 * subcomponent for each fragment instance. That subcomponent takes its bindings from the parent
 * component, because it installs no modules.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.video.VideoDisplayFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = FragmentModule_VideoDisplayFragment$Connected2_me_3_149_release.VideoDisplayFragmentSubcomponent.class
)
public abstract class FragmentModule_VideoDisplayFragment$Connected2_me_3_149_release {
  private FragmentModule_VideoDisplayFragment$Connected2_me_3_149_release() {}

  /**
   * Dagger implements this method; it only widens the factory type for the map.
   */
  @Binds
  @IntoMap
  @ClassKey(VideoDisplayFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VideoDisplayFragmentSubcomponent.Factory builder);

  /**
   * Scoped bindings resolved here last as long as the injected fragment's subcomponent.
   */
  @FragmentScope
  @Subcomponent
  public interface VideoDisplayFragmentSubcomponent extends AndroidInjector<VideoDisplayFragment> {
    @Subcomponent.Factory
    abstract interface Factory extends AndroidInjector.Factory<VideoDisplayFragment> {}
  }
}
