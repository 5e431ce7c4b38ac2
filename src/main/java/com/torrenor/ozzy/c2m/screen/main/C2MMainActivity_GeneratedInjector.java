/*
 * Hilt entry point installed in the activity component; C2MMainActivityBase casts its component to
 * this type and calls the single method once.
 */
package com.torrenor.ozzy.c2m.screen.main;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = C2MMainActivity.class
)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface C2MMainActivity_GeneratedInjector {
  void injectC2MMainActivity(C2MMainActivity activity);
}
