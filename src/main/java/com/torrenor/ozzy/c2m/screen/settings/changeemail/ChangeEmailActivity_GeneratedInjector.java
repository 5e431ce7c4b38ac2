/*
 * Entry point installed in ActivityComponent. BaseChangeEmailActivity casts the activity's
 * component to it and calls injectChangeEmailActivity to inject ChangeEmailActivity.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeemail;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ChangeEmailActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ChangeEmailActivity_GeneratedInjector {
  void injectChangeEmailActivity(ChangeEmailActivity changeEmailActivity);
}
