/*
 * Declares the Hilt entry point, installed in the fragment component, whose single method lets
 * that component perform member injection on an IcebreakerCustomQuestionFragment instance passed
 * to it.
 */
package com.torrenor.ozzy.c2m.screen.icebreaker;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = IcebreakerCustomQuestionFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface IcebreakerCustomQuestionFragment_GeneratedInjector {
  void injectIcebreakerCustomQuestionFragment(
      IcebreakerCustomQuestionFragment icebreakerCustomQuestionFragment);
}
