package com.torrenor.ozzy.c2m.screen.pickusername;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Installed in the fragment component. The fragment class named here is PickUserNameFragment, with
 * a lowercase n.
 */
@OriginatingElement(
    topLevelClass = PickUserNameFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface PickUserNameFragment_GeneratedInjector {
  void injectPickUserNameFragment(PickUserNameFragment pickUsernameFragment);
}
