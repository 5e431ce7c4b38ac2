/*
 * Hilt entry point, installed in the fragment component, through which generated code injects an
 * OptionsPopupFragment's dependencies.
 */
package com.torrenor.ozzy.c2m.screen;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = OptionsPopupFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface OptionsPopupFragment_GeneratedInjector {
  void injectOptionsPopupFragment(OptionsPopupFragment arg0);
}
