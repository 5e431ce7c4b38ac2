/*
 * Lets dagger.android inject StoryDiscoverFragment: a map entry keyed by the fragment class holds
 * the factory of a fragment-scoped subcomponent that also installs StoryDiscoverModule. A
 * component that includes this module hands that map to its dispatching injector, which builds a
 * fresh subcomponent for each fragment it injects.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverFragment;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = FragmentModule_StoryDiscoverFragment$Connected2_me_3_149_release.StoryDiscoverFragmentSubcomponent.class
)
public abstract class FragmentModule_StoryDiscoverFragment$Connected2_me_3_149_release {
  /**
   * Never instantiated; Dagger only reads the annotations.
   */
  private FragmentModule_StoryDiscoverFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(StoryDiscoverFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(StoryDiscoverFragmentSubcomponent.Factory builder);

  /**
   * Any FragmentScope binding here is created at most once per subcomponent, so it is shared only
   * within one injected fragment.
   */
  @FragmentScope
  @Subcomponent(modules = StoryDiscoverModule.class)
  public interface StoryDiscoverFragmentSubcomponent extends AndroidInjector<StoryDiscoverFragment> {
    @Subcomponent.Factory
    abstract interface Factory extends AndroidInjector.Factory<StoryDiscoverFragment> {}
  }
}
