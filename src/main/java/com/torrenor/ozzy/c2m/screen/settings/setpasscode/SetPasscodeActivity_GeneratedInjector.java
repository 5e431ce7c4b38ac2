/*
 * Declares the one injection method of the activity component; SetPasscodeActivityBase casts
 * generatedComponent() to this type to inject the activity.
 */
package com.torrenor.ozzy.c2m.screen.settings.setpasscode;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = SetPasscodeActivity.class)
@GeneratedEntryPoint
public interface SetPasscodeActivity_GeneratedInjector {
    void injectSetPasscodeActivity(SetPasscodeActivity activity);
}
