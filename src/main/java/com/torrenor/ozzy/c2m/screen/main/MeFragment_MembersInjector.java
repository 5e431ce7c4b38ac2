/*
 * Fills the injected fields of a MeFragment from three providers: a child-fragment injector, an
 * API service and the active user. The constructor or create only stores the providers. Each
 * injectMembers call then asks every provider for a value and passes it to the shared static
 * helpers of the two other injector classes.
 */
package com.torrenor.ozzy.c2m.screen.main;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class MeFragment_MembersInjector implements MembersInjector<MeFragment> {
  /**
   * Providers are stored instead of values, so every injectMembers call gets whatever each
   * provider returns at that moment.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public MeFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Gives the same result as the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<MeFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    return new MeFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(MeFragment instance) {
    // Each get() runs once per injectMembers, in this order: child injector, API service, active
    // user.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
