package com.torrenor.ozzy.c2m.screen.gallery;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point in the fragment component, used by Hilt_GalleryPhotoPreviewFragment to set the
 * fragment's fields.
 */
@OriginatingElement(
    topLevelClass = GalleryPhotoPreviewFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface GalleryPhotoPreviewFragment_GeneratedInjector {
  void injectGalleryPhotoPreviewFragment(GalleryPhotoPreviewFragment galleryPhotoPreviewFragment);
}
