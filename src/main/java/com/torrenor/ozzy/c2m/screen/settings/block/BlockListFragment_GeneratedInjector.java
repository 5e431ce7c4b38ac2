package com.torrenor.ozzy.c2m.screen.settings.block;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point installed in the fragment component. Its single method injects the fields of
 * BlockListFragment.
 */
@OriginatingElement(topLevelClass = BlockListFragment.class)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface BlockListFragment_GeneratedInjector {
  void injectBlockListFragment(BlockListFragment fragment);
}
