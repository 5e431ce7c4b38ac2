/*
 * Entry point installed in the fragment component; PlusFragmentBase casts its component to this
 * type and calls injectPlusFragment to fill PlusFragment's injected members.
 */
package com.torrenor.ozzy.c2m.screen.plus;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = PlusFragment.class
)
@GeneratedEntryPoint
public interface PlusFragment_GeneratedInjector {
  void injectPlusFragment(PlusFragment plusFragment);
}
