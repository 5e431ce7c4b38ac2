/*
 * Fills the dependency fields of a FilterDialogFragment from three providers. injectMembers takes
 * one value from each provider and hands it to the project's own bottom-sheet base injectors. The
 * child-fragment dispatcher goes to DaggerBottomSheetDialogFragment_MembersInjector, and the API
 * service and active user go to C2MBottomSheetDialogFragment_MembersInjector.
 */
package com.torrenor.ozzy.c2m.screen.filter;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.supportbase.DaggerBottomSheetDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MBottomSheetDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class FilterDialogFragment_MembersInjector
    implements MembersInjector<FilterDialogFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public FilterDialogFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<FilterDialogFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new FilterDialogFragment_MembersInjector(
        childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(FilterDialogFragment instance) {
    // Unlike the activity and plain-fragment injectors, this child-dispatcher setter comes from
    // the app's di.supportbase package rather than from the dagger.android library.
    DaggerBottomSheetDialogFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    // Each get call happens once per injection, so the values are fetched again for every dialog
    // instance passed in.
    C2MBottomSheetDialogFragment_MembersInjector.injectApiService(
        instance, apiServiceProvider.get());
    C2MBottomSheetDialogFragment_MembersInjector.injectActiveUser(
        instance, activeUserProvider.get());
  }
}
