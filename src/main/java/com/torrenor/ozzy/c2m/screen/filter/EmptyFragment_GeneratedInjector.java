/*
 * Hilt entry point in the fragment component: HiltEmptyFragment casts its generated component to
 * this interface and calls injectEmptyFragment to fill its injected members.
 */
package com.torrenor.ozzy.c2m.screen.filter;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EmptyFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface EmptyFragment_GeneratedInjector {
  void injectEmptyFragment(EmptyFragment emptyFragment);
}
