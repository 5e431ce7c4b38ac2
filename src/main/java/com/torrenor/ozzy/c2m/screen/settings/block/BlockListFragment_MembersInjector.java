/*
 * Fills a BlockListFragment's dependencies. The child fragment injector goes through the
 * list-fragment base injector, and the API service and active user through the app's list-fragment
 * base injector. Each value is fetched from its provider when injectMembers runs.
 */
package com.torrenor.ozzy.c2m.screen.settings.block;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.supportbase.DaggerListFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MListFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class BlockListFragment_MembersInjector implements MembersInjector<BlockListFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public BlockListFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<BlockListFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new BlockListFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  /**
   * The fragment's apiService and activeUser are usable only after this call has run.
   */
  @Override
  public void injectMembers(BlockListFragment instance) {
    DaggerListFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MListFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MListFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
