package com.torrenor.ozzy.c2m.screen.onboarding;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Fragment-component entry point for injecting OnboardingPageOneFragment; the method keeps the
 * Page1 form of the name.
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = OnboardingPageOneFragment.class
)
@GeneratedEntryPoint
public interface OnboardingPage1Fragment_GeneratedInjector {
  void injectOnboardingPage1Fragment(OnboardingPageOneFragment onboardingPage1Fragment);
}
