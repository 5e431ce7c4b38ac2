/*
 * Declares the Hilt entry point, installed in the fragment component, whose single method lets
 * that component inject dependencies into an IcebreakerFragment instance.
 */
package com.torrenor.ozzy.c2m.screen.icebreaker;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = IcebreakerFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface IcebreakerFragment_GeneratedInjector {
  void injectIcebreakerFragment(IcebreakerFragment icebreakerFragment);
}
