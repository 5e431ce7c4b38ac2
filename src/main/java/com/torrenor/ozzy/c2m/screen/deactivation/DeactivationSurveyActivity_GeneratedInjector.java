/*
 * Hilt entry point installed in the activity component; its one method lets the activity component
 * supply the dependencies of a DeactivationSurveyActivity when that activity is created.
 */
package com.torrenor.ozzy.c2m.screen.deactivation;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DeactivationSurveyActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DeactivationSurveyActivity_GeneratedInjector {
  void injectDeactivationSurveyActivity(
      DeactivationSurveyActivity deactivationSurveyActivity);
}
