/*
 * Fills the injectable fields of a MyTagsFragment from three providers: the child-fragment
 * injector, the API service and the active user. The providers are kept from construction and
 * queried only when injectMembers runs, once per field per call.
 */
package com.torrenor.ozzy.c2m.screen.tags;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class MyTagsFragment_MembersInjector implements MembersInjector<MyTagsFragment> {

  /**
   * Stored without calling get(), so no value is obtained until a fragment is injected.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public MyTagsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Factory that does the same as the constructor but exposes only the MembersInjector interface
   * to callers.
   */
  public static MembersInjector<MyTagsFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider, Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    return new MyTagsFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  /**
   * Sets the child-fragment injector first, then the API service and active user through
   * C2MFragment's helpers.
   */
  @Override
  public void injectMembers(MyTagsFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
