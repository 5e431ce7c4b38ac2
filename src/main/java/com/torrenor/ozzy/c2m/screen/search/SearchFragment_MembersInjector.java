/*
 * Fills the injectable fields of a SearchFragment from three Providers held by this injector. The
 * constructor or the static create factory captures the providers, and injectMembers asks each for
 * a value only when a fragment is injected, passing it to the static setters on the
 * DaggerListFragment and C2MListFragment injectors. Beyond the providers no state is kept, so one
 * injector can serve any number of fragments.
 */
package com.torrenor.ozzy.c2m.screen.search;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.supportbase.DaggerListFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MListFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public SearchFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<SearchFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new SearchFragment_MembersInjector(
        childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
      // Each get() runs per injection, so whether fragments share an instance depends on the
      // provider's binding scope; the child fragment injector is set first, then the API service
      // and active user.
      DaggerListFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
      C2MListFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
      C2MListFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
