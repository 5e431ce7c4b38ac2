/*
 * Sets a MyStoryFragment's injected members from three Dagger providers, taking one value from
 * each on every injectMembers call. The values go through static injection methods of two other
 * injector classes rather than being assigned here.
 */
package com.torrenor.ozzy.c2m.screen.mystory;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.supportbase.DaggerListFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MListFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class MyStoryFragment_MembersInjector implements MembersInjector<MyStoryFragment> {
  /**
   * Supplies the dispatcher that becomes the fragment's child fragment injector.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public MyStoryFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Static factory taking the same providers as the constructor, returned as the MembersInjector
   * interface.
   */
  public static MembersInjector<MyStoryFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new MyStoryFragment_MembersInjector(
        childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(MyStoryFragment instance) {
    // get() runs on every call, so whether fragments share an instance is decided by each
    // provider, not here.
    DaggerListFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    C2MListFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    // The active user is read at injection time.
    C2MListFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
