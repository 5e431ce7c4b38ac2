/*
 * Declares the injection entry point that Hilt installs in the fragment component, through which
 * MediaOptionsDialogFragment receives its dependencies once its injection is triggered.
 */
package com.torrenor.ozzy.c2m.screen.mediaoptions;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MediaOptionsDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface MediaOptionsDialogFragment_GeneratedInjector {
  void injectMediaOptionsDialogFragment(MediaOptionsDialogFragment mediaOptionsDialogFragment);
}
