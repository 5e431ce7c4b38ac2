/*
 * Hilt entry point in the fragment component that injects a C2MMainActivity.PostponedMeFragment;
 * PlaceholderFragmentBase casts its component to this type and calls it once on attach.
 */
package com.torrenor.ozzy.c2m.screen.main;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = C2MMainActivity.class
)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface C2MMainActivity_PlaceholderFragment_GeneratedInjector {
  void injectC2MMainActivity_PlaceholderFragment(C2MMainActivity.PostponedMeFragment fragment);
}
