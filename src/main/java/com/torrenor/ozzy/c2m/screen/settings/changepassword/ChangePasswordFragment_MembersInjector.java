/*
 * Fills the injected fields of a ChangePasswordFragment in the same way as the activity injector,
 * but with three providers. Each injectMembers call takes one value from each provider. The
 * child-fragment dispatcher goes in through DaggerFragment_MembersInjector, then the API service
 * and active user go in through C2MFragment_MembersInjector.
 */
package com.torrenor.ozzy.c2m.screen.settings.changepassword;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class ChangePasswordFragment_MembersInjector implements MembersInjector<ChangePasswordFragment> {
  /**
   * Only an androidx child-fragment dispatcher is held; unlike the activity injector, there is no
   * platform-fragment dispatcher.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public ChangePasswordFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Static factory matching the constructor, returning the interface type.
   */
  public static MembersInjector<ChangePasswordFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new ChangePasswordFragment_MembersInjector(
        childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(ChangePasswordFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    // These are the same dependencies the activity injector supplies, set here on the fragment's
    // own fields.
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
