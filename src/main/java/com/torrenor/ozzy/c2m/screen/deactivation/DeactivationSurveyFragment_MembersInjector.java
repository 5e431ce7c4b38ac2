/*
 * Dagger members injector that fills a DeactivationSurveyFragment's injected fields. It keeps
 * three providers, takes one value from each, and passes them to the static inject methods of
 * DaggerFragment_MembersInjector and C2MFragment_MembersInjector rather than setting fields
 * itself.
 */
package com.torrenor.ozzy.c2m.screen.deactivation;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class DeactivationSurveyFragment_MembersInjector implements MembersInjector<DeactivationSurveyFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public DeactivationSurveyFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Static factory; it only forwards the three providers to the constructor, with no checks or
   * caching.
   */
  public static MembersInjector<DeactivationSurveyFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    return new DeactivationSurveyFragment_MembersInjector(childFragmentInjectorProvider,
        apiServiceProvider, activeUserProvider);
  }

  /**
   * Provider.get() runs on every call, so whether fragments share one instance depends on how each
   * provider is scoped.
   */
  @Override
  public void injectMembers(DeactivationSurveyFragment instance) {
    // The child fragment injector is set first, then the API service, then the active user.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
