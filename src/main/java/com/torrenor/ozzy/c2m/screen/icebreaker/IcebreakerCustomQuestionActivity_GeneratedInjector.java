/*
 * Declares the Hilt entry point, installed in the activity component, whose single method lets
 * that component perform member injection on an IcebreakerCustomQuestionActivity instance passed
 * to it.
 */
package com.torrenor.ozzy.c2m.screen.icebreaker;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = IcebreakerCustomQuestionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface IcebreakerCustomQuestionActivity_GeneratedInjector {
  void injectIcebreakerCustomQuestionActivity(
      IcebreakerCustomQuestionActivity icebreakerCustomQuestionActivity);
}
