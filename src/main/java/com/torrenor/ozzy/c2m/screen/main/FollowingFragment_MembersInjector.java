/*
 * Fills the injectable members of a FollowingFragment from three Providers held since
 * construction. injectMembers calls get() on each provider once per call and hands the result to
 * the setter of the declaring class. DaggerListFragment's injector receives the child-fragment
 * dispatcher, then C2MListFragment's injector receives the API service and active user.
 */
package com.torrenor.ozzy.c2m.screen.main;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.supportbase.DaggerListFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MListFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class FollowingFragment_MembersInjector
    implements MembersInjector<FollowingFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public FollowingFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<FollowingFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new FollowingFragment_MembersInjector(
        childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(FollowingFragment instance) {
    // The child dispatcher is set through the project's own DaggerListFragment injector, not the
    // dagger.android support one used for the placeholder fragment.
    DaggerListFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    // This runs once per injectMembers call, so each injection gets whatever the bound APIService
    // provider yields at that moment.
    C2MListFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MListFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
