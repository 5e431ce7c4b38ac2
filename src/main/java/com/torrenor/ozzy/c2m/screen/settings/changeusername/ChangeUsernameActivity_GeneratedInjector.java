/*
 * Declares the Hilt entry point installed in the activity component; its one method injects the
 * fields of a ChangeUsernameActivity and is called from the Hilt_ChangeUsernameActivity base
 * class.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeusername;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ChangeUsernameActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ChangeUsernameActivity_GeneratedInjector {
  void injectChangeUsernameActivity(ChangeUsernameActivity changeUsernameActivity);
}
