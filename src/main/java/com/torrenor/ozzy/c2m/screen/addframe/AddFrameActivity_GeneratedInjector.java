/*
 * A Hilt entry point, installed in ActivityComponent, that exposes member injection for
 * AddFrameActivity.
 */
package com.torrenor.ozzy.c2m.screen.addframe;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AddFrameActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AddFrameActivity_GeneratedInjector {
  void injectAddFrameActivity(AddFrameActivity addFrameActivity);
}
