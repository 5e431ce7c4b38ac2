/*
 * Entry point in the fragment component; ProfileFragmentBase casts its component to it and calls
 * injectProfileFragment to fill ProfileFragment's injected fields.
 */
package com.torrenor.ozzy.c2m.screen.profile;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = ProfileFragment.class
)
@GeneratedEntryPoint
public interface ProfileFragment_GeneratedInjector {
  void injectProfileFragment(ProfileFragment profileFragment);
}
