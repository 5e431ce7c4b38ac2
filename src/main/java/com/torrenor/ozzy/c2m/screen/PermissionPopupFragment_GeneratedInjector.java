/*
 * Hilt entry point, installed in the fragment component, through which generated code injects the
 * dependencies of a PermissionPopupFragment.
 */
package com.torrenor.ozzy.c2m.screen;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PermissionPopupFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface PermissionPopupFragment_GeneratedInjector {
  void injectPermissionPopupFragment(PermissionPopupFragment arg0);
}
