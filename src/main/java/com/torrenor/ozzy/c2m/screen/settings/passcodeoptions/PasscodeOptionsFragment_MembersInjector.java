/*
 * Fills the injectable fields of a PasscodeOptionsFragment from three providers fixed at
 * construction, either directly or through the static create factory. Each injectMembers call
 * reads every provider once. The child-fragment dispatcher goes in through
 * DaggerFragment_MembersInjector, then the API service and active user go through
 * C2MFragment_MembersInjector.
 */
package com.torrenor.ozzy.c2m.screen.settings.passcodeoptions;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class PasscodeOptionsFragment_MembersInjector implements MembersInjector<PasscodeOptionsFragment> {
  /**
   * Unlike the activity injectors, a fragment gets only an androidx child-fragment dispatcher and
   * no platform android.app.Fragment one.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public PasscodeOptionsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<PasscodeOptionsFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new PasscodeOptionsFragment_MembersInjector(childFragmentInjectorProvider, 
        apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(PasscodeOptionsFragment instance) {
    // The instance must already exist, because nothing here builds it. If a provider throws, the
    // fields set before it stay set and those after it stay unset.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
