package com.torrenor.ozzy.c2m.screen.pickusername;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Installed in the fragment component. The fragment class named here is PickUsernameFragment, with
 * a lowercase n.
 */
@OriginatingElement(
    topLevelClass = PickUsernameFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface PickUserNameFragment_GeneratedInjector {
  void injectPickUserNameFragment(PickUsernameFragment pickUsernameFragment);
}
