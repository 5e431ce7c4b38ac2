/*
 * Entry point installed in the fragment component. ChangeEmailPasswordFragmentBase.inject casts
 * the generated component to this type and calls its single method.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeemailpassword;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ChangeEmailPasswordFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ChangeEmailPasswordFragment_GeneratedInjector {
  void injectChangeEmailPasswordFragment(ChangeEmailPasswordFragment ChangeEmailPasswordFragment);
}
