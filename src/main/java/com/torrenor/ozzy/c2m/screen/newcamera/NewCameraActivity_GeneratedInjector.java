/*
 * Declares a Hilt entry point, installed in the activity component, whose method
 * Hilt_NewCameraActivity.injectMembers uses to inject a NewCameraActivity.
 */
package com.torrenor.ozzy.c2m.screen.newcamera;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = NewCameraActivity.class
)
@GeneratedEntryPoint
public interface NewCameraActivity_GeneratedInjector {
  void injectNewCameraActivity(NewCameraActivity newCameraActivity);
}
