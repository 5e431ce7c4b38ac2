/*
 * Hilt entry point in FragmentComponent whose one method injects a BanAppealFragment.
 * BanAppealFragmentBase.injectFragment casts the fragment component to it and calls that method.
 */
package com.torrenor.ozzy.c2m.screen.banappeal;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = BanAppealFragment.class)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface BanAppealFragment_GeneratedInjector {
  void injectBanAppealFragment(BanAppealFragment banAppealFragment);
}
