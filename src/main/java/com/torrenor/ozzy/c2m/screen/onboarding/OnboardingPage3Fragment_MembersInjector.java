/*
 * Dagger members injector for OnboardingPage3Fragment, built directly or through the static create
 * factory with three providers. injectMembers takes one value from each provider and passes it to
 * a base-class helper: DaggerFragment's for the child fragment injector, and C2MFragment's for the
 * API service and active user.
 */
package com.torrenor.ozzy.c2m.screen.onboarding;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class OnboardingPage3Fragment_MembersInjector implements MembersInjector<OnboardingPage3Fragment> {
  /**
   * Providers are kept instead of values, so each injection asks them again, and their scoping
   * decides whether the same objects return.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public OnboardingPage3Fragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<OnboardingPage3Fragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    return new OnboardingPage3Fragment_MembersInjector(
        childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(OnboardingPage3Fragment instance) {
    // Follows the class hierarchy, with DaggerFragment's field set before C2MFragment's; the page
    // fragment adds no injected fields of its own.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
