/*
 * Entry point installed in Hilt's fragment component. The fragment base casts its component to
 * this interface to inject the passcode options fragment.
 */
package com.torrenor.ozzy.c2m.screen.settings.passcodeoptions;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PasscodeOptionsFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface PasscodeOptionsFragment_GeneratedInjector {
  void injectPasscodeOptionsFragment(PasscodeOptionsFragment passcodeOptionsFragment);
}
