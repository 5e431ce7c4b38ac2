/*
 * Hilt entry point installed in ActivityComponent, with one method that injects a
 * PickBirthdayGenderActivity. OriginatingElement links the interface to that activity class.
 */
package com.torrenor.ozzy.c2m.screen.birthdaygender;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = PickBirthdayGenderActivity.class)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface PickBirthdayGenderActivity_GeneratedInjector {
  void injectPickBirthdayGenderActivity(PickBirthdayGenderActivity pickBirthdayGenderActivity);
}
