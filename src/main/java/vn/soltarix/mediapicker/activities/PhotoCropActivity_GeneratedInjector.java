package vn.soltarix.mediapicker.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Activity-scoped entry point that the Hilt base casts its component to, so it can inject
 * PhotoCropActivity.
 */
@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = PhotoCropActivity.class
)
@GeneratedEntryPoint
public interface PhotoCropActivity_GeneratedInjector {
  void injectPhotoCropActivity(PhotoCropActivity photoCropActivity);
}
