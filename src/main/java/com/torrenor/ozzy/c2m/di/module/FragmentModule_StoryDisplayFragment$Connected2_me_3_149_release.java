/*
 * Registers StoryDisplayFragment for dagger.android injection by putting its subcomponent factory
 * into the multibound map of injector factories, keyed by the fragment class. At injection time
 * the factory creates a new subcomponent around the fragment instance and fills its fields.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.story.StoryDisplayFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = FragmentModule_StoryDisplayFragment$Connected2_me_3_149_release.StoryDisplayFragmentSubcomponent.class
)
public abstract class FragmentModule_StoryDisplayFragment$Connected2_me_3_149_release {
  private FragmentModule_StoryDisplayFragment$Connected2_me_3_149_release() {}

  /**
   * The key must be the fragment's exact class, because the dispatching injector looks entries up
   * by the runtime class of the instance it is given.
   */
  @Binds
  @IntoMap
  @ClassKey(StoryDisplayFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(StoryDisplayFragmentSubcomponent.Factory builder);

  /**
   * No modules are listed, so apart from the fragment itself only bindings from parent components
   * are available here.
   */
  @FragmentScope
  @Subcomponent
  public interface StoryDisplayFragmentSubcomponent extends AndroidInjector<StoryDisplayFragment> {
    @Subcomponent.Factory
    abstract interface Factory extends AndroidInjector.Factory<StoryDisplayFragment> {}
  }
}
