/*
 * Entry point installed in FragmentComponent. BaseChangeEmailFragment.injectIfNeeded casts the
 * fragment's component to it and calls injectChangeEmailFragment.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeemail;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ChangeEmailFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ChangeEmailFragment_GeneratedInjector {
  void injectChangeEmailFragment(ChangeEmailFragment changeEmailFragment);
}
