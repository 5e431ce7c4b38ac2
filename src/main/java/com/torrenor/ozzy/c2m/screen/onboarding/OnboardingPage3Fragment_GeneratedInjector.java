package com.torrenor.ozzy.c2m.screen.onboarding;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Fragment-component entry point for injecting OnboardingPageThreeFragment; the method keeps the
 * Page3 form of the name.
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = OnboardingPageThreeFragment.class
)
@GeneratedEntryPoint
public interface OnboardingPage3Fragment_GeneratedInjector {
  void injectOnboardingPage3Fragment(OnboardingPageThreeFragment onboardingPage3Fragment);
}
