/*
 * Declares the Hilt entry point, installed in the fragment component, whose single method lets
 * that component inject dependencies into an InstagramMediaFragment instance.
 */
package com.torrenor.ozzy.c2m.screen.instagram;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = InstagramMediaFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface InstagramMediaFragment_GeneratedInjector {
  void injectInstagramMediaFragment(InstagramMediaFragment instagramMediaFragment);
}
