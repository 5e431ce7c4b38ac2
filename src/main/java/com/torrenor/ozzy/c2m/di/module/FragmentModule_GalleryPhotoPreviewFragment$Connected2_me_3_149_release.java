/*
 * Adds GalleryPhotoPreviewFragment to the Dagger Android injector map under its class, so
 * injecting that fragment goes through a newly created subcomponent holding the fragment and
 * parent bindings.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryPhotoPreviewFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_GalleryPhotoPreviewFragment$Connected2_me_3_149_release.GalleryPhotoPreviewFragmentSubcomponent.class)
public abstract class FragmentModule_GalleryPhotoPreviewFragment$Connected2_me_3_149_release {

  private FragmentModule_GalleryPhotoPreviewFragment$Connected2_me_3_149_release() {}

  /**
   * The dispatcher matches the fragment's runtime class exactly, so only
   * GalleryPhotoPreviewFragment itself hits this entry.
   */
  @Binds
  @IntoMap
  @ClassKey(GalleryPhotoPreviewFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      GalleryPhotoPreviewFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent()
  public interface GalleryPhotoPreviewFragmentSubcomponent extends AndroidInjector<GalleryPhotoPreviewFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<GalleryPhotoPreviewFragment> {}
  }
}
