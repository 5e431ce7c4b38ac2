/*
 * Wires a SettingsFragment's dependencies by pulling one value from each of three providers and
 * passing it to the static setters that fill the child fragment injector, the API service and the
 * active user. The static setters are shared with the fragment's base classes.
 */
package com.torrenor.ozzy.c2m.screen.settings;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

/**
 * Holds providers rather than values, so each injectMembers call fetches fresh results from them;
 * whether those are new objects or shared ones depends on how each provider is bound.
 */
public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public SettingsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new SettingsFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  /**
   * Fills base-class fields first and then the app-level fields, each through its owning class's
   * static injector. This must run before the fragment reads any of these fields.
   */
  @Override
  public void injectMembers(SettingsFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
