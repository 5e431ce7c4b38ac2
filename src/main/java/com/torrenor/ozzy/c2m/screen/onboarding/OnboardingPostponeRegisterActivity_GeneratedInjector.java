/*
 * Declares the injection method for OnboardingPostponeRegisterActivity. Installing it in the
 * activity component lets OnboardingPostponeRegisterBaseActivity cast its component to this type
 * and inject the activity.
 */
package com.torrenor.ozzy.c2m.screen.onboarding;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = OnboardingPostponeRegisterActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface OnboardingPostponeRegisterActivity_GeneratedInjector {
  void injectOnboardingPostponeRegisterActivity(OnboardingPostponeRegisterActivity activity);
}
