/*
 * Hilt entry point in the fragment component: HiltFilterNewDialogFragment casts its generated
 * component to this interface and calls injectFilterNewDialogFragment to fill the dialog's
 * injected members.
 */
package com.torrenor.ozzy.c2m.screen.filter;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FilterNewDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface FilterNewDialogFragment_GeneratedInjector {
  void injectFilterNewDialogFragment(FilterNewDialogFragment filterNewDialogFragment);
}
