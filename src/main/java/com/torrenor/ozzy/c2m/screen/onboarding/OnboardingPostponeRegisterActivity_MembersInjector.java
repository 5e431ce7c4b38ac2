/*
 * Dagger members injector for OnboardingPostponeRegisterActivity. It stores two
 * DispatchingAndroidInjector providers, one for support-library fragments and one for framework
 * android.app fragments. injectMembers passes a value from each to DaggerAppCompatActivity's
 * helper, so the activity can inject the fragments it hosts, and it sets no fields declared by the
 * activity itself.
 */
package com.torrenor.ozzy.c2m.screen.onboarding;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class OnboardingPostponeRegisterActivity_MembersInjector implements MembersInjector<OnboardingPostponeRegisterActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  /**
   * Fully qualified because the Fragment import already names the androidx type.
   */
  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  public OnboardingPostponeRegisterActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
  }

  public static MembersInjector<OnboardingPostponeRegisterActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider) {
    return new OnboardingPostponeRegisterActivity_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider);
  }

  @Override
  public void injectMembers(OnboardingPostponeRegisterActivity instance) {
    // Each call takes fresh values from the providers; the support injector is set before the
    // framework one.
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
  }
}
