/*
 * Fills the three injectable members of a VerifyEmailSentDialogFragment. The child fragment
 * injector goes through the DaggerDialogFragment helper, then the API service and active user go
 * through C2MDialogFragment helpers. Providers are stored at construction, and each is asked for a
 * value only when injectMembers runs, once per call.
 */
package com.torrenor.ozzy.c2m.screen.settings.verify;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerDialogFragment_MembersInjector;

import javax.inject.Provider;

public final class VerifyEmailSentDialogFragment_MembersInjector implements MembersInjector<VerifyEmailSentDialogFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public VerifyEmailSentDialogFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<VerifyEmailSentDialogFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    return new VerifyEmailSentDialogFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(VerifyEmailSentDialogFragment instance) {
    // The inherited child-fragment injector is written first, before the C2MDialogFragment
    // members. Each get here happens at injection time, so the dialog receives the values current
    // at that moment.
    DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MDialogFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MDialogFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
