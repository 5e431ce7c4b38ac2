package com.github.florent37.camerafragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point in the fragment component, used by Hilt_CameraPreviewFragment to set the
 * fragment's fields.
 */
@OriginatingElement(
    topLevelClass = CameraPreviewFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface CameraPreviewFragment_GeneratedInjector {
  void injectCameraPreviewFragment(CameraPreviewFragment cameraPreviewFragment);
}
