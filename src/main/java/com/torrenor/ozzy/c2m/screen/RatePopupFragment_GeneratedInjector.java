/*
 * Hilt entry point, installed in the fragment component, through which generated code injects a
 * RatePopupFragment's dependencies.
 */
package com.torrenor.ozzy.c2m.screen;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RatePopupFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface RatePopupFragment_GeneratedInjector {
  void injectRatePopupFragment(RatePopupFragment arg0);
}
