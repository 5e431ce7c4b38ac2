/*
 * Registers InstagramMediaFragment for Dagger Android injection by binding its subcomponent
 * factory into the class-keyed map that a dispatching injector consults.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.instagram.InstagramMediaFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_InstagramMediaFragment$Connected2_me_3_149_release.InstagramMediaFragmentSubcomponent.class)
public abstract class FragmentModule_InstagramMediaFragment$Connected2_me_3_149_release {

  private FragmentModule_InstagramMediaFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(InstagramMediaFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      InstagramMediaFragmentSubcomponent.Factory builder);

  /**
   * The scope is per subcomponent, and a new subcomponent is built for each injected fragment, so
   * FragmentScope objects are not shared across instances.
   */
  @FragmentScope
  @Subcomponent()
  public interface InstagramMediaFragmentSubcomponent extends AndroidInjector<InstagramMediaFragment> {
    /**
     * create receives the fragment and returns the injector that fills its members.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<InstagramMediaFragment> {}
  }
}
