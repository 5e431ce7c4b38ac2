/*
 * Declares the Hilt entry point installed in the fragment component; its single method injects the
 * fields of a ChangeUsernameFragment and is called from HiltChangeUsernameFragment when it
 * attaches.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeusername;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ChangeUsernameFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ChangeUsernameFragment_GeneratedInjector {
  void injectChangeUsernameFragment(ChangeUsernameFragment changeUsernameFragment);
}
