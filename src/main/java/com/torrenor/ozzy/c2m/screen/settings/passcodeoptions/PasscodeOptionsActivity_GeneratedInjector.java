/*
 * Entry point installed in Hilt's activity component. The activity base casts its component to
 * this interface and calls its single method to inject the passcode options activity.
 */
package com.torrenor.ozzy.c2m.screen.settings.passcodeoptions;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PasscodeOptionsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PasscodeOptionsActivity_GeneratedInjector {
  void injectPasscodeOptionsActivity(PasscodeOptionsActivity passcodeOptionsActivity);
}
