/*
 * Hilt entry point in the fragment component: HiltFilterFragment casts its generated component to
 * this interface and calls injectFilterFragment to fill its injected members.
 */
package com.torrenor.ozzy.c2m.screen.filter;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FilterFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface FilterFragment_GeneratedInjector {
  void injectFilterFragment(FilterFragment filterFragment);
}
