/*
 * Hilt entry point in the fragment component whose one method injects a PickPhotoBioFragment's
 * members; Hilt_PickPhotoBioFragment calls it after casting its component.
 */
package com.torrenor.ozzy.c2m.screen.pickphotobio;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PickPhotoBioFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface PickPhotoBioFragment_GeneratedInjector {
  void injectPickPhotoBioFragment(PickPhotoBioFragment pickPhotoBioFragment);
}
