/*
 * Hilt entry point, installed in the fragment component, through which generated code injects the
 * dependencies of an OverrideCountryPopupFragment.
 */
package com.torrenor.ozzy.c2m.screen;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = OverrideCountryPopupFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface OverrideCountryPopupFragment_GeneratedInjector {
  void injectOverrideCountryPopupFragment(OverrideCountryPopupFragment arg0);
}
