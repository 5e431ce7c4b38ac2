/*
 * Hilt entry point in ActivityComponent. BirthdayGenderActivityBase.injectActivity casts the
 * activity component to it and calls its one method to inject a BirthdayGenderActivity.
 */
package com.torrenor.ozzy.c2m.screen.birthdaygender;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = BirthdayGenderActivity.class)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface BirthdayGenderActivity_GeneratedInjector {
  void injectBirthdayGenderActivity(BirthdayGenderActivity birthdayGenderActivity);
}
