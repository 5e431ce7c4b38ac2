/*
 * Declares the Hilt entry point, installed in the fragment component, whose single method lets
 * that component inject dependencies into an IcebreakerPopupFragment instance.
 */
package com.torrenor.ozzy.c2m.screen.chat.icebreaker;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = IcebreakerPopupFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface IcebreakerPopupFragment_GeneratedInjector {
  void injectIcebreakerPopupFragment(IcebreakerPopupFragment icebreakerPopupFragment);
}
