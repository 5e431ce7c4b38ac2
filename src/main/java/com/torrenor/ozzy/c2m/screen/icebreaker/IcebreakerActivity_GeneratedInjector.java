/*
 * Declares the Hilt entry point, installed in the activity component, whose single method lets
 * that component inject dependencies into an IcebreakerActivity instance.
 */
package com.torrenor.ozzy.c2m.screen.icebreaker;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = IcebreakerActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface IcebreakerActivity_GeneratedInjector {
  void injectIcebreakerActivity(IcebreakerActivity icebreakerActivity);
}
