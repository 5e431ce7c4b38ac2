/*
 * Hilt entry point installed in the activity component; SettingsBaseActivity casts its component
 * to this type to inject SettingsActivity's fields.
 */
package com.torrenor.ozzy.c2m.screen.settings;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SettingsActivity.class
)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface SettingsActivity_GeneratedInjector {
  void injectSettingsActivity(SettingsActivity activity);
}
