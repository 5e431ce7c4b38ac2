/*
 * Fragment-component entry point: PlusPopupFragmentBase casts its component to this interface and
 * calls injectPlusPopupFragment to fill the popup's injected fields.
 */
package com.torrenor.ozzy.c2m.screen.plus;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = PlusPopupFragment.class
)
@GeneratedEntryPoint
public interface PlusPopupFragment_GeneratedInjector {
  void injectPlusPopupFragment(PlusPopupFragment plusPopupFragment);
}
