/*
 * Declares the Hilt entry point, installed in the activity component, whose single method lets
 * that component inject dependencies into an InstagramConnectActivity instance.
 */
package com.torrenor.ozzy.c2m.screen.instagram;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = InstagramConnectActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface InstagramConnectActivity_GeneratedInjector {
  void injectInstagramConnectActivity(InstagramConnectActivity instagramConnectActivity);
}
