/*
 * Entry point installed in FragmentComponent; HiltPickEmailPasswordFragment casts its component to
 * this interface and calls the method to inject the fragment.
 */
package com.torrenor.ozzy.c2m.screen.pickemailpassword;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PickEmailPasswordFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface PickEmailPasswordFragment_GeneratedInjector {
  void injectPickEmailPasswordFragment(PickEmailPasswordFragment pickEmailPasswordFragment);
}
