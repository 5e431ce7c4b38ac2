/*
 * Fills an InstagramPopupFragment's injected members from three providers stored at construction.
 * Each injectMembers call reads every provider once. The child fragment injector goes to Dagger's
 * DaggerDialogFragment helper, and the API service and active user go to
 * C2MDialogFragment_MembersInjector. No value is fetched until injectMembers is called.
 */
package com.torrenor.ozzy.c2m.screen.instagram;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class InstagramPopupFragment_MembersInjector implements MembersInjector<InstagramPopupFragment> {
  /**
   * Provider for the child fragment injector; it is queried only during injectMembers.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public InstagramPopupFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Static factory equivalent to the constructor; the three arguments keep the constructor's
   * order.
   */
  public static MembersInjector<InstagramPopupFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new InstagramPopupFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(InstagramPopupFragment instance) {
    // Each provider is read on every injection, so the binding's scope decides whether dialogs
    // share instances.
    dagger.android.support.DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MDialogFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MDialogFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
