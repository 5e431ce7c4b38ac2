/*
 * Entry point in the fragment component: Hilt_MySongsFragment casts its component to this type and
 * calls injectMySongsFragment once to fill the fragment's injected members.
 */
package com.torrenor.ozzy.c2m.screen.editprofile.mysongs;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MySongsFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface MySongsFragment_GeneratedInjector {
  void injectMySongsFragment(MySongsFragment mySongsFragment);
}
