/*
 * Adds EditProfileFragment to the Dagger Android dispatch map; when the fragment requests
 * injection, its factory creates a subcomponent that takes the fragment and injects it from the
 * parent graph.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.editprofile.EditProfileFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_EditProfileFragment$Connected2_me_3_149_release.EditProfileFragmentSubcomponent.class)
public abstract class FragmentModule_EditProfileFragment$Connected2_me_3_149_release {

  private FragmentModule_EditProfileFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(EditProfileFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      EditProfileFragmentSubcomponent.Factory builder);

  /**
   * The module list is empty, so a dependency the parent component cannot supply makes Dagger fail
   * at compile time rather than at injection.
   */
  @FragmentScope
  @Subcomponent()
  public interface EditProfileFragmentSubcomponent extends AndroidInjector<EditProfileFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<EditProfileFragment> {}
  }
}
