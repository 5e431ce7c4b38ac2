/*
 * Declares a Hilt entry point, installed in the fragment component, whose method
 * Hilt_NewCameraFragment.injectFragment uses to inject a NewCameraFragment.
 */
package com.torrenor.ozzy.c2m.screen.newcamera;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = NewCameraFragment.class
)
@GeneratedEntryPoint
public interface NewCameraFragment_GeneratedInjector {
  void injectNewCameraFragment(NewCameraFragment newCameraFragment);
}
