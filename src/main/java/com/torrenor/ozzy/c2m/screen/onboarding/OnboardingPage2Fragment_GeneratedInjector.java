package com.torrenor.ozzy.c2m.screen.onboarding;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Fragment-component entry point for injecting OnboardingPageTwoFragment; the method keeps the
 * Page2 form of the name.
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = OnboardingPageTwoFragment.class
)
@GeneratedEntryPoint
public interface OnboardingPage2Fragment_GeneratedInjector {
  void injectOnboardingPage2Fragment(OnboardingPageTwoFragment onboardingPage2Fragment);
}
