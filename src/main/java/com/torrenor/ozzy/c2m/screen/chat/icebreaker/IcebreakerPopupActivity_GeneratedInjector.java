/*
 * Declares the Hilt entry point, installed in the activity component, whose single method lets
 * that component inject dependencies into an IcebreakerPopupActivity instance.
 */
package com.torrenor.ozzy.c2m.screen.chat.icebreaker;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = IcebreakerPopupActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface IcebreakerPopupActivity_GeneratedInjector {
  void injectIcebreakerPopupActivity(IcebreakerPopupActivity icebreakerPopupActivity);
}
