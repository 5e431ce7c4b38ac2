package com.torrenor.ozzy.c2m.screen.gallery;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Activity-scoped entry point that the Hilt base casts its component to, so it can inject
 * GalleryPhotoPreviewActivity.
 */
@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = GalleryPhotoPreviewActivity.class
)
@GeneratedEntryPoint
public interface GalleryPhotoPreviewActivity_GeneratedInjector {
  void injectGalleryPhotoPreviewActivity(GalleryPhotoPreviewActivity galleryPhotoPreviewActivity);
}
