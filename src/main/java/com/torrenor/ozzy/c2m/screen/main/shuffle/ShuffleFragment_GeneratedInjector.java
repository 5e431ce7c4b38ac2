package com.torrenor.ozzy.c2m.screen.main.shuffle;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * A generated entry point for Hilt components that inject their superclass' fields.
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = ShuffleFragment.class
)
@GeneratedEntryPoint
public interface ShuffleFragment_GeneratedInjector {
  /**
   * Injects the dependencies.
   */
  void injectShuffleFragment(ShuffleFragment shuffleFragment);
}
