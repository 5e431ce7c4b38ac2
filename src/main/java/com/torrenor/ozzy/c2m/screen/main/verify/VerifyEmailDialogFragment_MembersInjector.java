/*
 * Fills the injectable fields of a VerifyEmailDialogFragment from three providers held since
 * construction. Each injectMembers call takes a value from every provider and hands it to the
 * static injector of the superclass that declares the field, so no field is set directly here.
 */
package com.torrenor.ozzy.c2m.screen.main.verify;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.supportbase.DaggerBottomSheetDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MRoundedBottomSheetDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class VerifyEmailDialogFragment_MembersInjector
    implements MembersInjector<VerifyEmailDialogFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public VerifyEmailDialogFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Static factory matching the constructor, returning the injector through the MembersInjector
   * interface.
   */
  public static MembersInjector<VerifyEmailDialogFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new VerifyEmailDialogFragment_MembersInjector(
        childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(VerifyEmailDialogFragment instance) {
    // The child-fragment injector from the bottom-sheet base goes in first, then the API service
    // and active user from the rounded bottom-sheet base. Each get() runs once per call, so every
    // injection receives whatever the provider hands out at that moment.
    DaggerBottomSheetDialogFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    C2MRoundedBottomSheetDialogFragment_MembersInjector.injectApiService(
        instance, apiServiceProvider.get());
    C2MRoundedBottomSheetDialogFragment_MembersInjector.injectActiveUser(
        instance, activeUserProvider.get());
  }
}
