/*
 * Fills the injectable fields of a ShareChooserFragment, a bottom-sheet dialog fragment, from
 * three stored providers. injectMembers first sets the child fragment injector through the
 * DaggerBottomSheetDialogFragment setter. It then sets the API service and the active user through
 * the C2MBottomSheetDialogFragment setters. A fresh get() is made on each provider every time it
 * runs.
 */
package com.torrenor.ozzy.c2m.screen.share;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.supportbase.DaggerBottomSheetDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MBottomSheetDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ShareChooserFragment_MembersInjector implements MembersInjector<ShareChooserFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  /**
   * Keeps the providers unevaluated until injection time.
   */
  public ShareChooserFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<ShareChooserFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    return new ShareChooserFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(ShareChooserFragment instance) {
    // The child fragment injector is set before the app-level fields, matching the order of the
    // base classes.
    DaggerBottomSheetDialogFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MBottomSheetDialogFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MBottomSheetDialogFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
