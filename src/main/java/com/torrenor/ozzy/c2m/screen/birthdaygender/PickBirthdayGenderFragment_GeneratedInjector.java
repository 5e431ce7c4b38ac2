/*
 * Hilt entry point installed in FragmentComponent, with one method that injects a
 * PickBirthdayGenderFragment. OriginatingElement links the interface to that fragment class.
 */
package com.torrenor.ozzy.c2m.screen.birthdaygender;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = PickBirthdayGenderFragment.class)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface PickBirthdayGenderFragment_GeneratedInjector {
  void injectPickBirthdayGenderFragment(PickBirthdayGenderFragment pickBirthdayGenderFragment);
}
