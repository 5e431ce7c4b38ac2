/*
 * Declares the Hilt entry point, installed in the fragment component, whose method fills
 * MyStoryFragment's injected members.
 */
package com.torrenor.ozzy.c2m.screen.mystory;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MyStoryFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface MyStoryFragment_GeneratedInjector {
  void injectMyStoryFragment(MyStoryFragment myStoryFragment);
}
