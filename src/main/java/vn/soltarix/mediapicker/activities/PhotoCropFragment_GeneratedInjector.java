package vn.soltarix.mediapicker.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point in the fragment component, used by Hilt_PhotoCropFragment to set the
 * fragment's fields.
 */
@OriginatingElement(
    topLevelClass = PhotoCropFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface PhotoCropFragment_GeneratedInjector {
  void injectPhotoCropFragment(PhotoCropFragment photoCropFragment);
}
