/*
 * Dagger members injector for the options popup fragment. It holds three providers and, on each
 * injectMembers call, pulls a value from every provider. Those values go to static helpers that
 * set the child fragment injector, the API service and the active user on the fragment. Whether
 * the same objects are reused across calls depends on the scope of each binding, not on this
 * class.
 */
package com.torrenor.ozzy.c2m.screen;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerDialogFragment_MembersInjector;

import javax.inject.Provider;

public final class OptionsPopupFragment_MembersInjector implements MembersInjector<OptionsPopupFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public OptionsPopupFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<OptionsPopupFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new OptionsPopupFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  /**
   * The child fragment injector is set first through the dagger-android base helper; the two
   * fields belonging to the shared C2M dialog-fragment base follow.
   */
  @Override
  public void injectMembers(OptionsPopupFragment instance) {
    DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MDialogFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MDialogFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
