/*
 * Dagger members injector for the permission popup fragment. Its three providers are fixed at
 * construction, either directly or via create. injectMembers reads them in a set order. The child
 * fragment injector goes in first through the dagger-android dialog helper. The API service and
 * active user follow through the base C2M dialog helpers. Each call asks every provider again, so
 * reuse of instances is decided by how the bindings are scoped.
 */
package com.torrenor.ozzy.c2m.screen;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerDialogFragment_MembersInjector;

import javax.inject.Provider;

public final class PermissionPopupFragment_MembersInjector implements MembersInjector<PermissionPopupFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public PermissionPopupFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<PermissionPopupFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new PermissionPopupFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  /**
   * All three fields are written on every call, so injecting the same fragment twice overwrites
   * the earlier values.
   */
  @Override
  public void injectMembers(PermissionPopupFragment instance) {
    DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MDialogFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MDialogFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
