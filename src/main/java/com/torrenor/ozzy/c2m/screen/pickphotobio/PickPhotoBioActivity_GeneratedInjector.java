/*
 * Hilt entry point in the activity component whose one method injects a PickPhotoBioActivity's
 * members; Hilt_PickPhotoBioActivity calls it after casting its component.
 */
package com.torrenor.ozzy.c2m.screen.pickphotobio;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PickPhotoBioActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PickPhotoBioActivity_GeneratedInjector {
  void injectPickPhotoBioActivity(PickPhotoBioActivity pickPhotoBioActivity);
}
