/*
 * Fills the dependency fields of a SetPasscodeFragment under Dagger's MembersInjector contract.
 * Three providers are stored at construction and read on every injectMembers call. That call hands
 * the child-fragment injector to the dagger-android fragment setter, then the API service and
 * active user to the app's fragment setters. Unlike the activity injector, it carries only the
 * support-library fragment injector and no platform one.
 */
package com.torrenor.ozzy.c2m.screen.settings.setpasscode;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class SetPasscodeFragment_MembersInjector implements MembersInjector<SetPasscodeFragment> {
  /**
   * Supplies the injector that this fragment passes on to its own child fragments.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public SetPasscodeFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Factory form of the constructor; arguments go in the same order.
   */
  public static MembersInjector<SetPasscodeFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    return new SetPasscodeFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(SetPasscodeFragment instance) {
    // A failing get() here stops injection before the API service and active user are set.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
