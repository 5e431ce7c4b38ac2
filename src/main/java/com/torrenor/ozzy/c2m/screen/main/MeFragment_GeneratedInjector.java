/*
 * Hilt entry point in the fragment component; MeFragmentBase casts its component to this type and
 * calls injectMeFragment once on attach.
 */
package com.torrenor.ozzy.c2m.screen.main;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MeFragment.class
)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface MeFragment_GeneratedInjector {
  void injectMeFragment(MeFragment fragment);
}
