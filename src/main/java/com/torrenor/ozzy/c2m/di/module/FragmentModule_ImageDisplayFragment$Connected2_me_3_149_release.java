/*
 * Makes ImageDisplayFragment member-injectable through Dagger Android by binding its subcomponent
 * factory into the class-keyed injector map used for dispatch.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.imagedisplay.ImageDisplayFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ImageDisplayFragment$Connected2_me_3_149_release.ImageDisplayFragmentSubcomponent.class)
public abstract class FragmentModule_ImageDisplayFragment$Connected2_me_3_149_release {

  /**
   * Not meant to be constructed; Dagger uses only the annotated abstract method.
   */
  private FragmentModule_ImageDisplayFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(ImageDisplayFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ImageDisplayFragmentSubcomponent.Factory builder);

  /**
   * No modules are declared, so ImageDisplayFragment can receive only parent-component bindings
   * plus the fragment instance handed to the factory.
   */
  @FragmentScope
  @Subcomponent()
  public interface ImageDisplayFragmentSubcomponent extends AndroidInjector<ImageDisplayFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ImageDisplayFragment> {}
  }
}
