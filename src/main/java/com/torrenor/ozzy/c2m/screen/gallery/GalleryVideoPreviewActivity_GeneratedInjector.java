/*
 * Hilt entry point in the activity component through which GalleryVideoPreviewActivity's Hilt base
 * class injects its fields.
 */
package com.torrenor.ozzy.c2m.screen.gallery;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = GalleryVideoPreviewActivity.class
)
@GeneratedEntryPoint
public interface GalleryVideoPreviewActivity_GeneratedInjector {
  /**
   * Called from the base class's injectActivity, which its injected flag limits to once per
   * instance.
   */
  void injectGalleryVideoPreviewActivity(GalleryVideoPreviewActivity galleryVideoPreviewActivity);
}
