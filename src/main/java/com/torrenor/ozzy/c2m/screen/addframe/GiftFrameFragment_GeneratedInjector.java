/*
 * A Hilt entry point, installed in FragmentComponent, that exposes member injection for
 * GiftFrameFragment.
 */
package com.torrenor.ozzy.c2m.screen.addframe;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = GiftFrameFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface GiftFrameFragment_GeneratedInjector {
  void injectGiftFrameFragment(GiftFrameFragment giftFrameFragment);
}
