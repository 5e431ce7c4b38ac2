package com.torrenor.ozzy.c2m.screen.share;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Installed in the fragment component, so that component implements this method and can inject a
 * ShareChooserFragment.
 */
@OriginatingElement(
    topLevelClass = ShareChooserFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface ShareChooserFragment_GeneratedInjector {
  void injectShareChooserFragment(ShareChooserFragment shareChooserFragment);
}
