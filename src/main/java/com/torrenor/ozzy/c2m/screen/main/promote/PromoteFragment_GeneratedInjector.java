package com.torrenor.ozzy.c2m.screen.main.promote;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * A generated entry point for Hilt components that inject their superclass' fields.
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = PromoteFragment.class
)
@GeneratedEntryPoint
public interface PromoteFragment_GeneratedInjector {
  /**
   * Injects the dependencies.
   */
  void injectPromoteFragment(PromoteFragment promoteFragment);
}
